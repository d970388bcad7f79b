package com.sydalix.qoocam.ui.presenter.activity.home;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Size;
import com.google.gson.Gson;
import com.sydalix.base.BasePresenter;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StorageUtil;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.file.IFile;
import com.sydalix.file.IFileInfoConverter;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.util.MetadataUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SupportFunction;
import com.sydalix.qoocam.model.location.LocationUtils;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.template.VlogTemplate;
import com.sydalix.qoocam.model.vlog.VlogManager;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.utils.KdMediaUtil;
import com.sydalix.unicorn.camera.EgoCamera;
import com.sydalix.unicorn.osc.file.FileEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面P层
 */

public class PreviewPresenterNew extends BasePresenter<PreviewCallBackNew>  {
    private StateItem mCurCameraState;
    private final Context mContext;
    private final Handler mHandler;

    private SupportFunction mSupportFunction;
    private ICamera mCurCamera;

    private String mPhonePosture;
    private byte[] mCurImuData;
    private boolean bStartDownCount;
    private int mSelectMediaType;
    private int mCurCaptureMode;
    private int mCurCaptureState;
    private boolean isShooting;

    private final ICameraEventCallBack mEventCallBack;

    private boolean mAppStartHdr;

    private Renderer mRenderer;
    private QooCamStitcher mQooCamStitcher;
    private TemplateGuidedManager mTemplateGuidedManager;
    private VlogManager mVlogManager;



    /**
     * This only applies to camera type 261. It moves to capture state 2 and ends the countdown
     * before the recording UI state is shown.
     */
    private void updateEgoStartRecordVideoUI() {
        if(CameraManager.getInstance().getCameraType() == 261){
            mCurCaptureState = 2;
            bStartDownCount = false;
            ThreadUtils.runOnUiThread(() -> {
                if (getView() != null){
                    getView().setControlClickable(true);
                    getView().showCaptureUIState(4);
                }
            });
        }
    }


    private void checkShootError(int returnCode, Object resultObj) {
        if (getView() != null) {
            getView().cancelCountDownSuccess();
            getView().showCountMaskView("", false, "", !mCurCameraState.isIdle(), mCurCaptureMode);
        }

        if(resultObj instanceof String) {
            String strResult = (String) resultObj;
            LogU.i("PreviewPresenterNew", "checkShootError strResult:" + strResult + " ,code:" + returnCode);
            // Matching is by substring, so the first branch wins if both texts occur in the
            // message.
            if(strResult.contains("memery not enough")) {
                ThreadUtils.postOnUiThread(() -> {
                    if (getView() != null) {
                        getView().showSDFull(true);
                    }
                });
            }else if (strResult.contains("sd card is full")) {

                ThreadUtils.postOnUiThread(() -> {
                    if (getView() != null) {
                        getView().showLowMemoryDialog();
                    }
                });
            }
        }

        // The dialog is dismissed for every error code, including the one that returns early
        // below.
        showOrDismissDialog(false,"");

        // For this code no error description is shown. The mask and dialog have already been
        // cleared above.
        if (returnCode == -2130051072) {
            return;
        }

        showErrorDescription(returnCode,false);
    }


    // Time fusion begin.
    private int timeFusionIndex;
    public int getTimeFusionIndex() {
        return timeFusionIndex;
    }

