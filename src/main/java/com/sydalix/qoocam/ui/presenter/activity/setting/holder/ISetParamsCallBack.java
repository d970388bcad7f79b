package com.sydalix.qoocam.ui.presenter.activity.setting.holder;

/**
 * The outcome of a holder's setChildSelected: the camera took the chosen value, or refused it.
 */
public interface ISetParamsCallBack {
    void setParamsSuccess();

    void setParamsFailure();
}
