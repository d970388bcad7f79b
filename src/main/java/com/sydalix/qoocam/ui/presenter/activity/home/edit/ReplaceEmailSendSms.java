/*
 * Captures an email and the resend flag together through setEmail, then on execute forwards both
 * unchanged to AccountPresenter.replaceEmailSendSms. If setEmail has not run, they are null and
 * false.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.AccountPresenter;

public class ReplaceEmailSendSms extends ProxyAccountPresenter {

    private String mEmail;
    private boolean isResend;

    public ReplaceEmailSendSms(AccountPresenter accountPresenter) {
        super(accountPresenter);
    }

    public void setEmail(String email, boolean isResend) {
        mEmail = email;
        this.isResend = isResend;
    }

    @Override
    public void execute() {
        mPresenter.replaceEmailSendSms(mEmail, isResend);
    }
}
