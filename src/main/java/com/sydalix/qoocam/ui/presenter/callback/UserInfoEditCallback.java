package com.sydalix.qoocam.ui.presenter.callback;

import com.sydalix.base.BaseCallback;

/**
 * The profile editor (name, gender, address) as its presenter and fragments see it.
 */
public interface UserInfoEditCallback extends BaseCallback {

    void enableSave(boolean enable);

    void changeTitle(String title);

    void finish();
}
