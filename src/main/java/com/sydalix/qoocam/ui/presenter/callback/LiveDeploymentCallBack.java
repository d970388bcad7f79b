/*
 * Declares what a live-streaming setup screen provides: account binding state, stream address and
 * password, error codes, wait dialogs, and opening a parameter chooser.
 */
package com.sydalix.qoocam.ui.presenter.callback;

public interface LiveDeploymentCallBack {
        void notifyDataSetChanged();
        void unBindSuccess(boolean unBinding);
        void getLiveUserNameSuccess(String accountName);
        void refreshLiveConfig(String rtmp, String pwd);
        void saveLiveParameterState(boolean isChecked);
        void getLivePathError(int errorCode);
        void showLiveDescription(String level);
        void showWaitDialog();
        void dismissWaitDialog();
        /**
         * default_index and array are passed as given, and nothing in this interface checks the
         * index against the array length.
         */
        void startCameraParamsSettingActivity(int which, String title, int default_index, String[] array);
        void faceBookNotBind();
        void showNotBind();
    }
