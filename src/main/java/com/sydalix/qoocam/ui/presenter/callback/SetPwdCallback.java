package com.sydalix.qoocam.ui.presenter.callback;

/**
 * The set-password screen: the password fragment sends its events, SetPwdPresenter reports the
 * result.
 */
public interface SetPwdCallback extends AccountEventCallback {

    void setPwdSuccess();
}
