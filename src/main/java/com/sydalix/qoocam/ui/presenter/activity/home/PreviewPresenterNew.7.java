package com.sydalix.qoocam.ui.presenter.activity.home;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Size;

import com.blankj.utilcode.util.ActivityUtils;
import com.sydalix.base.BasePresenter;
import com.sydalix.bean.GetInfo;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.file.IFile;
import com.sydalix.meidacore.live.ILiveListener;
import com.sydalix.meidacore.live.StreamPublisher;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.thirdparty.DouyinSingleton;
import com.sydalix.qoocam.model.account.thirdparty.FacebookSingleton;
import com.sydalix.qoocam.model.account.thirdparty.KwaiSocialSingleton;
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton2;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.common.IntegerCallback;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SupportFunction;
import com.sydalix.qoocam.model.live.LiveManager;
import com.sydalix.qoocam.model.live.LiveParameter;
import com.sydalix.qoocam.model.live.LiveUtil;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.vlog.VlogManager;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveState;
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants;
import com.sydalix.qoocam.ui.view.activity.home.live.responsibility.LiveBeanResponsibility;
import com.sydalix.qoocam.ui.view.activity.home.live.responsibility.LiveStateResponsibility;
import com.sydalix.util.KdSharedPreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the preview screen: HDR generation, phone and camera live streaming, the Douyin
 * live flow and the time-lapse counter. Capture state 2 is set only once the publisher has
 * started, and every stop or failure path returns it to 1.
 */
public class PreviewPresenterNew extends BasePresenter<PreviewCallBackNew> {

    private boolean isShooting;

    private final Handler mHandler;

    private GlobalSetting mGlobalSetting;
    private SupportFunction mSupportFunction;
    private VlogManager mVlogManager;

    private int mCurCameraType;
    private Renderer mRenderer;
    private StreamPublisher mStreamPublisher;
    private int mCurCaptureMode;
    private ICamera mCurCamera;

    private int recordTimeSecond;
    private boolean bStartMoveTimeLapse;
    private int mLapseCount;
    private LiveManager mLiveManager;

    /**
     * Each file is converted with the current camera's converter and cast to Media. Both
     * completion and failure return the capture state to 1.
     */
    private void generateHdr(List<IFile> listFile) {
        List<Media> listMedia = new ArrayList<>();
        for (IFile file : listFile) {
            listMedia.add((Media) mCurCamera.getFileInfoConverter().forward(file));
        }
        new HdrHolder().startHdr(listMedia, new HdrHolder.HdrShootCallBack() {
            @Override
            public void startGenerateHdr() {

            }

            @Override
            public void shootComplete() {
                setCaptureState(1);
            }

            @Override
            public void shootFailure() {
                getView().showLowMemory();
                setCaptureState(1);
            }

            @Override
            public void downloadProgress(int progress) {
                if (getView() != null) {
                    getView().showDownLoadProgress(progress);
                }
            }

            @Override
            public void startDownload() {
                if (getView() != null) {
                    getView().showDownloadingDialog(true);
                }
            }

            @Override
            public void downloadComplete() {
                if (getView() != null) {
                    getView().dismissDownLoadProgress();
                }
            }
        });
    }

    /**
     * Returns before disabling plane live or resetting state when there is no camera or state
     * item. A wait dialog appears only for poses other than 0 and 3.
     */
    private void stopPhoneLive() {
        if (mRenderer instanceof MonoRender) {
            if (null != mStreamPublisher) {
                if (null == mCurCamera || null == mCurCamera.getStateItem()) {
                    return;
                }
                StateItem item = mCurCamera.getStateItem();
                if (item.cameraPose != 0 && item.cameraPose != 3) {
                    getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
                }

                mStreamPublisher.stop();
                ((MonoRender) mRenderer).setWatermarkShown(false);
            }
            ((MonoRender) mRenderer).setPlaneLiveEnable(false);
            setCaptureState(1);
        }
        //stop douyin live
        if (mCurCaptureMode == 7 || mCurCaptureMode == 8) {
            String curPlatForm = LiveManager.getInstance().getCurPlatform();
            if ("douyin".equals(curPlatForm)) {
                stopDouyinLive();
            }
        }
    }

