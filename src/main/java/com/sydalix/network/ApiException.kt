/*
 * Turns a server result code into an exception whose message is a localized string from a
 * per-instance code table. The companion holds the known codes as mutable fields. init fills
 * mErrMessages by resolving each code's string resource through KdBaseApp, keyed by the code
 * values at construction time. message reads that table with resultCode when it is accessed, so
 * reassigning resultCode later changes the text returned.
 */
package com.sydalix.network

import android.util.SparseArray

import com.sydalix.base.KdBaseApp

/**
 * @desc 服务器返回的错误状态码异常，自定义类
 */
class ApiException(var resultCode: Int) :  Exception() {

    //通过状态码匹配的错误信息
    private val mErrMessages: SparseArray<String> = SparseArray()

    /**
     * SparseArray.get gives null for a missing key. So ApiException(12345).message is null, while
     * ApiException(90003).message is the err_pwd_incorrect string.
     */
    private val errorMessage: String?
        get() = mErrMessages[resultCode]

    /**
     * Overrides Throwable.message so callers reading e.message get the table text. The superclass
     * is built with no message of its own.
     */
    override val message: String?
        get() = errorMessage

    /**
     * @describe 错误码写在这里
     */
    companion object ApiCode{
        //参数错误
        var ERR_PARAMETER = 10001

        //账号未注册
        var ERR_USER_NOT_EXIST = 90002

        //密码错误
        var ERR_PWD_INCORRECT = 90003

        //账号禁止登录
        var ERR_FORBIDDEN_LOGIN = 90004

        //登录令牌无效
        var ERR_TOKEN_INVALID = 90005

        //验证码发送失败
        var ERR_CAPT_SEND_FAILED = 90006

        //新旧密码不能一样
        var ERR_NEW_OLD_MUST_DIFF = 90007

        //未知错误
        var ERR_UNKNOWN_ERROR = 90010

        //登录后操作
        var ERR_LOGIN_FIRST = 90011

        //密码已修改
        var ERR_PWD_CHANGED = 90012

        //用户已注册
        var ERR_USER_ALREADY_REGISTERD = 90013

        //一手机只允许绑定一次
        var ERR_ONLY_ONCE_PHONE_BIND = 90014

        //手机已绑其他用户
        var ERR_PHONE_BOUND_OTHERS = 90015

        //1分钟后重做
        var ERR_AGAIN_ONE_M_LATER = 90016

        //验证码不对
        var ERR_CAPT_EXPIRED = 90018

        //用户名不能为空
        var ERR_USERNAME_NOT_EMPTY = 90019

        //未给APP注册
        var ERR_UNREGISTER_APP = 90020

        //签名错误
        var ERR_SIGN_ERROR = 90021

        //该账户已在其他设备登录，请重新登录
        var ERR_LOGGED_OTHER_DEVICE = 90022

        //刷新token错误
        var ERR_REFRESH_TOKEN_INVALID = 90023

        //邮箱已绑定其他用户
        var ERR_EMAIL_BOUND_OTHRES = 90024

        //手机验证码不能为空
        var ERR_PHONE_CAPT_EMPTY = 90025

        //邮箱验证码不能为空
        var ERR_EMAIL_CAPT_EMPTY = 90026

        //用户已设置密码
        var ERR_USER_HAS_PASSWORD = 90027

        //用户密码错误超过上限
        var ERR_INCORRECT_PWD_UPPER_LIMIT = 90029

        //资源已经上传
        var ERR_RESOURCE_ALREADY_UPLOAD = 31005
        /**
         * Mapped in init to R.string.error_insufficient. Like every code here it is a var, and
         * init reads its value at construction, so reassigning it moves the table key only for
         * exceptions created afterwards.
         */
        var ERROR_INSUFFICIENT = 31006
        /**
         * Mapped in init to R.string.error_no_authorization, keyed by whatever value this field
         * holds when an exception is built.
         */
        var ERROR_NO_AUTHORIZATION = 90030
    }
    /**
     * Runs on every construction, so each exception builds its own table and calls getString once
     * per code. KdBaseApp.getInstance() must be ready before any ApiException is created. The
     * strings follow the app resources' locale at that moment.
     */
    init {
        // Several codes, such as this one, 90005, 90010, 90011 and 90023, share the generic
        // err_network_error_again_later text instead of a specific message.
        mErrMessages.put(
            ERR_PARAMETER,
            KdBaseApp.getInstance().getString(R.string.err_network_error_again_later)
        )
        mErrMessages.put(
            ERR_USER_NOT_EXIST,
            KdBaseApp.getInstance().getString(R.string.account_not_exist)
        )
        mErrMessages.put(
            ERR_PWD_INCORRECT,
            KdBaseApp.getInstance().getString(R.string.err_pwd_incorrect)
        )
        mErrMessages.put(
            ERR_FORBIDDEN_LOGIN,
            KdBaseApp.getInstance().getString(R.string.account_is_forbidden_to_login)
        )
        mErrMessages.put(
            ERR_TOKEN_INVALID,
            KdBaseApp.getInstance().getString(R.string.err_network_error_again_later)
        )

        //验证码发送失败
        mErrMessages.put(
            ERR_CAPT_SEND_FAILED,
            KdBaseApp.getInstance().getString(R.string.err_capt_send_failed)
        )
        mErrMessages.put(
            ERR_NEW_OLD_MUST_DIFF,
            KdBaseApp.getInstance().getString(R.string.err_pwd_new_old_must_diff)
        )
        mErrMessages.put(
            ERR_UNKNOWN_ERROR,
            KdBaseApp.getInstance().getString(R.string.err_network_error_again_later)
        )
        mErrMessages.put(
            ERR_LOGIN_FIRST,
            KdBaseApp.getInstance().getString(R.string.err_network_error_again_later)
        )
        mErrMessages.put(
            ERR_PWD_CHANGED,
            KdBaseApp.getInstance().getString(R.string.err_pwd_been_changed)
        )
        mErrMessages.put(
            ERR_USER_ALREADY_REGISTERD,
            KdBaseApp.getInstance().getString(R.string.err_user_already_register)
        )
        mErrMessages.put(
            ERR_ONLY_ONCE_PHONE_BIND,
            KdBaseApp.getInstance().getString(R.string.err_network_error_again_later)
        )
        mErrMessages.put(
            ERR_PHONE_BOUND_OTHERS,
            KdBaseApp.getInstance().getString(R.string.err_phone_bound_others)
        )
        // 90016 maps to the generic text too, so the client shows no waiting-time hint for it.
        mErrMessages.put(
            ERR_AGAIN_ONE_M_LATER,
            KdBaseApp.getInstance().getString(R.string.err_network_error_again_later)
        )

        mErrMessages.put(
            ERR_CAPT_EXPIRED,
            KdBaseApp.getInstance().getString(R.string.err_capt_error_re_enter)
        )

        mErrMessages.put(
            ERR_USERNAME_NOT_EMPTY,
            KdBaseApp.getInstance().getString(R.string.err_username_empty)
        )

        mErrMessages.put(
            ERR_UNREGISTER_APP,
            KdBaseApp.getInstance().getString(R.string.err_network_error_again_later)
        )

        mErrMessages.put(
            ERR_SIGN_ERROR,
            KdBaseApp.getInstance().getString(R.string.err_network_error_again_later)
        )

        mErrMessages.put(
            ERR_LOGGED_OTHER_DEVICE,
            KdBaseApp.getInstance().getString(R.string.err_network_error_again_later)
        )
        mErrMessages.put(
            ERR_REFRESH_TOKEN_INVALID,
            KdBaseApp.getInstance().getString(R.string.err_network_error_again_later)
        )
        mErrMessages.put(
            ERR_EMAIL_BOUND_OTHRES,
            KdBaseApp.getInstance().getString(R.string.err_email_bound_other)
        )
        mErrMessages.put(
            ERR_PHONE_CAPT_EMPTY,
            KdBaseApp.getInstance().getString(R.string.err_phone_capt_empty)
        )
        mErrMessages.put(
            ERR_EMAIL_CAPT_EMPTY,
            KdBaseApp.getInstance().getString(R.string.err_email_capt_empty)
        )
        mErrMessages.put(
            ERR_USER_HAS_PASSWORD,
            KdBaseApp.getInstance().getString(R.string.err_network_error_again_later)
        )
        // 90029 is the only code here mapped to please_10m_again_pwd_max_error.
        mErrMessages.put(
            ERR_INCORRECT_PWD_UPPER_LIMIT,
            KdBaseApp.getInstance().getString(R.string.please_10m_again_pwd_max_error)
        )
        // 31005 and 31006 lie outside the 9xxxx range but share the same table. SparseArray keeps
        // one value per key, so if two code fields were made equal, the later put would replace
        // the earlier message.
        mErrMessages.put(
            ERR_RESOURCE_ALREADY_UPLOAD,
            KdBaseApp.getInstance().getString(R.string.resource_has_already_upload)
        )

        mErrMessages.put(
            ERROR_INSUFFICIENT,
            KdBaseApp.getInstance().getString(R.string.error_insufficient)
        )

        mErrMessages.put(
            ERROR_NO_AUTHORIZATION,
            KdBaseApp.getInstance().getString(R.string.error_no_authorization)
        )
    }
}
