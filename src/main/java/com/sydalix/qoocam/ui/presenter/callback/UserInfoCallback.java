package com.sydalix.qoocam.ui.presenter.callback;

import com.sydalix.base.BaseCallback;

/**
 * The profile screen as UserInfoPresenter sees it.
 */
public interface UserInfoCallback extends BaseCallback {

    void notifyUserInfo();

    void logoutSuccess();

    void onLoadUserInfoSuccessful();

    void unloadImageSuccess();

    void finish();
}
