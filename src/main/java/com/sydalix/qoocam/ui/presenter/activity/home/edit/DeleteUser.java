package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoPresenter;

/**
 * Replays deleteUser, which reads the uid again when it runs.
 */
public class DeleteUser extends ProxyUserInfoPresenter {

    public DeleteUser(UserInfoPresenter presenter) {
        super(presenter);
    }

    @Override
    public void execute() {
        mPresenter.deleteUser();
    }
}
