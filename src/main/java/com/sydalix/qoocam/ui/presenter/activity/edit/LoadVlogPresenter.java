/*
 * Generates a vlog video from a camera recording and reports progress to the view. A chain of
 * steps runs through mHandler: enter playback network mode, find the source media, load a
 * thumbnail, download the file, set up the stitcher, and once stabilization is prepared render the
 * template's key points into a flat video. Camera, download, stitcher and converter callbacks post
 * messages back to the handler, so the steps run one after another. They share mRemoteMedia,
 * mLocalVideoPath and mCurStepCount, which progress reporting and stopVlog both read. onResume
 * starts the chain, and onDestroy removes the download listener.
 */
package com.sydalix.qoocam.ui.presenter.activity.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.ToastUtils;
import com.sydalix.base.BasePresenter;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.MediaStoreUtils;
import com.sydalix.common.util.ThreadPoolManager;
import com.sydalix.file.IFile;
import com.sydalix.meidacore.bean.VideoMetaData;
import com.sydalix.meidacore.converter.VideoConverterNew;
import com.sydalix.meidacore.encoder.EncodeFormat;
import com.sydalix.meidacore.parser.BaseParser;
import com.sydalix.meidacore.parser.BasicInfo;
import com.sydalix.meidacore.renderer.KeyPointRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.LensUtil;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.DownLoadManager;
import com.sydalix.qoocam.model.media.manage.DownloadWorker;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.media.manage.RenderConfigUtil;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.template.VlogTemplate;
import com.sydalix.qoocam.model.thumbnail.ThumbnailManager;
import com.sydalix.qoocam.ui.presenter.callback.LoadVlogCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view receives the thumbnail, progress in the range 0 to 1, and the output path to share once
 * the export succeeds.
 */
public class LoadVlogPresenter extends BasePresenter<LoadVlogCallBack> {
    private static final String TAG = LoadVlogPresenter.class.getName();

    private ICamera mCamera;
    private Context mContext;

    /**
     * Number of steps the progress bar is divided into: download and render, each taking half the
     * bar.
     */
    private int MAX_STEP_COUNT = 2;

    private Media mRemoteMedia;
    private Bitmap mBmThumbnail;

    /**
     * Set to 0 while downloading and to 1 once save2DMedia begins. It sets the progress offset and
     * decides what stopVlog cancels.
     */
    private int mCurStepCount;
    /**
     * Makes onResume start the chain only on its first call.
     */
    private boolean isFirst;

    private static final int PULL_CAMERA_FILE = 100;
    private static final int GET_THUMBNAIL = 101;
    private static final int SHOW_THUMBNAIL = 102;
    private static final int START_DOWNLOAD = 103;
    private static final int START_EXPORT = 104;
    private static final int UPDATE_PROGRESS = 105;

    protected VideoConverterNew converter;
    private String mLocalVideoPath = null;
    private String mOutputPath = null;

    /**
     * Keyed by aspect ratio as a float. The lookup in save2DMedia needs the value from
     * Constants.RES_RATIO_ARRAY to equal one of these keys exactly.
     */
    private Map<Float, EncodeFormat> mFormatMap = new HashMap<>();
    private QooCamStitcher mQooCamStitcher;
    private BaseParser mMediaParser;
    /**
     * Set to true only by a successful converter completion. After that, stopVlog does nothing.
     */
    private boolean isGenerateVlogSussess;
    /**
     * Volatile so that a stop requested through stopVlog is seen by the stitcher and converter
     * callbacks that check it.
     */
    private volatile boolean isVlogStopped;

    public LoadVlogPresenter(Context context) {
        mRemoteMedia = null;
        mBmThumbnail = null;
        mCurStepCount = 0;
        isFirst = true;
        converter = null;
        mContext = null;
        mCamera = null;
        mQooCamStitcher = null;
        mMediaParser = null;

        mContext = context;
        mCamera = CameraManager.getInstance().getCamera();
        initEncodeFormat();
    }

    private void initEncodeFormat() {
        // Base 1080p-class sizes at a 10,000,000 bit rate. save2DMedia may double each side and
        // quadruple the bit rate.
        mFormatMap.put(9 / 16f, new EncodeFormat(1080, 1920, 10 * 1000 * 1000));
        mFormatMap.put(16 / 9f, new EncodeFormat(1920, 1080, 10 * 1000 * 1000));
        mFormatMap.put(1f, new EncodeFormat(1080, 1080, 10 * 1000 * 1000));
        mFormatMap.put(4 / 3f, new EncodeFormat(1440, 1080, 10 * 1000 * 1000));
        mFormatMap.put(3 / 4f, new EncodeFormat(1080, 1440, 10 * 1000 * 1000));
        // Creates the DCIM folders that the output path and the public copy are written under.
        FileUtils.createDcimFloders();
    }

