/*
 * Parses a reply's text as JSON into a BaseResponse using the given Type, then reports results
 * with code 0 when state is "done", otherwise the error with code -1.
 */
package com.sydalix.unicorn.cmdengin

import com.blankj.utilcode.util.GsonUtils
import java.lang.reflect.Type

class BaseResponseProcessor<T>(var type: Type) : IResponseProcessor {

    override fun handleResponse(response: Any?, command: Command?): Boolean {

        if (response != null) {
            val reveseResponse =
                GsonUtils.fromJson<BaseResponse<*>>(response.toString(), type)
            if (reveseResponse.state == "done") {
                command?.commandCallBack?.onResult(0, 0f, reveseResponse.results)
            } else {
                command?.commandCallBack?.onResult(-1, 0f, reveseResponse.error)
            }

        }

        // The result is false after every call, whether or not a callback ran.
        return false
    }
}
