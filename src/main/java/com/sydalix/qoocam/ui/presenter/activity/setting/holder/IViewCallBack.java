package com.sydalix.qoocam.ui.presenter.activity.setting.holder;

/**
 * The second-level settings screen as a BaseParamsSetHolder sees it: refresh the rows, and open
 * the screens a row leads to.
 */
public interface IViewCallBack {
    void notifyData();

    void startChildParamsSetActivity();

    void startGyroCorrectionView();

    void startPrivacyPolicyActivity();

    void startServiceAgreementActivity();

    /**
     * The holder finished reading its values from the camera; false when the read failed.
     */
    void loadCameraDataComplete(boolean bLoadSuccess);

    void startFormatUI(String strSdCardName);

    void showWirelessInfo(String strWireLessInfo);

    void startCameraWorkModeActivity();

    void startPanoBottomLogoActivity(int iLogoApplyType);
}
