/*
 * Stores a user name through setUserName and, on execute, passes it to the wrapped
 * UserInfoEditPresenter's changeUserName, so the rename can be repeated as a command.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoEditPresenter;

public class ChangeUserName extends ProxyUserInfoEditPresenter {

    private String userName;
    public ChangeUserName(UserInfoEditPresenter presenter) {
        super(presenter);
    }

    @Override
    public void execute() {
        mPresenter.changeUserName(userName);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