    public void onResume() {
        if (isFirst) {
            isFirst = false;
            isGenerateVlogSussess = false;
            // A negative result code ends the chain here. isFirst is already false, so a later
            // onResume will not retry.
            CameraManager.getInstance().getCamera().enterPlaybackNetMode(new ICommandCallBack() {
                @Override
                public void onResult(int code, float progress, Object result) {
                    if (code >= 0) {
                        // For the camera type checked in isRhinoCamera, the template's selected
                        // media URI is used directly as the local file. No download happens, and
                        // getThumbnail goes straight to START_EXPORT.
                        if (isRhinoCamera()) {
                            mRemoteMedia = TemplateSampleManager.getInstance().getCurSelectMedia();
                            mLocalVideoPath = mRemoteMedia.getUri();
                        } else {
                            // Otherwise the pending download file is reused if there is one. A
                            // null result falls back to listing the camera's files.
                            mRemoteMedia = existVlogMeida();
                        }
                        if (mRemoteMedia != null) {
                            mHandler.sendEmptyMessage(GET_THUMBNAIL);
                        } else {
                            mHandler.sendEmptyMessage(PULL_CAMERA_FILE);
                        }
                    }
                }
            });
        }
    }

    private Media existVlogMeida() {
        Media media = null;
        IFile curDownloadFile = TemplateSampleManager.getInstance().getCurDownloadFile();
        if (curDownloadFile != null) {
            // Converts the camera-side file description into a Media.
            media = (Media) mCamera.getFileInfoConverter().forward(curDownloadFile);
            LogU.i("existVlogMeida media--00--" + media.toString());
        }
        return media;
    }

    public void onDestroy() {
        // Removes the listener that startDownloadFile registers.
        DownLoadManager.getInstance().unRegisterDownloadStateListener(downLoadListener);
    }

    /**
     * Pull video metadata in the camera, and then download the video.
     */
    private void pullCameraFile() {
        // Only a successful call that returns a non-empty list moves the chain on, using the first
        // video. Otherwise nothing further happens.
        FileManager.FileOperationsCallBack remoteCallBack = new FileManager.FileOperationsCallBack() {
            @Override
            public void onFinish(int statusCode, Object object) {
                if (statusCode >= 0) {
                    List<Media> listCameraVideo = FileManager.getInstance().getListCameraVideo();
                    if (listCameraVideo != null && listCameraVideo.size() > 0) {
                        mRemoteMedia = listCameraVideo.get(0);
                        mHandler.sendEmptyMessage(GET_THUMBNAIL);
                    }
                }
            }
        };

        // Album version 1 cameras use the older list call. All others use the version 2 call with
        // "all", 0 and 20.
        if (mCamera != null && mCamera.isConnect()) {
            if (CameraManager.getInstance().getCurCamera() != null &&
                    CameraManager.getInstance().getCurCamera().getInfo().getAlbumVersion() == 1) {
                FileManager.getInstance().getRemoteFileList(remoteCallBack, 0);
            } else {
                FileManager.getInstance().getRemoteFileVersion2(remoteCallBack, "all",
                        0, 20);
            }
        }
    }

    private void startDownloadFile() {
        // Resets the step so download progress fills the first half of the bar and stopVlog stops
        // the download.
        mCurStepCount = 0;
        List<Media> downloader = new ArrayList<Media>();
        downloader.add(mRemoteMedia);
        DownLoadManager.getInstance().download(downloader);
        // The listener is registered before startDownload, so progress and finish events from this
        // download reach it.
        DownLoadManager.getInstance().registerDownloadStateListener(downLoadListener);
        DownLoadManager.getInstance().startDownload();
    }

