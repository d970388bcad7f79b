package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.AccountPresenter;

/**
 * Replays changePwd with the new and old password given to setPwd, in the same order.
 */
public class ChangePwd extends ProxyAccountPresenter {

    private String newPwd;
    private String oldPwd;
    public ChangePwd(AccountPresenter accountPresenter) {
        super(accountPresenter);
    }

    public void setPwd(String newPwd, String oldPwd) {
        this.newPwd = newPwd;
        this.oldPwd = oldPwd;
    }

    @Override
    public void execute() {
        mPresenter.changePwd(newPwd, oldPwd);
    }
}
