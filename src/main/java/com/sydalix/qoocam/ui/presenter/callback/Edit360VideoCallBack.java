/*
 * Declares what a 360-video editing screen provides: render and playback control, seek-bar
 * updates, projection changes, saving, exporting, uploading and sharing dialogs, and queries for
 * view size and user interaction. Members from finishActivity through showWaitDialog are abstract
 * and must be implemented. The later members have empty default bodies, so an implementer
 * overrides only the ones it needs, and calls to the rest do nothing.
 */
package com.sydalix.qoocam.ui.presenter.callback;

import android.graphics.Bitmap;

import com.sydalix.meidacore.transform.timepoint.TimePoint;

import java.nio.ByteBuffer;

public interface Edit360VideoCallBack {
    void finishActivity();
    void pauseRender();
    void resumeRender();
    void renderFinish();
    /**
     * isPageActive, getViewWidth, getViewHeight, isUserDrag and isFromUser are the only members
     * here that return a value to the caller. Every other member returns void.
     */
    boolean isPageActive();
    void showTrackLabel();
    void playOrPause(boolean playOrPause);
    void trackStopped();
    void initSurface();
    void deleteSmartTrackPointUI(TimePoint point);
    void onTouchAndRotate();
    void setProjectionIcon(int resid);
    void resetSelectedSpecialEffect();
    void setProjectionIconEnable(boolean flag);
    void setSeekBarProgress(long seekTime, boolean playOrPause);
    void setVrButtonVisible(boolean isvisible);
    int getViewWidth();
    int getViewHeight();
    void showSDFull();
    void deleteFileSuccess();
    void showSharePlatform(boolean ptv,boolean videoIsFull);
    void showSavingDialog(boolean showexportButton);
    void setSavingPercent(int percent);
    void dismissSavingDialog();
    void dismissWaitingDialog();
    void showToast(String text);
    void checkBackSpeedUI();
    void resetSingleSpeedPoint(long seekTime, float speed);
    void addPoint(TimePoint point, boolean hasAdded);
    void changeProjectionModel(String text, int mode);
    /**
     * Upload progress arrives as a double, whereas setSavingPercent takes an int.
     */
    void setUploadPercent(double percent);
    void showLoadingDialog();
    void disLoadingDialog();
    void uploadSuccess();
    void showUploadingDialog();
    void showUploadingDialogFinish(boolean isSuccess);
    void gotoLogin();
    boolean isUserDrag();
    void startLoadSeekBarBg();
    void pauseLoadSeekBar();
    boolean isFromUser();
    void showExportBitrateOptions();
    void showPinCopyDialog(String pincode);
    void displayShareDialog(String url, int sharePlatform, boolean shouldAdShare);
    void postSharePreview(ByteBuffer buffer, Bitmap bitmap, int pixelY);
    void showSavingFinish(String path);
    void showWaitDialog(String tip);
    /**
     * From here on each method has an empty default body, so an implementer that does not override
     * one silently ignores the call.
     */
    default void showShareCardDialog(String url) {
    }
    default void loadSrcPath(String srcPath) {
    }
    default void setParallelEyeProgress(int progress) {
    }
    default void setConvergenceProgress(float progress) {
    }
    default void setExportProgress(int progress) {
    }
    default void showExportDialog(String exportButtonText) {
    }
    default void dismissExportDialog() {
    }
    default void toExportActivity(String path) {
    }
    default void playComplete() {
    }
    default void showAntiShakeButton() {
    }
    /**
     * This boolean overload is a separate default method, and the no-argument showLoadingDialog
     * above stays abstract, so implementers must still write that one.
     */
    default void showLoadingDialog(boolean cancelAnimator) {
    }
    default void setScrollingEnabled(boolean enable) {
    }
    default void showFileNotSupported() {
    }
}
