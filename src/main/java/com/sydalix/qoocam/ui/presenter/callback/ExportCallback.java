package com.sydalix.qoocam.ui.presenter.callback;

/**
 * The export screen as ExportPresenter sees it: the export and transfer dialogs, the upload and share steps.
 */
public interface ExportCallback {
    void showToast(String msg);
    void exportSuccess(String outPath);
    void exportYoutubeSuccess(String outPath);
    void showLoadingDialog();
    void dismissLoadingDialog();
    void dismissTransferDialog();
    void setTransferProgress(int progress);
    void showTransferDialog(int progress, int dialogType, String msg);
    void showTransferFailedDialog();
    void showTransferSuccessDialog();
    void showUploadCloudProgressDialog();
    void showUploadDialogFinish(boolean uploadSuccess, String path, int type);
    void showShareCardDialog(String shareCardUrl);
    void setUploadDialogPercent(double percent);
    void gotoLogin();
}
