/*
 * Declares what a panorama photo screen provides: cropping, projection changes, parallel-eye and
 * convergence progress, exporting, photo-to-video conversion, uploading, sharing, saving and
 * deletion notices. All members are abstract, so an implementer must supply each one.
 * Edit360VideoCallBack, by contrast, gives several of the same names empty defaults.
 */
package com.sydalix.qoocam.ui.presenter.callback;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public interface PanoramaCallBack {
    void deleteFileSuccess();
    void showWaitDialog(String tip);
    void setMoreSelfEquiPhoto(boolean moreSelfEquiPhoto);
    void showCropBitmap(BitmapDrawable drawable);
    void setMainViewSize(double angle);
    void changeProgressDialog(int percent);
    void dismissWaitingDialog();
    void photoToVideoComplete(boolean moreSelfEquiPhoto);
    void showSDFull();
    void changeProjectionModel(String mode, int color);
    void showSharePlatform(boolean shouldAdShare);
    /**
     * Parallel-eye progress is an int, but convergence progress is a float, so a fractional
     * convergence value reaches the view intact.
     */
    void setParallelEyeProgress(int progress);
    void setConvergenceProgress(float progress);
    void setExportProgress(int percentage);
    void showExportDialog(String text);
    void dismissExportDialog();
    void toExportActivity(String projectionMode);
    void showNoGpsInfo();
    void loadSrcPath(String path);
    void setResetEnable(boolean isEnable);
    void setCropMaskArea(RectF rectF);
    void showFileNotSupported();
    void uploadSuccess();
    void showUploadingDialog();
    void showUploadingDialogFinish(boolean success);
    void setUploadPercent(double percent);
    /**
     * This resetCropViews takes a boolean, while the one in Edit3DImageCallBack takes none, so a
     * class implementing both interfaces must provide both overloads.
     */
    void resetCropViews(boolean isEnable);
    void finishActivity();
    void resetProjection();
    void showPinCopyDialog(String pincode);
    void gotoLogin();
    void showShareCardDialog(String url);
    void displayShareDialog(String url, int sharePlatform, boolean shouldAdShare);
    void saveFileSuccess(String path);
    void showToast(String text);
    void postSharePreview(Bitmap bitmap, int pixelY);
    void showSavingDialog();
    void startPlayVideo();
    void showMoreSelfUIbyEqui(boolean moreSelf);
}
