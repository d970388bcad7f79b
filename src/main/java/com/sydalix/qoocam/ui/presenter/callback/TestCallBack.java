package com.sydalix.qoocam.ui.presenter.callback;

/**
 * The test screen as TestPresenter sees it.
 */
public interface TestCallBack {
    void ChangeState(int State);
}
