package com.sydalix.qoocam.ui.presenter.callback;

/**
 * What EditBottomLogoPresenter asks of the bottom-logo screen while it processes the logo.
 */
public interface EditBottomLogoCallback {
    void showWaitDialog(String msg);

    void dismissWaitDialog();
}
