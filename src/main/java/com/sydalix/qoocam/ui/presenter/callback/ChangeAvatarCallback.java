package com.sydalix.qoocam.ui.presenter.callback;

/**
 * The avatar crop screen; ChangeAvatarPresenter calls nothing on it.
 */
public interface ChangeAvatarCallback {
}
