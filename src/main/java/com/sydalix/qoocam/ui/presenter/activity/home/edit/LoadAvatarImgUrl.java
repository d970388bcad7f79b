/*
 * AccountCommand bound to a UserInfoPresenter. It holds a pin string that is set through setPin
 * and kept in mPin.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoPresenter;

public class LoadAvatarImgUrl extends ProxyUserInfoPresenter {

    private String mPin;

    public LoadAvatarImgUrl(UserInfoPresenter presenter) {
        super(presenter);
    }

    public void setPin(String pin) {
        mPin = pin;
    }

    @Override
    public void execute() {

    }
}
