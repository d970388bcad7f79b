/*
 * Server reply envelope exposing its code, message and payload through ApiResponse.
 */
package com.sydalix.network.entity

/**
 *  服务器返回的基类
 */
data class BaseResponse<T>(var code: Int, var msg: String, var result: T) :
    ApiResponse<T> {

    override fun isSuccess(): Boolean {
        // Codes 0 and 200 both mean success.
        return code == 0 || code == 200
    }

    override fun getData(): T {
        return result
    }

    override fun getErrorMessage(): String {
        return msg
    }

}