    private void startTakeTimeFusion() {
        setCaptureState(2);
        isShooting = true;

        if (mRenderer instanceof MonoRender) {
            if (getView() != null) {
                getView().showLensTips(true,
                        Util.getStringById(timeFusionIndex == 1 ? R.string.camera_timefusion_msg_using_lens1 : R.string.camera_timefusion_msg_using_lens2));
            }

            Size size = ((MonoRender) mRenderer).getSurfaceSize();
            // Crops a centred square, as wide as the surface, out of a taller surface. For
            // example, a 1080x1920 surface gives (1920 - 1080) / 2 = 420, so the rect is (0, 420,
            // 1080, 1500).
            int newHeight = (size.getHeight() - size.getWidth()) / 2;
            Rect sourceRect = new Rect(0, newHeight, size.getWidth(), size.getWidth() + newHeight);

            ((MonoRender) mRenderer).screenshot(sourceRect, com.sydalix.qoocam.model.media.manage.FileUtils.CACHE_DIR  + "/screenshot.jpg",
                                                new Renderer.CaptureListener() {
                                                    @Override
                                                    public void onComplete(String path) {
                                                        // The renderer gets vertically flipped copies, while
                                                        // the unflipped bitmap goes to the view preview
                                                        // below.
                                                        Bitmap bitmap = FileUtil.loadImage(path);
                                                        if (bitmap != null) {
                                                            LogU.d("screenshot bitmap " + bitmap.getWidth() + " x " + bitmap.getHeight());

                                                            // timeFusionIndex is read here on the renderer
                                                            // callback, but it is only advanced later on the UI
                                                            // thread. Index 1 fills the first fusion bitmap and
                                                            // any other value fills the second.
                                                            if (timeFusionIndex == 1) {
                                                                ((MonoRender) mRenderer).setTimeFusionBmp(FileUtil.flipBitmapVertically(bitmap));
                                                            }
                                                            else {
                                                                ((MonoRender) mRenderer).setTimeFusionSecondBmp(FileUtil.flipBitmapVertically(bitmap));
                                                            }

                                                            ((MonoRender) mRenderer).setIsNewTimeFusion(true);
                                                            ((MonoRender) mRenderer).onNewFrame();

                                                            ThreadUtils.postOnUiThread(() -> {
                                                                if (getView() != null) {
                                                                    // The index only cycles through 1 and 2. After the
                                                                    // second shot the increment leaves 3, and it is
                                                                    // reset to 1 before the next preview is shown.
                                                                    if (timeFusionIndex > 2) {
                                                                        timeFusionIndex = 1;
                                                                    }

                                                                    getView().timeFusionPreview(bitmap, timeFusionIndex);
                                                                    timeFusionIndex++;
                                                                }
                                                            });
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(String path, String msg) {
                                                        LogU.d("screenshot error " + msg);
                                                    }
                                                });

            // The camera capture is started right after the screenshot is requested and does not
            // wait for onComplete.
            takePictureByTimeFusion();
        }
    }

    private void takePictureByTimeFusion() {
        if (CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()) {
            stopPreview();
        }

        // The capture runs on mHandler 200 ms later, after the preview stop above for Lion and
        // Watermelon cameras.
        mHandler.postDelayed(() -> mCurCamera.capture((code, progress, result) -> {
            if (getView() != null) {
                getView().showLensTips(false, "");
            }
            LogU.i("PreviewPresenterNew", "takePictureByTimeFusion onResult: " + Thread.currentThread().getName() + ",result: " + result);
            if (code >= 0) {
                if (CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()) {
                    resumePreview();
                }
                getCameraLastFile();
            }

            if (code < 0) {
                LogU.w("takePictureByTimeFusion error " + code);
                checkShootError(code, result);
                setCaptureState(1);
                isShooting = false;
                ThreadUtils.postOnUiThread(() -> {
                    if (getView() != null) {
                        getView().takeTimeFusionDone();

                        showOrHideLoadingDialog(false, "");
                    }
                });
            }
            else {
                // A null state item counts as not the first shot, so the sequence finishes instead
                // of waiting for a second lens.
                boolean isFirstTimeFusion = mCurCamera.getStateItem() != null && mCurCamera.getStateItem().timeFusionCount == 1;

                LogU.w("takePictureByTimeFusion isFirstTimeFusion " + isFirstTimeFusion + " state " + mCurCamera.getStateItem());
                ThreadUtils.postOnUiThread(() -> {
                    if (isFirstTimeFusion) {
                        // After the first of two shots, the viewport is first set with (6, 12),
                        // then moved to the right lens 3 seconds later. The capture state stays at
                        // 2 so that the second shot can follow.
                        setViewPortFor3D(6, 12);
                        ThreadUtils.getUiThreadHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setViewPortFor3DForRightLens();

                                showOrHideLoadingDialog(false, "");
                            }
                        }, 3000);


                        if (getView() != null) {
                            getView().showCaptureUIState(33);
                        }
                    }
                    else {
                        takeTimeFusionDone();
                    }
                });
            }
        }), 200);
    }

    /**
     * This resets the index to 1 so the next fusion starts on the first lens. The capture state
     * returns to 1 only after 2500 ms, and only if a view is still attached.
     */
    private void takeTimeFusionDone() {
        timeFusionIndex = 1;
        isShooting = false;
        setViewPortLensDone();

        ThreadUtils.getUiThreadHandler().postDelayed(() -> {
            if (getView() != null) {
                setCaptureState(1);
                getView().takeTimeFusionDone();
                showOrHideLoadingDialog(false,"");
            }
        }, 2500);
    }



    // Time fusion end.
    private void startTakePicture() {
        setCaptureState(2);
        LocationUtils.getInstance(mContext).setGpsForCamera();

        if (CameraManager.getInstance().getCameraType() == 262
                || CameraManager.getInstance().isWatermelon()) {
            stopPreview();
        }

        if (mCurCamera instanceof EgoCamera) {
            Object userData = null;
            // For media type 1 the EgoCamera capture gets true as user data, and onCaptureResult
            // then routes the result to the calibration preview instead of captureCompleted.
            if (mSelectMediaType == 1) {
                userData = true;
            }
            Object finalUserData = userData;
            mHandler.postDelayed(() -> ((EgoCamera) mCurCamera).capture(this::onCaptureResult, finalUserData), 200);
        } else {
            mHandler.postDelayed(() -> mCurCamera.capture(this::onCaptureResult), 200);
        }
    }

    private void showCountDownDialog() {
        if (getView() != null) {
            getView().showDelayTimeDialog(StringUtil.stringToInt(mCurCamera.getCameraOptionValue().getDelayTime()),
                    false, true, false);
        }
    }

    private void onCaptureResult(int i, float v, Object resultObj) {
        showOrHideLoadingDialog(false, "");
        // The preview is resumed here for Cherry cameras as well, although startTakePicture stops
        // it only for type 262 and Watermelon.
        if (CameraManager.getInstance().getCameraType() == 262
                || CameraManager.getInstance().isCherry()
                || CameraManager.getInstance().isWatermelon()) {
            resumePreview();
        }
        if (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isLion() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
            if (i >= 0) {
                getCameraLastFile();
                isShooting = true;
            }
        }

        if (i < 0) {
            checkShootError(i, resultObj);
            setCaptureState(1);
            showOrHideLoadingDialog(false, "");
        } else {
            // jump to calibration image preview page

            if (mSelectMediaType == 1) {
                List<FileEntity> files = null;
                // Any result that is not a List, or an empty list, falls back to asking the camera
                // for its latest image.
                if (resultObj instanceof List) {
                    files = (List<FileEntity>) resultObj;
                }
                if (files != null && !files.isEmpty()) {
                    FileEntity file = files.get(0);
                    Media media = (Media) mCurCamera.getFileInfoConverter().forward(file);
                    GlobalSetting.getInstance().setCurSelectedMedia(media);

                    gotoCalibrationImagePreview();
                } else {
                    loadCalibrationImage();
                }
            } else {
                captureCompleted(i, resultObj);
            }
        }
    }

    private void loadCalibrationImage() {
        ICamera camera = CameraManager.getInstance().getCamera();
        if (camera == null)
            return;

        // Only one image is requested. The sort by shoot time then picks which of the returned
        // files becomes the selected media.
        camera.listEgoFiles("image", 0, 1, (code, progress, result) -> {
            // When the camera does not report status itself, event 1 is raised here by the app.
            if (!mSupportFunction.supportReportStatus) {
                if (getView() != null) {
                    mEventCallBack.eventNotify(1, true);
                }
            }

            if (code >= 0 && result instanceof List) {
                List<? extends IFile> eList = (List<? extends IFile>) result;
                IFileInfoConverter fileConverter = camera.getFileInfoConverter();
                if (eList.size() > 0) {
                    List<Media> medias = new ArrayList<>();
                    for (IFile eFile : eList) {
                        medias.add((Media) fileConverter.forward(eFile));
                    }
                    medias.sort(com.sydalix.qoocam.model.media.manage.FileUtils.compareByShootTime);
                    if (medias.size() > 0) {
                        Media media = medias.get(0);
                        GlobalSetting.getInstance().setCurSelectedMedia(media);
                        gotoCalibrationImagePreview();
                    }
                }
            }
        });
    }

    private void gotoCalibrationImagePreview() {
        ThreadUtils.runOnUiThread(() -> {
            if (getView() != null) {
                getView().gotoCalibrationImagePreview();
            }
            if (!mSupportFunction.supportReportStatus) {
                mEventCallBack.eventNotify(1, true);
            }
        });
    }

    private void captureCompleted(int i, Object list) {
        processShootMedia(list);
        // Code 8198 means the photo is taken from the rendered frame instead of from a camera
        // file.
        if (i == 8198) {
            LogU.i("prepareCapture  --120--startTakePicture=");
            capturePhotoInRender();
        } else {
            // Event 1 is raised only when there is a result to process and the camera does not
            // report status itself.
            if (!mSupportFunction.supportReportStatus && list != null) {
                mEventCallBack.eventNotify(1, true);
            }
        }

    }

    private void startTakeDng8() {
        setCaptureState(2);
        LocationUtils.getInstance(mContext).setGpsForCamera();
        if (CameraManager.getInstance().getCameraType() == 262
                || CameraManager.getInstance().isWatermelon()) {
            stopPreview();
        }

        // The DNG result is handled like a normal capture, but a success raises event 5 instead of
        // 1.
        mHandler.postDelayed(() -> mCurCamera.captureDng8((code, progress, result) -> {
            showOrHideLoadingDialog(false, "");
            if (CameraManager.getInstance().getCameraType() == 262
                    || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
                resumePreview();
                if (code >= 0) {
                    getCameraLastFile();
                }
            }
            if (code < 0) {
                checkShootError(code, result);
                setCaptureState(1);
            } else {
                processShootMedia(result);

                if (!mSupportFunction.supportReportStatus) {
                    mEventCallBack.eventNotify(5, true);
                }
            }
        }), 200);
    }

    private void startTimelapsePhoto() {
        LogU.i("PreviewPresenterNew", "interval-time-lapse startTimelapsePhoto --start");
        getParameterValue(55302);
        setCaptureState(2);

        if (CameraManager.getInstance().getCameraType() == 262
                || CameraManager.getInstance().isWatermelon()) {
            stopPreview();
        }

        mHandler.postDelayed(() -> mCurCamera.startTimeLapse((code, progress, result) -> {
            LogU.i("PreviewPresenterNew", "startTimelapsePhoto: " + code + ",result: " + result);
            if (code >= 0) {
                isShooting = true;
                startTimeLapseCount();
            } else {
                checkShootError(code, result);
                setCaptureState(1);
            }
        }), 200);

    }

    private void startTimelapseVideo() {
        LogU.i("PreviewPresenterNew", "interval-time-lapse startTimelapseVideo");
        getParameterValue(49153);
        setCaptureState(2);

        if (CameraManager.getInstance().getCameraType() == 262
                || CameraManager.getInstance().isWatermelon()) {
            stopPreview();
        }

        mCurCamera.startTimeLapse((code, progress, result) -> {
            LogU.i("PreviewPresenterNew", "interval-time-lapse startTimelapseVideo result end:" + (code >= 0));
            // Here only a code of exactly 0 counts as started, while the photo time-lapse accepts
            // any code >= 0.
            if (code == 0) {
                startRecordTimer();
            } else {
                getView().showCountMaskView("", false, "", false, mCurCaptureMode);
                showErrorDescription(code, true);
                setCaptureState(1);
            }
        });
    }


    private void capturePhotoInRender() {
        final String captureDir = com.sydalix.qoocam.model.media.manage.FileUtils.DOWNLOAD_DIR + File.separator + mCurCamera.getName();
        com.sydalix.qoocam.model.media.manage.FileUtils.createFolder(captureDir);

        // The phone's IMU is used only when the stitcher is not using the camera IMU and the
        // key_rhino_new_hardware support is absent. The file name generated below depends on this
        // choice.
        boolean useUserPhoneImu = !mQooCamStitcher.isUseCameraImu()
                && !GlobalCameraParameter.getInstance().checkSupportByKey("key_rhino_new_hardware");
        final String fileName = captureDir + File.separator + FileUtil.genRhinoFileName(false, false, useUserPhoneImu);
        // SurfaceTexture timestamps are in nanoseconds, and dividing by 1000 gives microseconds
        // for the lookups. For example, 2,000,000,000 ns becomes 2,000,000.
        long timestampNs = mRenderer.getSurfaceTexture().getTimestamp();
        if (useUserPhoneImu) {
            float[] phonePosture = mQooCamStitcher.getPhonePostureByPts(timestampNs / 1000);
            QooCamStitcher.PhonePosture ptsphonePosture = new QooCamStitcher.PhonePosture(phonePosture, 0);
            // The posture and IMU data are kept in fields because onComplete reads them later. A
            // second capture before that callback would replace them.
            mPhonePosture = new Gson().toJson(ptsphonePosture);
        } else {
            mCurImuData = mCurCamera.getImuDataByPts(timestampNs / 1000);
        }
        if (mRenderer instanceof MonoRender) {
            LogU.i("prepareCapture  --120--capturePhotoInRender=" + captureDir);
            boolean finalUseUserPhoneImu = useUserPhoneImu;
            ((MonoRender) mRenderer).captureFishEye(fileName, new Renderer.CaptureListener() {
                @Override
                public void onComplete(String path) {
                    if (finalUseUserPhoneImu) {
                        MetadataUtil.writeMetadataToRhinoPhoto(path, mCurCamera.getLensParams(0, false),
                                mCurCamera.getLensParams(1, false), mPhonePosture);
                    } else {
                        MetadataUtil.writeMetadataToRhinoPhoto(path, mCurCamera.getLensParams(0, false),
                                mCurCamera.getLensParams(1, false), mCurImuData);
                    }
                    LogU.i("prepareCapture  --120--onComplete=");
                    mTemplateGuidedManager.setRhinoDownloadPath(path);
                    // Event 1 is raised on both success and error, so listeners are always
                    // released once a render capture ends.
                    mEventCallBack.eventNotify(1, true);
                    KdMediaUtil.INSTANCE.insertDataToRoom(path);
                    FileManager.getInstance().changeFileList(path, 100);
                }

                @Override
                public void onError(String path, String msg) {
                    LogU.i("prepareCapture  --120--onError=" + msg);
                    mEventCallBack.eventNotify(1, true);
                }
            });
        }
    }

    public void networkCablePlugged() {
        setCaptureState(1);
    }

    private void startCameraLive() {
        // Live streaming needs the network cable. Without it, only the hint is shown and the
        // capture state is left unchanged.
        boolean networkAvailable = mCurCamera.getState(null).networkAvailable;
        if (!networkAvailable) {
            getView().showNetworkCableNotInsert();
            return;
        }
        mCurCamera.startLive(((code, progress, result) -> {
            // A String error takes precedence. A negative code gets a coded description only on
            // Lion, Watermelon and Sweepea cameras, and everything else falls back to the generic
            // network error.
            if (code == 0) {
                setCaptureState(2);
                showNoPreview(Util.getStringById(R.string.camera_live_msg_no_preview), false);
                stopStream();
            } else if (result instanceof String) {
                showLiveErrorInfo((String) result, false, true);
            } else if (code < 0 && (CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon() || CameraManager.getInstance().isSweepea())) {
                showErrorDescription(code, true);
            } else {
                showLiveErrorInfo(Util.getStringById(R.string.common_popup_msg_network_error), false, true);
            }
        }));
    }

    private void showNoPreview(String msg, boolean bCanPreview) {
        ThreadUtils.runOnUiThread(() -> {
            if (getView() != null) {
                getView().showMessageDialog(msg, !bCanPreview, mCurCaptureMode == 8);
            }
        });
    }

    private void startVlog() {
        // Without a VlogManager an empty string is sent as option 4373.
        String jsonInString = "";
        if (mVlogManager != null) {
            mVlogManager.saveVlogTemplate();
            VlogTemplate vlogTemplate = mVlogManager.getVlogTemplate();
            jsonInString = new Gson().toJson(vlogTemplate);
        }
        LogU.i("startVlog --00--jsonInString=" + jsonInString);
        // The thumbnail is taken from the current frame before recording starts.
        screenshotVlogThumbnail();
        // Recording starts whatever code the option call returns.
        mCurCamera.setOptionValue(4373, jsonInString, ((code, progress, result) -> {
            startRecodeVideo();
        }));
    }

    private void screenshotVlogThumbnail() {
        if (mRenderer instanceof MonoRender) {
            ((MonoRender) mRenderer).screenshot(com.sydalix.qoocam.model.media.manage.FileUtils.CACHE_DIR + File.separator + "vlog_thumbnail.thumb", new Renderer.CaptureListener() {
                @Override
                public void onComplete(String path) {
                    LogU.i("startVlog --11--path=" + path);
                }

                @Override
                public void onError(String path, String msg) {
                    LogU.i("startVlog --22--path=" + path + "  ,errorMessage=" + msg);
                }
            });
        }
    }

    /**
     * This needs mVlogManager to be set, because it is dereferenced without a check.
     */
    private void stopVlog() {
        VlogTemplate vlogTemplate = mVlogManager.getVlogTemplate();
        TemplateSampleManager.getInstance().setVlogTemplate(vlogTemplate);

        stopRecord(true);
    }

    private void startHdr() {
        LocationUtils.getInstance(mContext).setGpsForCamera();
        StorageUtil.getAvailableMemory(mContext);
        mAppStartHdr = true;
        showNoPreview(Util.getStringById(R.string.camera_preview_msg_keep_stable), false);
        setCaptureState(2);

        mCurCamera.captureSuperHdr((code, progress, result) -> {
            if (code >= 0) {
                // If HDR synthesis is off, or the camera merges HDR itself, the shot is done here.
                // Otherwise the returned files are merged by generateHdr, and an empty list starts
                // nothing.
                if (!GlobalSetting.getInstance().isHdrSynthesisSwitch() || mCurCamera.getInfo().cameraHdrMerge) {
                    setCaptureState(1);
                } else if (result instanceof ArrayList) {
                    ArrayList<IFile> list = (ArrayList<IFile>) result;
                    if (list.size() > 0) {
                        generateHdr(list);
                    }
                }
                bStartDownCount = false;
            } else {
                setCaptureState(1);
                checkShootError(code, result);
                bStartDownCount = false;
            }

            // Passing true for bCanPreview asks the view to clear the no-preview state shown when
            // HDR started, on success and on error alike.
            showNoPreview(null, true);
        });
    }
}
