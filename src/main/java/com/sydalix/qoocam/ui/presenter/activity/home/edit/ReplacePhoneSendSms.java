/*
 * Captures a phone number and the resend flag together through setPhone, then on execute forwards
 * both unchanged to AccountPresenter.replacePhoneSendSms. If setPhone has not run, they are null
 * and false.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.AccountPresenter;

public class ReplacePhoneSendSms extends ProxyAccountPresenter {

    private boolean isResend;
    private String mPhone;

    public ReplacePhoneSendSms(AccountPresenter accountPresenter) {
        super(accountPresenter);
    }

    public void setPhone(String phone, boolean isResend) {
        mPhone = phone;
        this.isResend = isResend;
    }

    @Override
    public void execute() {
        mPresenter.replacePhoneSendSms(mPhone, isResend);
    }
}
