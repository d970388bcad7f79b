/*
 * Declares the event codes and map keys an account screen uses to report user actions through
 * onEvent, either as a bare code or with a string map of entered values.
 */
package com.sydalix.qoocam.ui.presenter.callback;

import com.sydalix.base.BaseCallback;

import java.util.Map;

public interface AccountEventCallback extends BaseCallback{
    /**
     * The codes run from 1 to 16 with no gaps, the first nine written in hex and the rest in
     * decimal, so a new code needs 17 or above to stay distinct.
     */
    int EVENT_GO_PHONE_LOGIN = 0x1;
    int EVENT_GO_ACCOUNT_LOGIN = 0x2;
    int EVENT_GO_FORGET_PWD = 0x3;
    int EVENT_GET_VERIFICATION_CODE = 0x4;
    int EVENT_VERIFY_CODE = 0x5;
    int EVENT_GO_SET_NEW_PWD = 0x6;
    int EVENT_GO_VERIFY_CODE = 0x7;
    int EVENT_RESEND_CODE = 0x8;
    int EVENT_LOGIN_BY_ACCOUNT = 0x9;
    int EVENT_SET_PWD = 10;
    int EVENT_GO_BIND_PHONE = 11;
    int EVENT_GO_BIND_NEW_PHONE = 12;
    int EVENT_LOGIN_BY_WECHAT = 13;
    int EVEN_GO_EMAIL_REGISTER = 14;
    int EVEN_REGISTER_AND_LOGIN = 15;
    int EVENT_GO_EXPLAIN_DETAIL=16;

    /**
     * These keys name entries in the map passed to the two-argument onEvent.
     */
    String KEY_ACCOUNT = "account";
    String KEY_PWD = "pwd";
    String KEY_CODE = "code";
    String KEY_OLD_PWD = "old_pwd";
    String KEY_PHONE = "phone";

    void onEvent(int iEvent);

    void onEvent(int iEvent, Map<String, String> map);
}
