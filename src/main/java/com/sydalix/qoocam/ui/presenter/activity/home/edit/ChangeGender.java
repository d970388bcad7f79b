/*
 * Stores a gender string through setGender and, on execute, passes it to the wrapped
 * UserInfoEditPresenter's changeGender, so the change can be repeated as a command.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoEditPresenter;

public class ChangeGender extends ProxyUserInfoEditPresenter {

    private String mGender;

    public ChangeGender(UserInfoEditPresenter presenter) {
        super(presenter);
    }

    @Override
    public void execute() {
        mPresenter.changeGender(mGender);
    }

    public void setGender(String gender) {
        mGender = gender;
    }
}
