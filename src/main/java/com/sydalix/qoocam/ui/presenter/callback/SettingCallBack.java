package com.sydalix.qoocam.ui.presenter.callback;

/**
 * The legacy settings screen as SettingPresenter sees it: the row list, the waiting and progress
 * dialogs, the firmware download and the screens a row opens.
 */
public interface SettingCallBack {
    void disConnectedCamera();
    void startRemoteControlSetting();
    void startThirdPartyAccountsActivity();
    void startLoginKandaoAccountActivity();
    void startCameraListActivity();
    void setLossConnectDialogInvisible(boolean flag);
    void showWaitDialog(String title);
    void dismissWaitDialog();
    void showFormatState(boolean bFormatState, String msg);
    void showProgressDialog();
    void dismissProgressDialog();
    void clearCacheProgress(float progress);
    void startAboutKandaoActivity();
    void changeSettingIcon(boolean bUpgradeRemind);
    void startSecondParamsSettingActivity(int ItemIndex, String titleName);
    void notifyDataSetChanged();
    void showChooseFormatSdDialog();
    void showDisconnectDialog();
    void startTemperatureActivity();
    void startAntiShakeActivity();
    void showDownloadFirmware(int VersionNum, int localVersion, String Description, String versionName);
    void showDownloadFirmwareFailed();
    void showDownloadFirmwareProgress(int Progress);
    void showDownloadFirmwareFinish(int VersionNum);
    void startCalibrationActivity();
}
