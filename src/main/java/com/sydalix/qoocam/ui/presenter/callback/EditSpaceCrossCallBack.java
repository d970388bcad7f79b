package com.sydalix.qoocam.ui.presenter.callback;

/**
 * The space-cross template editor's view.
 */
public interface EditSpaceCrossCallBack extends LoadTemplateCallBack {
    void allSaveComplete(String strSavePath);
    void forbidSwitchRatio(boolean bForbid);
}
