/*
 * Maps the string error codes found in an execute reply onto negative integer codes. Each instance
 * holds one parsed error: the string code, message, detail array and an optional custom integer
 * code. The parseError methods of the response processors in this package fill these fields
 * directly.
 */
package com.sydalix.unicorn.osc.response;

import org.json.JSONArray;

public class Error {

    /**
     * Matching is exact and case-sensitive, so "UnknownCommand" returns -100 just as any unlisted
     * string does. serverError and disabledCommand both give -2, so the integer alone cannot tell
     * them apart.
     */
    public static int getCodeIntValue(String code) {
        // The null test is needed because a switch on a null String throws NullPointerException.
        if (code != null) {
            switch (code) {
                case ERROR_UNKNOWN_CMD:
                    return CODE_UNKNOWN_CMD;
                case ERROR_DISABLE_COMMAND:
                case ERROR_SERVERERROR:
                    return CODE_DISABLE_COMMAND;
                case ERROR_MISS_PARAMETER:
                    return CODE_MISS_PARAMETER;
                case ERROR_INVALID_PARAMETER_NAME:
                    return CODE_INVALID_PARAMETER_NAME;
                case ERROR_INVALID_PARAMETER_VALUE:
                    return CODE_INVALID_PARAMETER_VALUE;
                default:
                    return -100;
            }
        } else {
            return -100;
        }
    }

    public static final String ERROR_SERVERERROR = "serverError";//服务器错误
    public static final String ERROR_DISABLE_COMMAND = "disabledCommand";//此命令不可用
    public static final String ERROR_UNKNOWN_CMD = "unknownCommand";//无法辨识的命令
    public static final String ERROR_MISS_PARAMETER = "missingParameter";//丢失必要参数
    public static final String ERROR_INVALID_PARAMETER_NAME = "invalidParameterName";//找到无效参数名称
    public static final String ERROR_INVALID_PARAMETER_VALUE = "invalidParameterValue";//找到无效参数数值
    //自定义的error
    public static final int CODE_UNKNOWN_CMD = -1;//无法辨识的命令
    public static final int CODE_DISABLE_COMMAND = -2;//此命令不可用（serverError 也归为此类）
    public static final int CODE_MISS_PARAMETER = -3;//丢失必要参数
    public static final int CODE_INVALID_PARAMETER_NAME = -5;//找到无效参数名称
    public static final int CODE_INVALID_PARAMETER_VALUE = -6;//找到无效参数数值


    /**
     * code：错误代码［类型：string］，为下列其中之一：
     * <p>
     * unknownCommand：无法辨识的命令
     * disabledCommand：当前无法处理命令
     * missingParameter：丢失必要参数
     * invalidParameterName：找到无效参数名称
     * invalidParameterValue：找到无效参数数值
     * serverError：服务器错误
     * message：错误讯息［类型：string］
     * _errorDetail：错误的详细信息［类型：array］
     * _code：自定义错误代码，未提供时为 -1
     */

    int _code = -1;

    /**
     * This holds whatever optString returned, so a reply without "code" leaves an empty string
     * here, which getCodeIntValue turns into -100.
     */
    String code;
    String message;
    JSONArray errorDetailArray;

    /**
     * Used for log output; a field that is still null prints as the word null.
     */
    @Override
    public String toString() {
        return "Error{" +
                "_code=" + _code +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", errorDetailArray=" + errorDetailArray +
                '}';
    }
}
