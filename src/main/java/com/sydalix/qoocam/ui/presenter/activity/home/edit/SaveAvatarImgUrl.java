/*
 * Keeps the avatar URL from setUrl so execute can call UserInfoPresenter.saveAvatarImgUrl again
 * with it, as updateToken does after a token refresh.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoPresenter;

public class SaveAvatarImgUrl extends ProxyUserInfoPresenter {

    private String mUrl;

    public SaveAvatarImgUrl(UserInfoPresenter presenter) {
        super(presenter);
    }

    @Override
    public void execute() {
        mPresenter.saveAvatarImgUrl(mUrl);
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
