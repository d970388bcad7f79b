/*
 * Builds a GET request whose body is an empty parameters object, and parses the reply into a
 * NotifyBean. getRequestCommand wraps the request in a Command, with this object as its response
 * processor and a fixed session attached. handleResponse then turns the raw response into a
 * NotifyBean and hands it to the command's callback.
 */
package com.sydalix.unicorn.osc.notify

import com.blankj.utilcode.util.GsonUtils
import com.sydalix.common.util.LogU
import com.sydalix.unicorn.cmdengin.Command
import com.sydalix.unicorn.cmdengin.IResponseProcessor
import com.sydalix.unicorn.cmdengin.Request
import com.sydalix.unicorn.cmdengin.Session
import com.sydalix.unicorn.http.PresetHttpHeader
import com.sydalix.unicorn.http.receiver.SimpleMsgResponseReceiver
import com.sydalix.unicorn.osc.SessionID
import org.json.JSONObject
import java.util.HashMap

class Notify : IResponseProcessor, SessionID {
    private val TAG = "Notify"
    private val API = ""
    private val SESSION_INFO_GET: Short = -1

    fun getRequestCommand(): Command {
        val command = Command(getRequest(), this)
        command.setHttpResponseReceiver(SimpleMsgResponseReceiver(command))
        // The session id and the type both come from the same -1 constant.
        val session = Session(SESSION_INFO_GET, SESSION_INFO_GET.toInt(), 1)
        session.timeout = -1
        command.setSession(session)
        return command
    }

    private fun getRequest(): Request {
        val params = HashMap<String, Any>()
        val map = HashMap<String, Any>()
        map["parameters"] = params
        // Serialises to {"parameters":{}}, because the inner map is empty.
        val obj = JSONObject(map)
        val request = Request(API, obj.toString())
        request.setMethod("GET")
        request.setHeader(PresetHttpHeader.getCommonMsgHeader())
        return request
    }

    override fun handleResponse(response: Any, command: Command): Boolean {
        LogU.d(TAG, " is String " + (response is String) + " handleResponse " + response + " command " + command)
        // Parses the response's string form. A null result skips the callback.
        val notifyBean = GsonUtils.fromJson(response.toString(), NotifyBean::class.java)
        notifyBean?.let {
            // The parsed bean is passed with 0 and 0f as the first two arguments.
            command.commandCallBack.onResult(0, 0f, it)
        }
        // Returns true whether or not a bean was parsed.
        return true
    }

}
