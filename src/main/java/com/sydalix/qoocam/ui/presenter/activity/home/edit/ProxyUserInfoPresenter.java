package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoPresenter;

/**
 * Base for commands that replay a request on an UserInfoPresenter.
 */
public abstract class ProxyUserInfoPresenter extends ProxyPresenter<UserInfoPresenter> {
    public ProxyUserInfoPresenter(UserInfoPresenter presenter) {
        super(presenter);
    }
}
