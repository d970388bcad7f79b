/*
 * Holds a verification code set through setVerificationCode and, on execute, passes it to
 * AccountPresenter.replacePhone, so the account presenter can repeat that call as a command.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.AccountPresenter;

public class ReplacePhone extends ProxyAccountPresenter {

    private String verificationCode;
    public ReplacePhone(AccountPresenter accountPresenter) {
        super(accountPresenter);
    }

    @Override
    public void execute() {
        mPresenter.replacePhone(verificationCode);
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
