package com.sydalix.network.entity

/**
 * you must implement
 * @see BaseResponse if you are using rxandroid and retrofit
 * 项目和服务器配合的通信协定
 */
interface ApiResponse<T> {
    //do you success?
    fun isSuccess(): Boolean

    //your data
    fun getData(): T?

    //error message
    fun getErrorMessage(): String?
}
