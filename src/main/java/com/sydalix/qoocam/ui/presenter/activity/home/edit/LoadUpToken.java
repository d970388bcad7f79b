package com.sydalix.qoocam.ui.presenter.activity.home.edit;

import com.sydalix.qoocam.ui.presenter.activity.home.UserInfoPresenter;

import java.util.Map;

/**
 * Replays loadUptoken with the params given to setParams, so the same upload policy is asked for.
 */
public class LoadUpToken extends ProxyUserInfoPresenter {

    private Map<String, String> mParams;

    public LoadUpToken(UserInfoPresenter presenter) {
        super(presenter);
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    @Override
    public void execute() {
        mPresenter.loadUptoken(mParams);
    }
}
