package com.sydalix.qoocam.ui.presenter.callback;

import android.text.SpannableStringBuilder;

/**
 * The login and registration screen as AccountPresenter and the account fragments see it: the
 * events of AccountEventCallback plus the steps that follow a request.
 */
public interface AccountCallback extends AccountEventCallback {

    SpannableStringBuilder getPrivacySpannableStr();

    void onCodeVerifySuccess();

    void onLoginSuccessful();

    void gotoUserInfoActivity();

    void gotoActiveSetPassword();

    /**
     * The session ended (token refresh refused); the user has to log in again.
     */
    void onLoginAgain();

    void suggestRegisterByPhone();

    void userNotExist();

    void askCombineWechatAndPhone();

    void showReminderDialog(String title, String contents);

    void onResetPwdByForgetSuccess();

    void finish();
}
