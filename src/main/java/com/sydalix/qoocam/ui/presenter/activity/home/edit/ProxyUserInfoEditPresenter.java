package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoEditPresenter;

/**
 * Base for commands that replay a request on an UserInfoEditPresenter.
 */
public abstract class ProxyUserInfoEditPresenter extends ProxyPresenter<UserInfoEditPresenter> {
    public ProxyUserInfoEditPresenter(UserInfoEditPresenter presenter) {
        super(presenter);
    }
}
