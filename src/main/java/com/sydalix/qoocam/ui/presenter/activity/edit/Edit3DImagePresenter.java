/*
 * Drives an editor for a single 3D image by wiring a CircusRenderer, a QooCamStitcher and the
 * attached view together. set3DImagePath reads the image size, builds the renderer and loads the
 * source pixels on a background thread; once the renderer reports initialization, a stitcher is
 * started, and its prepared callback hands its native pointer to the renderer and prepares it,
 * which moves the editor to the ready state. The shared integer mProcessState holds the current
 * mode and is pushed both to the renderer through updateStatus and to the view through
 * updateViews; refocus and crop settings are committed by done and restored by cancel. Export code
 * 200 screenshots a flat image into the private DCIM folder, while code 201 captures the full
 * image and copies it to the system album. set3DImagePath must run before nearly every other
 * method, since they dereference the renderer and file name it creates.
 */
package com.sydalix.qoocam.ui.presenter.activity.edit;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Size;
import android.view.Surface;

import com.blankj.utilcode.util.ScreenUtils;
import com.sydalix.base.BasePresenter;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.MD5Encoder;
import com.sydalix.common.util.MediaStoreUtils;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.meidacore.bean.CropParam;
import com.sydalix.meidacore.bean.RefocusParam;
import com.sydalix.meidacore.bean.VideoMetaData;
import com.sydalix.meidacore.decoder.ImageDataDecoder;
import com.sydalix.meidacore.renderer.CircusRenderer;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.presenter.callback.Edit3DImageCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Edit3DImagePresenter extends BasePresenter<Edit3DImageCallBack> {

    /**
     * Aspect ratios picked by mCurrentRatioIndex; the chosen entry and DEFAULT_FOV go to
     * Util.caculateFovy to set the renderer's field of view, so index 0 gives ratio 0.75 and index
     * 2 gives 16/9.
     */
    public static float[] RES_RATIO_ARRAY = {0.75f, 0.5625f, 16f / 9f, 1f, 4f / 3f};
    private Context mContext = null;
    private CircusRenderer mCircusRenderer = null;
    private String m3DImagePath = null;
    private Surface mSurface = null;
    private String mFileName = null;

    private String mOutputPath = "";
    private String mQooCamAlbumPath  = "";
    private String mCurrentFilePath = null;
    private Size mSourceImageResolution = null;
    private int mScreenWidth;

    private QooCamStitcher mQooCamStitcher;

    public int getProcessState() {
        return mProcessState;
    }

    /**
     * Mode values used here: 0 preparing, 2 ready, 3 refocusing, 4 cropping, and 5 set after a
     * commit, a stop or a finished defocus pass; updateViews has no case for 5.
     */
    private int mProcessState = 0;


    /**
     * Filled at most once by loadBitmapResource from its worker thread, one decoded bitmap per
     * file in the cache directory.
     */
    final List<Bitmap> mBitmapArray = new ArrayList<>();
    /**
     * Last committed refocus and crop settings; null means nothing is committed, and cancel,
     * startRefocus and startCrop reapply them to the renderer.
     */
    private RefocusParam mRefocusDoneParam = null;
    private CropParam mCropDoneParam = null;
    /**
     * Ratio value handed in by the view through setCropAspectRatio and stored on the crop
     * parameters when a crop is committed.
     */
    private int mCurrentRatio = 0;
    private boolean mIsFirstLoad = true;

    /**
     * Latest crop rectangle reported by the view; an empty rectangle means there is no pending
     * crop to push in done, and cancel empties it.
     */
    private RectF mCurrentCropRectF = new RectF();

    private final float DEFAULT_FOV = 110f;

    public Edit3DImagePresenter(Context context) {
        mContext = context;
    }

    /**
     * Pending handler posts are removed first so queued view callbacks do not run after detaching;
     * then the renderer is destroyed and the stitcher released.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCircusRenderer != null) {
            mCircusRenderer.destroy();
        }
        if (mQooCamStitcher != null) {
            mQooCamStitcher.release();
            mQooCamStitcher = null;
        }
    }

    /**
     * inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating
     * pixels, and that size is what initCircusRenderer uses to construct the renderer, so the size
     * must be read first.
     */
    public void set3DImagePath(String strImgPath) {
        m3DImagePath = strImgPath;
        mFileName = FileUtils.getFileNameFromPath(m3DImagePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(m3DImagePath, options);
        mSourceImageResolution = new Size(options.outWidth, options.outHeight);
        mScreenWidth = ScreenUtils.getAppScreenWidth();
        initCircusRenderer();
        // Loading the full pixel data runs off the calling thread, and the completion is posted
        // through mHandler so the view callback runs on the thread whose looper the handler was
        // created on.
        new Thread(() -> {
            mCircusRenderer.loadSrcMatRGBA(m3DImagePath);
            mHandler.post(() -> {
                if (getView() != null) {
                    getView().loadSrcMatEnd();
                }
            });
        }).start();
    }


    public CircusRenderer getCircusRenderer() {
        return mCircusRenderer;
    }

    /**
     * init stabilization unit.
     * create qooCamStitching object.
     * set mediaWarpping type
     * set meta data.
     * setStabilization PreparedListener
     */
    private void setupQooCamStitcher() {
        // Called from the renderer's onInitialize callback, so the renderer already exists when
        // its native pointer setter and preparedCircus are used here.
        LogU.i("setupQooCamStitcher ");
        mQooCamStitcher = new QooCamStitcher();
        // The listener is registered before start so it is in place when the stitcher reports
        // readiness.
        mQooCamStitcher.setStabilizationPreparedListener(loaded -> {
            // A null result counts as loaded, just like true; only an explicit false leads to the
            // not-supported message.
            if (loaded == null || loaded) {
                mQooCamStitcher.setMediaWarppingType(false);
                // Warping type is set before the native pointer is handed over, and preparedCircus
                // comes last; it leads to onCircusPrepared, which switches the editor to the ready
                // state.
                mCircusRenderer.setQooCamStitcher(mQooCamStitcher.getNativePtr());
                mCircusRenderer.preparedCircus();
            } else {
                if (getView() != null) {
                    getView().showFileNotSupported();
                }
            }
        });
        VideoMetaData videoMetaData = new VideoMetaData("",-1,1,0L);
        videoMetaData.nbFrames = -1;
        mQooCamStitcher.setMataData(videoMetaData);
        mQooCamStitcher.start(m3DImagePath);
    }

    private void initCircusRenderer() {
        // Field initializers, including mCurrentRatioIndex, have already run at construction, so
        // the initial FOV uses ratio index 0 (0.75).
        mCircusRenderer = new CircusRenderer(mContext, mSourceImageResolution.getWidth() , mSourceImageResolution.getHeight());
        mCircusRenderer.setImagePath(m3DImagePath);
        mCircusRenderer.setFov(Util.caculateFovy(RES_RATIO_ARRAY[mCurrentRatioIndex], DEFAULT_FOV));
        mCircusRenderer.setTextureSurfaceListener(new Renderer.TextureSurfaceListener() {
            @Override
            public void onSurfaceCreated(Surface surface) {
                LogU.i("dsj surfaceCreated");
                mSurface = surface;
            }

            @Override
            public void onInitialize() {
                setupQooCamStitcher();
            }
        });

        // Two binary assets are read and passed to the renderer as its depth parameters and depth
        // data.
        AssetManager assetManager = mContext.getAssets();
        byte[] depthParam = FileUtil.readAsset(assetManager, "upwc.param.bin");
        byte[] depthData = FileUtil.readAsset(assetManager, "upwc.bin");
        mCircusRenderer.setDepthParams(depthParam, depthData);

        mCircusRenderer.setRefocusEventListener(new CircusRenderer.RefocusEventListener() {
            @Override
            public void onCircusPrepared() {
                // Renderer ready: state 2 shows the ready UI and is mirrored into the renderer.
                mProcessState = 2;
                updateViews();
                mCircusRenderer.updateStatus(mProcessState);
            }

            @Override
            public void onDefocusArray2Finished() {
                // The defocus pass is complete, so state becomes 5 and the cached images are
                // decoded in the background.
                mProcessState = 5;
                updateViews();
                mCircusRenderer.updateStatus(mProcessState);
                loadBitmapResource();
            }

            @Override
            public void onDefocusSpecificFinished() {
                LogU.i("dsj onDefocusSpecificFinished");
                updateViews();
                getView().refocusFinished();
            }

            @Override
            public void onChangeSkyFinished() {
                updateViews();
            }

            @Override
            public void onChangeHumanFinished() {

            }

            @Override
            public void onCropMatrixUpdated() {

            }

            @Override
            public void onError(final String errorMessage) {
                // Error and gesture callbacks post to mHandler so view calls happen on the
                // handler's thread rather than the renderer's.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getView().showToast("refocus init and process Error:" + errorMessage);
                    }
                });
            }

            @Override
            public void updateImageAreaInWindow(RectF rectF) {
                LogU.i("updateImageAreaInWindow " + rectF);
                getView().updateImageAreaInWindow(rectF);
                // The flag only drops from true to false here on the first area update.
                if (mIsFirstLoad) {
                    mIsFirstLoad = false;
                }
            }

            @Override
            public void onScaleFinished() {
                // After a scale or an offset the image differs from its start, so the reset button
                // is enabled.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Edit3DImagePresenter.this.getView().setResetEnable(true);
                    }
                });
            }

            @Override
            public void onOffsetFinished() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Edit3DImagePresenter.this.getView().setResetEnable(true);
                    }
                });
            }

            @Override
            public void onDefocusStart() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getView().showLoadingDialog();
                    }
                });
            }

            @Override
            public void onTestAPIsFinished() {

            }
        });
        mCircusRenderer.setIfCalDepth(true);
    }

    /**
     * Sets state 5 on the renderer without touching the views, since updateViews has no case for
     * 5.
     */
    public void stopRefocus() {
        mProcessState = 5;
        if (mCircusRenderer != null) {
            mCircusRenderer.updateStatus(mProcessState);
        }
    }

    /**
     * The view switches to the refocus UI first; a committed crop is reapplied before refocus so
     * refocusing works on the committed framing.
     */
    public void startRefocus() {
        LogU.i("start refocus " + mRefocusDoneParam);
        mProcessState = 3;  // state refocusing
        updateViews();

        if (mCropDoneParam != null) {
            LogU.i("mCropDoneParam = " + mCropDoneParam);
            mCircusRenderer.setCropParam(mCropDoneParam);
        }
        // With a committed refocus the slider shows its strength truncated to int, e.g. 72.6
        // becomes 72, and reset is enabled; otherwise the slider shows 50 with the flag false and
        // reset is disabled.
        if (mRefocusDoneParam != null) {
            getView().setBlurStrength((int) mRefocusDoneParam.getStrength(), true);
            mCircusRenderer.setRefocusParam(mRefocusDoneParam);
            getView().setResetEnable(true);
        } else {
            getView().setBlurStrength(50, false);
            getView().setResetEnable(false);
        }
        if (mCircusRenderer != null) {
            mCircusRenderer.updateStatus(mProcessState);
        }
        // Marks that a refocus session was opened; reset and getNextRatioIndex clear it.
        mRefocused = true;
    }
    /**
     * Depends on mFileName from set3DImagePath; before that call the name is null and startsWith
     * throws.
     */
    public boolean isSingleLenEye() {
        return mFileName.startsWith("S180") || mFileName.startsWith("C180");
    }

    /**
     * A committed refocus is reapplied so the crop preview shows it; the renderer crop is cleared
     * before the view is given the committed ratio and mask area, or reset with ratio 0 when none
     * exists.
     */
    public void startCrop() {
        LogU.i("start crop ");
        mProcessState = 4;
        updateViews();
        if (mRefocusDoneParam != null) {
            mCircusRenderer.setRefocusParam(mRefocusDoneParam);
        }
        mCircusRenderer.resetCrop();
        if (mCropDoneParam != null) {
            LogU.i(" mask area "+mCropDoneParam);
            mCircusRenderer.resetCrop();
            getView().setCropAspectRatio(mCropDoneParam.getRatio());
            getView().setCropMaskArea(mCropDoneParam.getMaskArea() );
            getView().setResetEnable(true);
        } else {
            getView().setResetEnable(false);
            getView().resetCropViews();
            getView().setCropAspectRatio(0);

        }
        if (mCircusRenderer != null) {
            mCircusRenderer.updateStatus(mProcessState);
            mCircusRenderer.toggleScissor(false);
        }
    }

    /**
     * Commits the mode being edited and then always moves to state 5, even when the mode was
     * neither crop nor refocus and nothing was committed.
     */
    public void done() {
        LogU.i(" done " + mProcessState);
        if (mProcessState == 4) {   // crop
            // A pending rectangle from the view is pushed to the renderer first so the crop
            // parameters read next include it.
            if (!mCurrentCropRectF.isEmpty())
                mCircusRenderer.updateCropRect(mCurrentCropRectF,true);
            mCropDoneParam = new CropParam(mCircusRenderer.getCropParam());
            mCropDoneParam.setRatio(mCurrentRatio);
        } else if (mProcessState == 3) {  // refocus
            RefocusParam refocusParam = mCircusRenderer.getRefocusParam();
            LogU.i("done " + refocusParam);
            // A refocus session that never actually refocused clears any earlier committed refocus
            // instead of keeping it.
            if (refocusParam.isHasRefocused()) {
                mRefocusDoneParam = new RefocusParam(mCircusRenderer.getRefocusParam());
            } else {
                mRefocusDoneParam = null;
            }
        } else {
            LogU.e(" invalid state " + mProcessState);
        }
        LogU.i(" done mCropDoneParam= " + mCropDoneParam + " mRefocusDoneParam= " + mRefocusDoneParam);
        setProcessState(5);
    }

    /**
     * Undoes the session: committed crop and refocus are reapplied, or the renderer's crop and
     * refocus are reset when none exist, then state 2 brings back the ready UI.
     */
    public void cancel() {
        LogU.i("cancel " + mProcessState + " mRefocusDoneParam= " + mRefocusDoneParam + " mCropDoneParam = " + mCropDoneParam);
        //1.restore
        mCurrentCropRectF.setEmpty();
        if (mCropDoneParam != null) {
            mCircusRenderer.setCropParam(mCropDoneParam);
        } else {
            mCropDoneParam = null;
            getCircusRenderer().resetCrop();
        }
        if (mRefocusDoneParam != null) {
            mCircusRenderer.setRefocusParam(mRefocusDoneParam);
        } else {
            getCircusRenderer().resetRefocus();
            mRefocusDoneParam = null;
        }
        // Reset stays disabled only when neither a crop nor a refocus is committed; otherwise it
        // is enabled and the crop photo view is shown.
        if (mCropDoneParam == null && mRefocusDoneParam == null) {
            getView().setResetEnable(false);
        } else {
            getView().setResetEnable(true);
            getView().showCropPhotoView();
        }
        setProcessState(2);
    }

    public int getCurrentRatioIndex() {
        return mCurrentRatioIndex;
    }

    /**
     * Resets ratio index, refocus and rotation in the renderer and recomputes the FOV for ratio
     * 0.75; the committed crop and refocus fields are left as they are.
     */
    public void reset() {
        LogU.i("reset " + mProcessState);
        mRefocused = false;
        mCurrentRatioIndex = 0;
        getCircusRenderer().resetRefocus();
        getCircusRenderer().resetRotate();
        mCircusRenderer.setFov(Util.caculateFovy(RES_RATIO_ARRAY[mCurrentRatioIndex], DEFAULT_FOV));
    }

    /**
     * Each call writes into a new directory named from the file name plus the current millisecond
     * time, created if missing; on success the saved path is handed to the view's share action on
     * the UI thread.
     */
    public void saveImageAndDepth() {
        getView().showLoadingDialog();

        String  mOutImageDir = FileUtils.CACHE_DIR  + "/" + mFileName + System.currentTimeMillis();
        File file = new File(mOutImageDir);
        if(!file.exists()){
            file.mkdirs();
        }
        mCircusRenderer.setOutImageDir(mOutImageDir);

        mCircusRenderer.screenshotAndSaveDepth(new Renderer.CaptureListener() {
            @Override
            public void onComplete(final String path) {
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().share3DPhoto(path);
                    }
                });
            }

            @Override
            public void onError(String path, String errorMessage) {
                ThreadUtils.postOnUiThread(() -> {
                    if (getView() != null) {
                        getView().dismissWaitingDialog();
                        getView().showToast("save error:" + errorMessage);
                    }
                });
            }
        });
    }

    /**
     * cycles through the indices of RES_RATIO_ARRAY, wrapping back to 0.
     */
    private int mCurrentRatioIndex = 0;
    private boolean mRefocused = false;

    /**
     * Advances rather than just reads: index 4 wraps to 0, index 2 becomes 3, the FOV is
     * recomputed for the new ratio, and any refocus-session flag is cleared.
     */
    public int getNextRatioIndex() {
        if (mCurrentRatioIndex < RES_RATIO_ARRAY.length - 1) {
            mCurrentRatioIndex += 1;
        } else {
            mCurrentRatioIndex = 0;
        }
        mCircusRenderer.setFov(Util.caculateFovy(RES_RATIO_ARRAY[mCurrentRatioIndex], DEFAULT_FOV));
        if (mRefocused) {
            mRefocused = false;
        }
        return mCurrentRatioIndex;
    }

    public void setCropAspectRatio(int initValue) {
        mCurrentRatio = initValue;
    }

    public void setCurrentCropRect(RectF rectF) {
        mCurrentCropRectF.set(rectF);
    }

    /**
     * Decoding runs only while the list is empty, so later calls reuse the same bitmaps; if the
     * cache directory cannot be listed, listFiles returns null and no bitmap is added, but message
     * 0 is still sent.
     */
    private void loadBitmapResource() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mBitmapArray.size() == 0) {
                    File _cacheDir = new File(FileUtils.CACHE_DIR);
                    File[] files = _cacheDir.listFiles();
                    LogU.i("dsj start to decode image");
                    Bitmap bitmap;
                    if (files != null) {
                        for (File file:files) {
                            bitmap = ImageDataDecoder.loadImage(file.getAbsolutePath());
                            mBitmapArray.add(bitmap);
                        }
                    }
                }
                LogU.i("dsj decode Image finished. mBitmapArray size = " + mBitmapArray.size());

                mHandler.sendMessage(mHandler.obtainMessage(0));
            }
        }).start();
    }

    private String TAG = "Edit3DImagePresenter";
    private String mVrbackgroundPath = FileUtils.CACHE_DIR +"/vrtest.jpg";
    /**
     * Code 200 saves a flat image and 201 a VR image; any other code does nothing, and the
     * platform name is only logged.
     */
    public void exportMedia(String platformName, int sharePlatformType) {
        LogU.i(TAG, "exportMedia platformName:" + platformName +" ,exportType:" + sharePlatformType);
        switch (sharePlatformType) {
            case 200:
                save2DMedia();
                break;
            case 201:
                 saveVrMedia();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same codes as exportMedia, producing preview bitmaps instead of saved files.
     */
    public void getSharePreview(int exportType) {
        LogU.i(TAG, "getSharePreview" +"  exportType:" + exportType);
        switch (exportType) {
            case 200:
                get2DPhoto();
                break;
            case 201:
                getVrPhoto();
                break;
            default:
                break;
        }
    }

    /**
     * Names starting with S180 or C180 get no watermark for the preview; both callbacks switch the
     * watermark back on, whatever its value before.
     */
    private void get2DPhoto() {
        LogU.i(TAG, "getSharePreview" +"  get2DPhoto:" + mFileName);
        if (isSingleLenEye()){ //single len eye has no water mark
            mCircusRenderer.setPlaneWatermarkSwitch(false);
        }
        mCircusRenderer.screenshot(FileUtils.REFOCUS_CACHE_DIR+"/refocus.jpg", new Renderer.CaptureListener() {
            @Override
            public void onComplete(String path) {
                mCircusRenderer.setPlaneWatermarkSwitch(true);
                Bitmap bitmap =  FileUtil.loadImage(path);
                if (bitmap!=null) {
                    ThreadUtils.postOnUiThread(() -> {
                        if (getView()!=null) {
                            getView().loadSrcPath(m3DImagePath);
                            getView().postSharePreview(bitmap, 200);
                        }
                    });
                }
            }

            @Override
            public void onError(String path, String errorMessage) {
                mCircusRenderer.setPlaneWatermarkSwitch(true);
            }
        });
    }

    /**
     * The output is scaled to screen width keeping the aspect ratio, e.g. a 4000x2000 source on a
     * 1080 px wide screen gives scale 0.27 and 1080x540; the capture callback is registered before
     * a new frame is requested.
     */
    private void getVrPhoto() {
        if (mCircusRenderer != null) {
            float outScale = mScreenWidth / (float) mSourceImageResolution.getWidth();
            int outWidth = (int) (mSourceImageResolution.getWidth()* outScale);
            int outHeight = (int) (mSourceImageResolution.getHeight() * outScale);
            mCircusRenderer.capture(outWidth, outHeight, (bitmap) -> {
                if (bitmap != null) {
                    ThreadUtils.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView()!=null) {
                                getView().loadSrcPath(m3DImagePath);
                                getView().postSharePreview(bitmap, 201);
                            }
                        }
                    });
                }
            });
            mCircusRenderer.onNewFrame();
        }
    }

    /**
     * The watermark is turned off only when the global setting disables it, and both callbacks
     * turn it back on.
     */
    private void save2DMedia(){
        LogU.i("dsj save called");
        if (getView() != null) {
            getView().showLoadingDialog();
        }
        if (!GlobalSetting.getInstance().isPlaneWatermarkSwitch()) {
            // watermark is turned off in settings
            mCircusRenderer.setPlaneWatermarkSwitch(false);
        }
        mCircusRenderer.screenshot(FileUtils.REFOCUS_CACHE_DIR+"/refocus.jpg", new Renderer.CaptureListener() {
            @Override
            public void onComplete(String path) {
                mCircusRenderer.setPlaneWatermarkSwitch(true);
                LogU.i("dsj screenShot complete. path = " + path);
                //move file to qooCam directory.
                File cacheFile = new File(FileUtils.REFOCUS_CACHE_DIR+"/refocus.jpg");
                if (cacheFile.exists()) {
                    // Naming by content MD5 means identical output maps to the same file: if it
                    // already exists the new cache copy is deleted and the existing file is
                    // reported instead.
                    String newName = MD5Encoder.getMd5ByFile(cacheFile) + ".jpg";
                    String targetFile = FileUtils.QOOCAM_DIR_DCIM_PRIVATE + File.separator + newName;
                    File targetFilePointer = new File(targetFile);
                    if (!targetFilePointer.exists()) {
                        cacheFile.renameTo(targetFilePointer);
                    } else {
                        cacheFile.delete();
                    }
                    //add file to media store
                    MediaStoreUtils.saveMediaSourceToDCIMAsync(16, targetFile,
                            FileUtils.QOOCAM_DIR_DCIM_PUBLIC + File.separator + newName, false);
                    // The final private path is kept so the UI-thread callback reports the saved
                    // file.
                    mCurrentFilePath = targetFile;
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().dismissWaitingDialog();
                            getView().saveFileSuccess(mCurrentFilePath);
                        }
                    });
                }
            }

            @Override
            public void onError(String path, String errorMessage) {
                mCircusRenderer.setPlaneWatermarkSwitch(true);
                ThreadUtils.postOnUiThread(() -> {
                    if (getView() != null) {
                        getView().dismissWaitingDialog();
                        getView().showToast("save error:" + errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Nothing is captured when prepareExport finds the album file already present; otherwise the
     * full image is written to mOutputPath, and on completion savePanoramaMedia runs on the UI
     * thread.
     */
    private void saveVrMedia() {
        if (prepareExport()) {
            getView().showSavingDialog();
            mCircusRenderer.capture(mOutputPath,  new Renderer.CaptureListener() {
                @Override
                public void onComplete(String path) {
                    //save to media store
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            savePanoramaMedia();
                        }
                    });
                }

                @Override
                public void onError(String path, String errorMessage) {
                    ThreadUtils.postOnUiThread(() -> {
                        if (getView() != null) {
                            getView().dismissWaitingDialog();
                            getView().showToast("save error:" + errorMessage);
                        }
                    });
                }
            });

            mCircusRenderer.onNewFrame();
        }
    }

    /**
     * Copies mOutputPath into the system album; on finish the dialog is dismissed, the share
     * dialog opens for mQooCamAlbumPath with code 102, and the album is rescanned so its thumbnail
     * updates.
     */
    private void savePanoramaMedia() {
        FileManager.getInstance().savePanoramaMediaToSystemAlbum(mContext,mOutputPath,new FileManager.CopyFileCallBack() {
            @Override
            public void onFinish(int code, Object msg) {
                if (getView() != null) {
                    getView().dismissWaitingDialog();
                    getView().displayShareDialog(mQooCamAlbumPath,102,false);
                    // scan file for update thumbnail
                    FileUtils.refreshAlbum(mContext, mQooCamAlbumPath);
                }
            }
            @Override
            public void showCopyProgress(int progress) {
            }
        }, 1, true);
    }

    /**
     * Both paths come from the file name plus a separate System.currentTimeMillis call each, so
     * their timestamps can differ by a millisecond.
     */
    private boolean prepareExport() {
        mOutputPath = FileUtils.CACHE_DIR + File.separator + mFileName + "_" + System.currentTimeMillis() + ".jpg";
        mQooCamAlbumPath = FileUtils.QOOCAM_DIR_DCIM_PRIVATE + mFileName + "_" + System.currentTimeMillis() + ".jpg";
        File file = new File(mQooCamAlbumPath);
        // An existing album file stops the export and the share dialog is shown for it instead.
        if (file.exists()) {
            getView().displayShareDialog(mQooCamAlbumPath, 102, false);
            return false;
        }
        return true;
    }


    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * presenter, so all posts through it run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
        }
    };


    /**
     * Deletes the media currently selected in GlobalSetting with album type 0, then clears the
     * cached camera file list and closes the activity.
     */
    public void deleteVideo() {
        List<Media> fileList = new ArrayList<>();
        fileList.add(GlobalSetting.getInstance().getCurSelectedMedia());
        FileManager.getInstance().deleteFileByAlbumType(fileList, 0, new FileManager.FileOperationsCallBack() {
            @Override
            public void onFinish(int utilsResult, Object object) {
                FileManager.getInstance().clearListCameraFile();
                getView().finishActivity();
            }
        });
    }

    public void setIfShowOriginal(boolean ifShow)
    {
        // Forwards the show-original toggle straight to the renderer, which must already exist.
        mCircusRenderer.setIfShowOriginal(ifShow);
    }

    /**
     * The state is stored first, then pushed to the renderer, then reflected in the views.
     */
    public void setProcessState(int state) {
        mProcessState = state;
        mCircusRenderer.updateStatus(state);
        updateViews();
    }

    /**
     * States 0, 2, 3 and 4 each pick one UI; any other value, such as 5, leaves the view
     * unchanged.
     */
    private void updateViews() {
        switch (mProcessState) {
            case 0 :
               getView().showPreparingCircusUI();
                break;
            case 2:
                getView().showReadyUI();
                break;
            case 3:
                getView().showRefocusUI();
                break;
            case 4: {
                getView().showCroppingUI();
                break;
            }
        }
    }
}
