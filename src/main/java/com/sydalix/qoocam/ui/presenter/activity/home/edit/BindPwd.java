/*
 * Holds one new password until execute() sends it to the wrapped account presenter's bindPwd, so
 * the request can be rebuilt and sent again later.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.AccountPresenter;

/**
 * Replays bindPwd with the new password given to setNewPwd.
 */
public class BindPwd extends ProxyAccountPresenter {

    private String newPwd;
    public BindPwd(AccountPresenter accountPresenter) {
        super(accountPresenter);
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    @Override
    public void execute() {
        // newPwd stays null until setNewPwd runs, and that null is what gets passed.
        mPresenter.bindPwd(newPwd);
    }
}
