/*
 * AccountCommand bound to a UserInfoPresenter that keeps a parameter map given through setParams.
 * The map reference is stored as passed, not copied.
 */
package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoPresenter;

import java.util.Map;

public class SaveAvatarImgInfoImp extends ProxyUserInfoPresenter {

    private Map<String, Object> mParams;

    public SaveAvatarImgInfoImp(UserInfoPresenter presenter) {
        super(presenter);
    }

    public void setParams(Map<String, Object> params) {
        mParams = params;
    }

    @Override
    public void execute() {

    }
}
