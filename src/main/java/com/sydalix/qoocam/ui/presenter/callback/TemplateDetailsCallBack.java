/*
 * Declares what a template details screen provides for download progress and state, photo-to-video
 * progress and completion, and launching the material selection or template loading screens.
 */
package com.sydalix.qoocam.ui.presenter.callback;

public interface TemplateDetailsCallBack {
    void showDownloadingDialog();
    void showPTVProgressDialog();
    void showDownLoadProgress(int percent);
    void showDownloadState(boolean downloadCompleted);
    void changeProgressDialog(int percent);
    void startSelectMaterialActivity();
    void startLoadTemplateAcitivity();
    void photoToVideoComplete(boolean noOrRep);
    void updateGoShootButtonStatus();
}
