/*
 * Keeps no state of its own: execute() only forwards to the presenter handed to the base
 * constructor, so the same request can be fired again.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoPresenter;

/**
 * Replays loadUserInfo, which needs no stored arguments.
 */
public class UserLoadUserInfo extends ProxyUserInfoPresenter {

    public UserLoadUserInfo(UserInfoPresenter presenter) {
        super(presenter);
    }

    @Override
    public void execute() {
        mPresenter.loadUserInfo();
    }
}
