package com.sydalix.qoocam.ui.presenter.activity.home;

import com.sydalix.base.BasePresenter;
import com.sydalix.qoocam.ui.presenter.callback.ChangeAvatarCallback;

/**
 * 修改头像
 */
public class ChangeAvatarPresenter extends BasePresenter<ChangeAvatarCallback> {

}