    /**
     * Get video thumbnails for display.
     */
    private void getThumbnail() {
        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {
                // A cached thumbnail file takes priority. Only if it cannot be decoded is a 640 by
                // 1280 thumbnail fetched from the camera and converted from fisheye to a plane
                // image.
                mBmThumbnail = BitmapFactory.decodeFile(FileUtils.CACHE_DIR + File.separator + "vlog_thumbnail.thumb");
                if (mBmThumbnail == null) {
                    IFile iFile = mCamera.getFileInfoConverter().backward(mRemoteMedia);
                    Bitmap bitmapSource = mCamera.getThumbnail(iFile, 640, 1280);
                    Bitmap planeBitmap = ThumbnailManager.getInstance().fisheyeToPlane(mRemoteMedia, bitmapSource, false, true, false);
                    mBmThumbnail = planeBitmap;
                }
                // Both messages go to the same handler in this order, so the thumbnail is shown
                // before the next step begins.
                mHandler.sendEmptyMessage(SHOW_THUMBNAIL);
                if (isRhinoCamera()) {
                    mHandler.sendEmptyMessage(START_EXPORT);
                } else {
                    mHandler.sendEmptyMessage(START_DOWNLOAD);
                }
            }
        });
    }

    /**
     * check whether the current camera is rhino
     *
     * @return true-rhino, false-not
     */
    private boolean isRhinoCamera() {
       // Camera type 260 selects the path without a download. It also makes one export span the
       // whole progress bar.
       if( CameraManager.getInstance().getCameraType()==260){
           return true;
       }else {
           return false;
       }
    }

    /**
     * If user exits the export vlog page, please call this method.
     */
    public void stopVlog() {
        // isVlogStopped is set first so that a pending stabilizationPrepared will not start
        // save2DMedia and a cancelled conversion shows no failure toast. Step 0 stops the
        // download, and step 1 cancels a running converter.
        if (!isGenerateVlogSussess) {
            isVlogStopped = true;
            if (mCurStepCount == 0) {
                DownLoadManager.getInstance().stop();
            } else {
                if (converter != null && converter.isConvertering()) {
                    converter.cancel();
                }
            }
        }
    }

    public boolean isVlogGenerateSussess() {
        return isGenerateVlogSussess;
    }

    /**
     * Update the download and the render progress;
     */
    private void updateProgress(int percent) {
        // Example: with two steps, render step 1 at 40 percent gives 0.5 * 40 / 100 + 0.5 * 1 =
        // 0.7, while the download at 40 percent gives 0.2. Without a download, 40 percent maps
        // straight to 0.4.
        float perProgress = 1.0f / MAX_STEP_COUNT;
        float progress;
        if (isRhinoCamera()) {
            progress = percent / 100f;
        } else {
            progress = perProgress * percent / 100 +
                    perProgress * mCurStepCount;
        }
        if (getView() != null) {
            getView().updateProgress(progress);
        }
    }

    /**
     * An index outside RES_RATIO_ARRAY falls back to 3:4.
     */
    private float getResolutionRatioByIndex(int resolutionRatio) {
        float resRatio = 3 / 4f;
        if (resolutionRatio >= 0 && resolutionRatio < Constants.RES_RATIO_ARRAY.length) {
            resRatio = Constants.RES_RATIO_ARRAY[resolutionRatio];
        }
        return resRatio;
    }

    /**
     * With no template, index 0 is used.
     */
    public float getResolutionRatio() {
        VlogTemplate vlogTemplate = TemplateSampleManager.getInstance().getVlogTemplate();
        int resolutionRatio = 0;
        if (vlogTemplate != null) {
            resolutionRatio = vlogTemplate.getResolutionRatio();
        }

        return getResolutionRatioByIndex(resolutionRatio);
    }

    private void save2DMedia() {
        // The step is set before the early returns below, so even when nothing starts, stopVlog
        // takes the converter branch.
        mCurStepCount = 1;
        VlogTemplate vlogTemplate = TemplateSampleManager.getInstance().getVlogTemplate();
        // Without a local file, nothing is exported and the view is not told.
        if (this.mLocalVideoPath == null) {
            return;
        }
        // Prevents a second conversion from starting while one is running.
        if (converter != null && converter.isConvertering()) {
            LogU.e("converter busy!");
            return;
        }

        // Replaces the parser built in setupQooCamStitcher with a new one for the same file.
        // canExport4KVideoPlane reads from this parser.
        mMediaParser = new BaseParser(this.mLocalVideoPath);
        int videotrackcountTemp = mMediaParser.getInfo().getVideoTrackCount();
        boolean is4KPlane = canExport4KVideoPlane();
        KeyPointRender render = new KeyPointRender(mContext);
        render.setQooCamStitcher(mQooCamStitcher);
        RenderConfig config = RenderConfigUtil.getPlaneConfig(mRemoteMedia);

        // One input texture per video track in the downloaded file.
        config.inputTextureCount = videotrackcountTemp;
        LogU.i(" config.inputTextureCount= " + config.inputTextureCount);
        render.setRenderConfig(config);
        render.setVideoPath(mLocalVideoPath);
        render.setPoints(vlogTemplate.getPoints());
        float resolutionRatio = getResolutionRatioByIndex(vlogTemplate.getResolutionRatio());
        // Copied so the scaling below does not change the shared entry in mFormatMap.
        EncodeFormat encodeFormat = EncodeFormat.copy(mFormatMap.get(resolutionRatio));
        int scaleIndex = 1;

        // Both the global 4K setting and a 4K-capable source are needed. For example, 16:9 becomes
        // 3840 by 2160 at 40,000,000 bit rate.
        if (GlobalSetting.getInstance().is4KPlaneVideo() && is4KPlane) {
            scaleIndex = 2;
        }
        encodeFormat.width = scaleIndex * encodeFormat.width;
        encodeFormat.height = scaleIndex * encodeFormat.height;

        encodeFormat.videoBitrate = encodeFormat.videoBitrate * scaleIndex * scaleIndex;

        LogU.i("resolution=  " + encodeFormat.width + "x" + encodeFormat.height + " scale " + scaleIndex);
        // The output is written to the private DCIM folder. A copy goes to the public folder on
        // success.
        mOutputPath = getOutputFileName();
        converter = new VideoConverterNew(mContext, this.mLocalVideoPath, mOutputPath, render);
        if (GlobalSetting.getInstance().isPlaneWatermarkSwitch()) {
            converter.setPlaneLogoVisible(true);
        }
        converter.setVideoConverterListener(new VideoConverterNew.VideoConverterListener() {

            @Override
            public void onProgressUpdate(float progress) {
                LogU.i(TAG, "onProgressUpdate progress " + progress);
                // Converts the converter's 0 to 1 progress into a percent for the handler.
                postSingleStepProgress((int) (progress * 100));
            }

            @Override
            public void onComplete(boolean success) {
                // On failure isGenerateVlogSussess stays false, so stopVlog can still cancel; a
                // failure that is not the user's stop clears the progress and is told as a toast.
                if (success) {
                    isGenerateVlogSussess = true;
                    FileManager.getInstance().changeFileList(mOutputPath, 101);
                    postSingleStepProgress(100);
                    LogU.i("install11   --11--11--=" + mOutputPath);
                    // Copies the result to the public DCIM folder asynchronously under a name
                    // built from the current time in milliseconds.
                    MediaStoreUtils.saveMediaSourceToDCIMAsync(18, mOutputPath, FileUtils.QOOCAM_DIR_DCIM_PUBLIC
                            + System.currentTimeMillis() + ".mp4", false);
                    // Sharing is asked for one second after completion, and only if a view is
                    // still attached.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                getView().shareMedia(mOutputPath);
                            }
                        }
                    }, 1000);
                } else if (!isVlogStopped) {
                    mHandler.post(() -> {
                        if (getView() != null) {
                            getView().updateProgress(0);
                        }
                        ToastUtils.showLong(Util.getStringById(R.string.album_export_popup_msg_export_failed));
                    });
                }
            }

        });
        int converterType = 1;
        converter.setVideoFrameRateMode(converterType);
        converter.start(encodeFormat);
    }

    /**
     * True when the file has more than one video track or either side is at least 3840. For
     * example, 3840 by 1920 qualifies.
     */
    private boolean canExport4KVideoPlane() {
        BasicInfo basicInfo = mMediaParser.getInfo();
        if (basicInfo.getVideoTrackCount() > 1 || basicInfo.getResolution().getWidth() >= 3840
                || basicInfo.getResolution().getHeight() >= 3840) {
            return true;
        }
        return false;
    }

    /**
     * Routes progress through the handler so that updateProgress and the view update run on the
     * handler's thread.
     */
    private void postSingleStepProgress(int iProgress) {
        Message message = mHandler.obtainMessage(UPDATE_PROGRESS);
        message.arg1 = iProgress;
        mHandler.sendMessage(message);
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that built the
     * presenter.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PULL_CAMERA_FILE:
                    pullCameraFile();
                    break;

                case GET_THUMBNAIL:
                    getThumbnail();
                    break;

                case SHOW_THUMBNAIL:
                    if (getView() != null) {
                        getView().showVlogThumbnail(mBmThumbnail);
                    }
                    break;

                case START_DOWNLOAD:
                    startDownloadFile();
                    break;

                case START_EXPORT:

                    setupQooCamStitcher();
                    break;

                case UPDATE_PROGRESS:
                    int percent = msg.arg1;
                    updateProgress(percent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Listen the download progress.
     */
    private DownLoadManager.IDownLoadListener downLoadListener = new DownLoadManager.IDownLoadListener() {
        @Override
        public void onDownLoadStateChange(String fileName, String path, DownloadWorker.DOWNLOAD_STATE download_state) {
            LogU.i(TAG, "state=" + download_state + "  ,name=" + fileName);
            switch (download_state) {
                // Builds the local path from the download folder and the camera name. It adds a
                // Proxy subfolder for names ending in MP4 when proxy download is on or the media
                // is 10-bit, for example .../name/Proxy/X.MP4.
                case FINISH:
                    if (fileName != null) {
                        String dir = FileUtils.getCameraDownloadDir() + File.separator + CameraManager.getInstance().getCamera().getName() + File.separator;
                        if (GlobalSetting.getInstance().isDownloadProxyFileSwitch() || mRemoteMedia.getBits() == 10) {
                            if (fileName.endsWith("MP4")) {
                                dir += "Proxy" + File.separator;
                            }
                        }
                        mLocalVideoPath = dir + fileName;
                    }
                    break;

                // Fills the download half of the bar, then starts stitcher setup.
                case ALL_FINISH:
                    postSingleStepProgress(100);
                    mHandler.sendEmptyMessage(START_EXPORT);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgressChanged(String name, int percent) {
            LogU.i(TAG, "percent  --00--=" + percent + "  ,name=" + name);
            postSingleStepProgress(percent);
        }
    };


    /**
     * Set up the stitcher with stabilization and lens parameters; export starts once stabilization is prepared.
     */
    protected void setupQooCamStitcher() {
        LogU.i("setupQooCamStitcher");
        mQooCamStitcher = new QooCamStitcher();
        mQooCamStitcher.setStabilizationMode(QooCamStitcher.ANTISHAKE_STABILIZATION);
        mQooCamStitcher.setStablizationEnable(true);
        // The export starts only from this callback, and is skipped if stopVlog has already been
        // called.
        mQooCamStitcher.setStabilizationPreparedListener(new QooCamStitcher.StabilizationPreparedListener() {
            @Override
            public void stabilizationPrepared(Boolean aBoolean) {
                LogU.i("stabilizationPrepared ");
                if (!isVlogStopped) {
                    save2DMedia();
                }
            }
        });

        List<String> lensParamStrList = new ArrayList<>();
        // LensUtil fills the list with lens parameters for the media type and URI.
        LensUtil.getLensParams(mRemoteMedia.getMediaType(), mRemoteMedia.getUri(), lensParamStrList);
        LogU.i("lensParamStrList  size " + lensParamStrList.size());
        // 2: front/back (default), 0: top/bottom, 1: left/right
        int layoutMode = 2;
        // mMediaParser is created here from the local video so the layout can be read before
        // save2DMedia runs. Without a local path, layoutMode stays at 2.
        if (mLocalVideoPath != null) {
            mMediaParser = new BaseParser(mLocalVideoPath);
            String layout = mMediaParser.getInfo().getLayout();
            if (BasicInfo.LAYOUT_FISHEYE_FB_EQUI.equals(layout)) {
                layoutMode = 2;
            } else if (BasicInfo.LAYOUT_FISHEYE_TB_EQUI.equals(layout)) {
                layoutMode = 0;
            } else if (BasicInfo.LAYOUT_FISHEYE_LR_EQUI.equals(layout)) {
                layoutMode = 1;
            }
        }
        LogU.i("layoutMode " + layoutMode);
        mQooCamStitcher.setLensParamList(lensParamStrList, layoutMode);

        VideoMetaData videoMetaData = new VideoMetaData(mLocalVideoPath, -1, -1, -1L);
        mQooCamStitcher.setMataData(videoMetaData);
        // Starting the stitcher on the local file eventually leads to stabilizationPrepared.
        mQooCamStitcher.start(mLocalVideoPath);
        mQooCamStitcher.setIsVideo(true);
        mQooCamStitcher.setMediaWarppingType(true);
    }

    /**
     * Output name: the name from getFileNameFromPath, an underscore, the current milliseconds and
     * .mp4, placed in the private DCIM folder. Returns null when there is no local file.
     */
    private String getOutputFileName() {
        if (this.mLocalVideoPath == null) {
            LogU.e("video path is null ");
            return null;
        }
        String dsfileName = FileUtils.getFileNameFromPath(this.mLocalVideoPath);
        dsfileName = dsfileName + "_" + System.currentTimeMillis();
        dsfileName = FileUtils.QOOCAM_DIR_DCIM_PRIVATE + dsfileName + ".mp4";
        LogU.i("getOutputFileName " + dsfileName);
        return dsfileName;
    }
}
