package com.sydalix.qoocam.ui.presenter.callback;

/**
 * The camera list screen as SelectWifiPresenter sees it: the Wi-Fi list, the waiting dialog, the connect outcome and the firmware download.
 */
public interface SelectWifiCallBack {
    void showGotoWifiSetting();
    void showEnableSystemWifiDialog();
    void closeWaitDialog();
    void startPreview();
    void CameraConnectFail();
    void showWaitDialog(String msg);
    void notifyDataSetChanged();
    void WifiConnectFail(String tips);
    void showDownloadFirmware(int VersionNum, int localVersion, String Description, String versionName);
    void showDownloadFirwareFailed();
    void showDownloadFirwareProgress(int Progress);
    void showDownloadFirwareFinish(int VersionNum);
}
