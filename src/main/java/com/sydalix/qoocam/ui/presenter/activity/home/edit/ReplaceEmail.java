/*
 * Holds a verification code set through setVerificationCode and, on execute, passes it to
 * AccountPresenter.replaceEmail, so the account presenter can repeat that call as a command.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.AccountPresenter;

public class ReplaceEmail extends ProxyAccountPresenter {

    private String verificationCode;
    public ReplaceEmail(AccountPresenter accountPresenter) {
        super(accountPresenter);
    }
    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    public void execute() {
        mPresenter.replaceEmail(verificationCode);
    }
}
