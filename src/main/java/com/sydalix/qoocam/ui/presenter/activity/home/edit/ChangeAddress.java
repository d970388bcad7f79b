/*
 * Stores an address through setAddress and, on execute, passes it to the wrapped
 * UserInfoEditPresenter's changeAddress, so the change can be repeated as a command.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoEditPresenter;

public class ChangeAddress extends ProxyUserInfoEditPresenter {
    private String mAddress;
    public ChangeAddress(UserInfoEditPresenter presenter) {
        super(presenter);
    }

    @Override
    public void execute() {
        mPresenter.changeAddress(mAddress);
    }

    public void setAddress(String string) {
        mAddress = string;
    }
}
