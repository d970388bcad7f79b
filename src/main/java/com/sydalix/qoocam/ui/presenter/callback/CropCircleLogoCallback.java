package com.sydalix.qoocam.ui.presenter.callback;

/**
 * The view CropCircleLogoPresenter is attached to; the presenter asks nothing of it.
 */
public interface CropCircleLogoCallback {
}