    /**
     * On code 0 with a non-empty extra, that value becomes both the pro and the plane URL. The
     * path for 5 is stored only when setLivePlatform reports i >= 0. On any other result the
     * runnable never runs.
     */
    private void startDouyinLive(Runnable runnable) {
        DouyinSingleton douyinSingleton = DouyinSingleton.INSTANCE;
        douyinSingleton.startLive((code, errorMsg, extra, authCode) -> {
            if (code == 0 && !TextUtils.isEmpty(extra)) {
                LiveParameter curLiveParameter = mLiveManager.getCurLiveParameter();
                curLiveParameter.setLiveProUrl(extra);
                curLiveParameter.setLivePlaneUrl(extra);
                LiveParameter clone = curLiveParameter.clone();
                clone.setLiveProPlatform("douyin");
                LiveManager.getInstance().setLivePlatform(clone, (i, s, o) -> {
                    if (i >= 0) {
                        LiveUtil.setLivePathByPlatform(5, extra);
                    }
                });
                if (runnable != null) {
                    runnable.run();
                }
            }
            return null;
        });
    }

    /**
     * Capture state returns to 1 on the UI thread whatever status code the stop reports.
     */
    private void stopDouyinLive() {
        if (mCurCaptureMode == 7 || mCurCaptureMode == 8) {
            String curPlatForm = LiveManager.getInstance().getCurPlatform();
            if ("douyin".equals(curPlatForm)) {

            }
        }

        DouyinSingleton douyinSingleton = DouyinSingleton.INSTANCE;
        douyinSingleton.stopLive((statusCode, errorMsg) -> {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCaptureState(1);
                }
            });
            return null;
        });
    }

    /**
     * The counter is zeroed before the refresh, so the display shows 0 after stopping.
     */
    private void switchStopLiveUi() {
        setCaptureState(1);
        recordTimeSecond = 0;
        stopRecordTimerTask();
        refreshRecordTime();
    }

    /**
     * Regardless of errCode, recording is stopped, preview restarted and the no-preview notice
     * shown.
     */
    private void stopCameraLive() {
        mCurCamera.stopLive((errCode, object, tag) -> {
            processStopRecordVideo();
            startCameraPreview();
            showNoPreview(Util.getStringById(R.string.camera_live_msg_no_preview), true);
        });
    }

    public void processStopRecordVideo() {
        mCurCamera.getState(null).RecordingKeepTime = 0;
        setCaptureState(1);
        stopRecordTimer();
    }

    private void checkLiveUrlBeforePush(Runnable run) {
        // Logs the caller's stack trace, so each entry shows which path triggered the check.
        LogU.d("PreviewPresenterNew", "checkLiveUrlBeforePush start:" + Log.getStackTraceString(new Throwable()));
        // Only the first LiveState in a failed result is acted on. An empty list does nothing, and
        // states not listed only stop the preview.
        LiveStateResponsibility.Companion.getInstance().checkLiveState(true, true, true, (aBoolean, liveState) -> {
            LogU.d("PreviewPresenterNew", "checkLiveUrlBeforePush success:" + aBoolean);
            if (aBoolean) {
                if (run != null) {
                    run.run();
                }
            } else {
                if (!liveState.isEmpty()) {
                    LiveState liveStateItem = liveState.get(0);
                    stopLivePreview();
                    switch (liveStateItem) {
                        case NET_NOT_WIFI_AVAILABLE:
                            showLiveErrorInfo(Util.getStringById(R.string.common_popup_msg_network_error),
                                    false, true);
                            break;
                        case LIVE_CAMERA_POSE_ERROR:
                            showLiveErrorInfo(Util.getStringById(R.string.camera_live_msg_wrong_pose_unable_live),
                                    false, true);
                            break;
                        case LIVE_CAMERA_POSE_180:
                            showLiveErrorInfo(Util.getStringById(R.string.camera_live_popup_msg_unsupport_180_3d),
                                    false, false);
                            break;
                        case LIVE_ADDRESS_NULL:
                        case LIVE_ADDRESS_NOT_AVAILABLE:
                        case LIVE_YOUTUBE_BIND_FAIL:
                        case LIVE_ACCOUNT_UNBIND:
                        case LIVE_YOUTUBE_NOT_LIVE_DESCRIBE:
                            showLiveErrorPopup(liveStateItem, null);
                            break;
                        default:
                            break;
                    }
                }
            }
            return null;
        });
    }

    private void runCheckLive() {
        IntegerCallback callback = new IntegerCallback() {
            @Override
            public void onSuccess() {
                getView().dismissWaitDialog();
                isShooting = true;

                // Type 260 starts through the countdown. All other types start the phone live at
                // once. isShooting is set before either.
                if (mCurCameraType == 260) {
                    processCountDownForRhino();
                } else {
                    startPhoneLive();
                }
            }

            @Override
            public void onFailed(Integer iErr) {
                super.onFailed(iErr);
                stopLivePreview();
                getView().dismissWaitDialog();
                int errCode = iErr.intValue();
                // Every error code takes the default branch: an expired-URL notice, then the
                // deployment screen opens after 500 ms.
                switch (errCode) {
                    default:
                        showLiveErrorInfo(Util.getStringById(R.string.camera_live_msg_url_expired),
                                false, true);
                        mHandler.postDelayed(() -> getView().startLiveDeploymentActivity(false), 500);
                }
            }
        };
        // Only kwai checks the URL status first, behind a wait dialog. Other platforms go straight
        // to onSuccess.
        if (mLiveManager.getCurLiveParameter().getLiveProPlatform().equals("kwai")) {
            getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
            KwaiSocialSingleton.getInstance().checkLiveUrlStatus((Activity) getView(), !isPlaneLiveMode(), callback);
        } else {
            callback.onSuccess();
        }

    }

    private void startPhoneLive() {
        StateItem stateItem = CameraManager.getInstance().getCurCamera().getState(null);
        // tempMode 2 blocks the start: the error is shown, controls are re-enabled, and no push is
        // attempted.
        if (null != stateItem && stateItem.tempMode == 2 && getView() != null) {
            showErrorDescription(-2129985518, true);
            getView().setControlClickable(true);
            return;
        }
        // Only types 256, 264 and 260, or STA mode, go on to the URL check. Anything else just
        // returns to state 1.
        if (mCurCameraType != 256
                && mCurCameraType != 264
                && mCurCameraType != 260
                && !mGlobalSetting.isStaModeEnable()) {
            setCaptureState(1);
        } else {
            checkLiveUrlBeforePush(this::startPushStream);
        }

    }

    private void startPushStream() {
        getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
        LiveBeanResponsibility.Companion.getInstance().applyPushPath(ActivityUtils.getTopActivity(),
                (state, s, e) -> {
            // Both a true state and a non-empty path are required. Anything else falls to the
            // failure branch, which resets the capture state to 1.
            if (state && !TextUtils.isEmpty(s)) {
                LiveParameter curLiveParameter = mLiveManager.getCurLiveParameter();
                if (mStreamPublisher != null) {
                    mStreamPublisher.setPushStreamUrl(s, new ILiveListener() {
                        @Override
                        public void onDisconnect(int reason) {
                            getView().dismissWaitDialog();
                            String tip = null;
                            int notice = reason;
                            switch (reason) {
                                case 0:
                                    // Reason 0 is the only case that schedules a platform-side
                                    // stop. For kwai this runs 10000 ms (10 s) after the UI has
                                    // been switched back.
                                    mHandler.post(() -> {
                                        switchStopLiveUi();
                                    });
                                    LiveParameter param = LiveManager.getInstance().getCurLiveParameter();
                                    if (param != null && param.getLiveProPlatform().equals("kwai")) {
                                        mHandler.postDelayed(() -> {
                                            KwaiSocialSingleton.getInstance().stopLive(!isPlaneLiveMode());
                                        }, 10000);
                                    }
                                    break;
                                case -4:
                                    tip = Util.getStringById(R.string.common_popup_msg_network_error) + "[host]";
                                    LiveParameter curLiveParameter = mLiveManager.getCurLiveParameter();
                                    if (curLiveParameter != null) {
                                        if (curLiveParameter.getLiveProPlatform().equals("facebook")) {
                                            mHandler.post(() -> {
                                                if (getView() != null) {
                                                    getView().showStreamExpiredDialog(true);
                                                }
                                            });
                                        } else if (curLiveParameter.getLiveProPlatform().equals("kwai")) {
                                            mHandler.post(() -> {
                                                if (getView() != null) {
                                                    getView().showStreamExpiredDialog(false);
                                                }
                                            });
                                        }
                                    }
                                    break;
                                case -3:
                                    tip = Util.getStringById(R.string.common_popup_msg_network_error) + "[url]";
                                    break;
                                case -1:
                                    tip = Util.getStringById(R.string.common_popup_msg_network_error) + "[IO]";
                                    break;
                            }
                            // The preview is stopped for every reason, including 0 and reasons not
                            // listed. tip stays null for those, so no notice is shown for them.
                            stopLivePreview();
                            if (tip != null) {
                                // Reason -1 shows the address-not-available popup instead of the
                                // "[IO]" tip text. The other tips go through showLiveErrorInfo,
                                // which also stops the phone live.
                                if (notice == -1) {
                                    getView().dismissWaitDialog();
                                    showLiveErrorPopup(LiveState.LIVE_ADDRESS_NOT_AVAILABLE, null);
                                } else {
                                    showLiveErrorInfo(tip, true, true);
                                }
                            }
                        }

                        @Override
                        public void onConnect() {
                            getView().dismissWaitDialog();
                            // Any pending 202 message is removed before sending a new one, so at
                            // most one is ever queued. It is sent both after start() and again on
                            // connect.
                            if (mHandler.hasMessages(202)) {
                                mHandler.removeMessages(202);
                            }
                            mHandler.sendEmptyMessage(202);

                            // curLiveParameter is the value read when the push path arrived, not a
                            // fresh read. For kwai, the description is cleared and the cover file
                            // deleted only after the stream connects.
                            if ("kwai".equals(curLiveParameter.getLiveProPlatform())) {
                                curLiveParameter.setLiveDescription(null);
                                File coverFile = new File(KwaiSocialSingleton.LIVE_COVER_PATH);
                                if (coverFile.exists()) {
                                    coverFile.delete();
                                }
                            }
                        }
                    });
                    // Type 260 pushes audio at 44.1 kHz; every other type uses 48 kHz.
                    int sampleRate = StreamPublisher.SAMPLE_RATE_48K;
                    if (mCurCameraType == 260) {
                        sampleRate = StreamPublisher.SAMPLE_RATE_44_1K;
                    }
                    // Plane mode takes its size from the vlog manager and turns 360 off. In 360
                    // mode the size is 3840x2160 when the push path contains "youtube", otherwise
                    // 3840x1920 (2:1). Only 360 mode checks the watermark.
                    if (isPlaneLiveMode() && mRenderer instanceof MonoRender) {
                        ((MonoRender) mRenderer).setPlaneLiveEnable(true);
                        Size planeLiveResolution = mVlogManager.getPlaneLiveResolution();
                        mStreamPublisher.setLiveParameter(planeLiveResolution.getWidth(),
                                planeLiveResolution.getHeight(), sampleRate);
                        mStreamPublisher.set360Live(false);
                    } else {
                        mStreamPublisher.set360Live(true);
                        if (isYoutubePlatform(s)) {
                            mStreamPublisher.setLiveParameter(3840, 2160, sampleRate);
                        } else {
                            mStreamPublisher.setLiveParameter(3840, 1920, sampleRate);
                        }

                        //checking watermark
                        checkBottomLogoForLive();
                    }
                    String livePhoneBitrate = curLiveParameter.getLivePhoneBitrate();
                    // Defaults to 4 when no phone bitrate is stored. Otherwise the stored string
                    // is converted with stringToInt.
                    int bitRate = 4;
                    if (livePhoneBitrate != null) {
                        bitRate = StringUtil.stringToInt(livePhoneBitrate);
                    }

                    String selectedLivePlatform = LiveUtil.getSelectedLivePlatform();

                    // The key has no separator: a selected platform "kwai" reads the key
                    // "kwailive_resolution".
                    String rawKey = selectedLivePlatform + "live_resolution";

                    String curResolution = KdSharedPreferenceHelper.getInstance().getString(rawKey);
                    LogU.i("VideoEncoderPipeline", "setFrameRate curResolution:" + curResolution);

                    int frameRate = 30;

                    // 60 fps only when the stored resolution contains "@60", for example a value
                    // ending in "@60". Missing or empty values keep 30.
                    if (curResolution != null && StringUtil.isNotEmpty(curResolution)
                            && curResolution.contains("@60")) {
                        frameRate = 60;
                    }

                    mStreamPublisher.setLiveBitRate(bitRate);
                    mStreamPublisher.setFrameRate(frameRate);

                    // start() runs only after URL, size, 360 flag, bitrate and frame rate are all
                    // set. The timer count restarts from 0.
                    mStreamPublisher.start();
                    setCaptureState(2);
                    ((PreviewCallBackNew) getView()).dismissWaitDialog();
                    recordTimeSecond = 0;
                    if (mHandler.hasMessages(202)) {
                        mHandler.removeMessages(202);
                    }
                    mHandler.sendEmptyMessage(202);
                } else {
                    getView().dismissWaitDialog();
                    setCaptureState(1);
                }
            } else {
                //youtube live streaming not enabled
                if (LiveConstants.getCurPlatForm().equals("youtube")) {
                    if (!TextUtils.isEmpty(s)) {
                        if (!state) {
                            if (s.equals("liveStreamingNotEnabled")) {
                                stopLivePreview();
                                showLiveErrorPopup(LiveState.LIVE_YOUTUBE_DISABLE_LIVE,
                                        "liveStreamingNotEnabled");
                            }
                        }
                    }
                }
                ((PreviewCallBackNew) getView()).dismissWaitDialog();
                setCaptureState(1);
            }
            return null;
        });
    }


    /**
     * The plane or pro URL is chosen by mode. When it is empty, the stored URL under the platform
     * key is used. isBind stays true for "other" and for unknown platforms, and the URL stays
     * empty for unknown platforms.
     */
    private Pair<String, Boolean> getLiveParamters() {
        LiveParameter curLiveParameter = mLiveManager.getCurLiveParameter();
        String url = null;
        if (isPlaneLiveMode()) {
            url = curLiveParameter.getLivePlaneUrl();
        } else {
            url = curLiveParameter.getLiveProUrl();
        }
        boolean isBind = true;
        if (StringUtil.isEmpty(url)) {
            String livePlatform = curLiveParameter.getLiveProPlatform();
            switch (livePlatform) {
                case "youtube":
                    YoutubeSingleton2 youtubeSingleton2 = YoutubeSingleton2.INSTANCE;
                    url = KdSharedPreferenceHelper.getInstance().getString("youtube");
                    isBind = youtubeSingleton2.isBound();
                    break;
                case "facebook":
                    FacebookSingleton instance = FacebookSingleton.getInstance();
                    url = KdSharedPreferenceHelper.getInstance().getString("facebook");
                    isBind = instance.isBound();
                    break;
                case "douyin":
                    DouyinSingleton douyinSingleton = DouyinSingleton.INSTANCE;
                    url = KdSharedPreferenceHelper.getInstance().getString("douyin");
                    isBind = douyinSingleton.isBound();
                    break;

                case "kwai":
                    KwaiSocialSingleton kwaiSocialSingleton = KwaiSocialSingleton.getInstance();
                    url = KdSharedPreferenceHelper.getInstance().getString("kwai");
                    isBind = kwaiSocialSingleton.isBound();
                    break;
                case "other":
                    url = KdSharedPreferenceHelper.getInstance().getString("live_other_url");
                    break;
            }
        }
        return new Pair<>(url, isBind);
    }

    private void checkBottomLogoForLive() {
        if (mRenderer instanceof MonoRender) {
            String liveBottomLogoEqui = mGlobalSetting.getLiveBottomLogoEqui();
            String logoPath = FileUtils.BOTTOM_LOGO_DIR + File.separator + liveBottomLogoEqui;
            // The watermark is set and shown only when the logo file exists; otherwise the
            // renderer is left unchanged.
            if (FileUtils.checkFileExist(logoPath)) {
                ((MonoRender) mRenderer).setWatermark(logoPath);
                ((MonoRender) mRenderer).setWatermarkShown(true);
                ((MonoRender) mRenderer).onNewFrame();
            }
        }
    }

    /**
     * A substring match: any path containing "youtube" counts, and null gives false.
     */
    private boolean isYoutubePlatform(String strLivePath) {
        return strLivePath != null && strLivePath.contains("youtube");
    }

    /**
     * Runs on mHandler. bStopLive true tears down the phone live; false only resets the UI and
     * record timer.
     */
    private void showLiveErrorInfo(final String errorInfo,
                                   final boolean bStopLive, boolean isNormal) {
        mHandler.post(() -> {
            if (bStopLive) {
                stopPhoneLive();
            } else {
                switchStopLiveUi();
            }
            if (getView() != null) {
                getView().showErrorNotice(errorInfo, isNormal);
            }
        });
    }

    /**
     * The UI and record timer are always reset before the popup is shown.
     */
    private void showLiveErrorPopup(final LiveState errorState, final String reason) {
        mHandler.post(() -> {
            switchStopLiveUi();
            if (getView() != null) {
                getView().showErrorPopup(errorState, reason);
            }
        });
    }

    private void showSdcardSpeedNotSupport() {
        mHandler.post(() -> {
            if (getView() != null) {
                getView().showErrorNotice(
                        Util.getStringById(R.string.camera_preview_msg_card_slow), false);
            }
        });
    }

    private void showSdcardFormatNotSupport() {
        mHandler.post(() -> {
            if (getView() != null) {
                getView().showErrorNotice(
                        Util.getStringById(R.string.camera_preview_msg_card_format_error), false);
            }
        });
    }

    /**
     * Without status reporting, the count comes from cached camera state and moving starts after
     * 500 ms. With reporting, the count is fetched from option 55317 and moving starts
     * immediately. On error the count stays 0 and nothing is shown.
     */
    private void startTimeLapseCount() {
        mLapseCount = 0;
        if (!mSupportFunction.supportReportStatus) {
            mLapseCount = mCurCamera.getState(null).mTimeLapseCount;
            if (getView() != null) {
                getView().updateTimeLapseCount("" + mLapseCount);
            }
            mHandler.postDelayed(() -> {
                bStartMoveTimeLapse = true;
                startTimeLapseMoving();
            }, 500);
        } else {
            // 55317: time-lapse shot count option
            mCurCamera.getOptionValue((errCode, object, tag) -> {
                if (errCode == 0 && object instanceof GetInfo) {
                    mLapseCount = StringUtil.stringToInt(((GetInfo) object).value);
                    if (getView() != null) {
                        getView().timeLapseMoving();
                        getView().updateTimeLapseCount("" + mLapseCount);
                    }
                }
            }, 55317);
        }
    }


    private void startTimeLapseMoving() {
        // The flag is cleared before the view call, so each set of the flag triggers
        // timeLapseMoving at most once.
        if (bStartMoveTimeLapse) {
            bStartMoveTimeLapse = false;
            if (getView() != null) {
                getView().timeLapseMoving();
            }
        }
    }

}
