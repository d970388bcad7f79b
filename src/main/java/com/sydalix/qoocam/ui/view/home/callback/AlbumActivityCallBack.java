/*
 * Declares the calls an album screen must answer: open playback for an item index, refresh its
 * list for a selected media type, show or dismiss toasts and wait dialogs, and react to camera
 * connection, login, SD card, cloud capacity, HDR and download progress or result events. It holds
 * no state and sets no order of calls itself.
 */
package com.sydalix.qoocam.ui.view.home.callback;

import com.sydalix.qoocam.model.media.manage.DownloadWorker;

public interface AlbumActivityCallBack {
    void startPlayActivity(int index);

    void updateRecyclerViewData(int selectMediaType);

    void showToast(String msg);

    void showWaitDialog(String content);

    void showHdrWaitDialog();

    void dismissWaitDialog();

    void disConnectedCamera();

    void connectedCamera();

    void dismissCameraDeletingDialog();

    void noLoginToLogin();

    void removedSdCard(boolean hasDownload);

    void changeNodataUI(boolean noData);

    void changeSettingIcon(boolean hasSetting);

    void cloudUsableCapa(String capa);

    void singleFileDownloaded(String videoRelativePhotoFilePath);

    void showDownLoadState(String downFileName, DownloadWorker.DOWNLOAD_STATE downloadState);

    void showDownloadFailed(int downloadSize, int downloadFailed);

    void showDownLoadProgress(String downFileName, String totalSize, int percentage);

    void showAllDownloadFinish(boolean isCanceled);

    void showLowMemory();

    void sdcardFull();

    void showSDFull();

    void showNoSDCard();

    void hideNoSDCard();

    void hdrCancelComplete();

    void showCloudDownLoadFinish();
}
