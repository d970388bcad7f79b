package com.sydalix.qoocam.ui.presenter.callback;

/**
 * The view type of FragmentPresenter, which calls nothing on it.
 */
public interface FragmentCallback {
}
