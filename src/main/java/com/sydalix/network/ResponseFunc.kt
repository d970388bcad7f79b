package com.sydalix.network

import com.sydalix.network.entity.BaseResponse

import io.reactivex.functions.Function

/**
 * @desc 自定义Function 用来判断请求结果，失败时抛出ApiException
 */
class ResponseFunc<T> : Function<BaseResponse<T>, T> {
    /**
     * Codes 0 and 200 both count as success. Any other code becomes ApiException(10001),
     * ERR_PARAMETER, so the server's own code is not passed on.
     */
    override fun apply(t: BaseResponse<T>): T? {
        if (t.code != 0 && t.code != 200) {
            throw ApiException(10001)
        }
        return t.result
    }
}
