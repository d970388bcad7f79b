/*
 * Declares what a camera preview screen provides: preview display and projection, shoot-mode
 * switching, recording and capture countdowns, battery and SD-card status, live and USB streaming,
 * time-lapse and time-fusion capture, downloads, and error reporting. Most members are void
 * notifications. Six of them (getCurLastFileImg, getCountTime, isShowCountDownFragment,
 * recoverPreviewInPanoramicCall, isShowCountMaskFragment and isActive) return a value, so the
 * caller can query the screen's state. No member has a default body, so an implementer must
 * provide every one.
 */
package com.sydalix.qoocam.ui.presenter.callback;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveState;

public interface PreviewCallBackNew {

    void displayPreview(boolean display);

    void displayLowPreviewQualityHint(boolean display);

    void changeProjectionModeIcon(int mode);

    void changeShootModeFailure();

    void changePreview(int previewMode, boolean isSupportPriview, boolean isSupportSystemPriview);

    void showBatteryIsNoQualityProduct();

    void setMainViewSize(double height, boolean isMaxHeight);

    void changeModeSuccess();

    void changeModeLoading(boolean loading);

    void showBatteryLowDialog();

    void showBatteryLow(boolean whetherNeedDisconnect);

    void showBatteryTooLow();

    /**
     * bChargingDoc is a boxed Boolean and may be null, unlike the primitive level and status, so
     * an implementation must check it before unboxing.
     */
    void updateBatteryLevel(int level, int status, Boolean bChargingDoc);

    void viewDisplay(int viewId, boolean isShow);

    void showShootPosition(int shortShot);

    void startAlbumActivityWhenDeleting();

    void updateCameraSettingIcon();

    void startLiveDeploymentActivity(boolean crossByWowza);

    void updateNoSDCardUi();
    /**
     * The annotation marks modeIndex as a ShootMode value, but the plain int type itself accepts
     * any integer.
     */
    void updateSwitchModeHint(@com.sydalix.qoocam.model.manager.mode.ShootMode int modeIndex, boolean showHint);

    void initFinish();

    void onSupportListUpdated();

    void startLoadTemplateActivity();

    String getCurLastFileImg();

    int getCountTime();

    void changeLiveDeployIcon();

    void switchToMode(int mode, boolean forceRefresh);

    void showLens(boolean isUsbLive, boolean showIntroduce);

    void updateFocusLayout(Rect rect, boolean touchCapture);

    /**
     * isRec is also a boxed Boolean and may be null, while need is a primitive.
     */
    void showNoSD(Boolean isRec, boolean need);

    void removeAllErrorInfo();

    void timeLapseMoving();

    void updateTimeLapseCount(String szCount);

    void updateParameterFragmentUIValue(int index, String szValue, boolean isEnable);

    void timeFusionPreview(Bitmap bitmap, int lastP);

    void takeTimeFusionNext();

    void takeTimeFusionDone();

    void onStartRecodeVideo();

    void showMessageDialog(String msg, boolean btn1, boolean btn2);

    void showWaitDialog(String title);

    void dismissWaitDialog();

    void onStopRecord();

    void hideControlRecordUI();

    void hideLiveUi();

    void showHDMIControlUI();

    void showShootModeIcon(boolean show);

    void showShootModeForTemplate(int shootMode, boolean show);

    void showShortShootTime(int time);

    void cancelCountDownFail();

    void showErrorDescription(int errorCode, boolean need);

    void showErrorNotice(String msg, boolean need);

    void showErrorMessage(String msg, boolean need);

    boolean isShowCountDownFragment();

    /**
     * Recording time arrives both as a preformatted string and as milliseconds, so the view can
     * show one and compute with the other.
     */
    void updateRecordTime(String szRecTime, long recTimeMs);

    void showCountMaskView(String msg1, boolean gone, String countDown, boolean isRecording, int mode);

    void cancelCountDownSuccess();

    void showLensTips(boolean need, String msg);

    void showPostureDialog(boolean show, boolean hasCameraMode);

    void showNetworkCableNotInsert();

    void setShootModePosition(int shootModePosition);

    void showPhotoMode(String string);

    void showDelayTimeDialog(int shootMode, boolean showCountdown, boolean shake_shot, boolean delayTime);

    void setGridViewMaxCount(int count);

    void showLowMemoryDialog();

    void refreshShootModeList();

    void setControlClickable(boolean b);

    void updateImageViewBackground(int resId, int visiable);

    void showCaptureUIState(int state);

    void setIndicatorLayout(int type);

    void showStartMoreSelf(String string);

    void showMoreSelfComplete();

    void dismissStartMoreSelf();

    void showPhotoDownCount(int count);

    void dismissDownLoadProgress();

    void showPanoramicCallFragment();

    void removePanoramicCallFragment();

    void shrinkPreviewInPanoramicCall();

    /**
     * Unlike shrinkPreviewInPanoramicCall, this returns a boolean, so callers get a result back
     * from the recovery call.
     */
    boolean recoverPreviewInPanoramicCall();

    void vibration();

    void showHistogram(boolean chosen);

    /**
     * upDateSDRemain has two overloads, one taking used and total as strings and the other taking
     * used and left ratios as doubles, and an implementer must handle both.
     */
    void upDateSDRemain(String used, String total);

    void upDateSDRemain(double usedRatio, double leftRatio);

    void updateBatteryBackground(int netLevel, float alpha, boolean isBlack, boolean backgroundEnable, boolean needVibration, int type);

    boolean isShowCountMaskFragment();

    void showTemperatureHighDialog();

    void showStreamExpiredDialog(boolean isExpired);

    void onFramePicked(Bitmap bitmap);

    void updateLastFileThumb(Media media);

    void showDng8Mode(String modeName);

    void showSdError(int numSdCapError);

    void showDownLoadProgress(int percent);

    void showDownloadingDialog(boolean isSuccess);

    void showDownloadConfirmDialog();

    void updateHdrPhotoCount(int decrement);

    void showErrorPopup(LiveState startError, String description);

    void showSDSpace();

    /**
     * This showSDFull takes a flag, while the player and editor interfaces declare a no-argument
     * version, so a class implementing several of them needs both overloads.
     */
    void showSDFull(boolean isDialog);

    boolean isActive();

    void showUsbLiveUi(boolean isSupport);

    void showVlogConfirmDialog();

    void showDisconnected();

    void showConnected();

    /**
     * The level comes as an int, with three separate flags for display support, low battery and
     * disconnect, and this interface does not check them against each other.
     */
    void updateBatteryNumberBackground(int batteryLevel, boolean supportBatteryDisplay, boolean isLowBattery, boolean needDisconnect);

    void gotoCalibrationImagePreview();

    void showShutterAndIsoAndEv();

    void showLowMemory();

    void showSharePanoCallDialog(String path);


}
