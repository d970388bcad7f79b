package com.sydalix.network

import com.sydalix.network.entity.BaseResponse

import io.reactivex.functions.Function

/**
 * @desc 自定义Function 用来判断请求结果，失败时抛出ApiException
 */
class ResponseFunc<T> : Function<BaseResponse<T>, T> {
    /**
     * Codes 0 and 200 both count as success. Any other code is thrown as an ApiException with
     * the server's own code.
     */
    override fun apply(t: BaseResponse<T>): T? {
        if (t.code != 0 && t.code != 200) {
            throw ApiException(t.code)
        }
        return t.result
    }
}
