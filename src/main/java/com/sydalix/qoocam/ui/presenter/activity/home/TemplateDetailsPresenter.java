/*
 * Shows and prepares the template currently selected in the shared TemplateSampleManager. On
 * construction it looks for the template's dot and config files under FileUtils.TEMPLATE_DIR and
 * parses the dot file into a VideoTemplate when they are present; otherwise it queues the missing
 * files on DownloadTemplateManager. It also registers a camera event listener that refreshes the
 * shoot button. startExperience picks the next screen through the callback. For type 3 templates
 * opened from outside, it first encodes the selected photo into an MP4 with ImageToVideoEncoder
 * and points the shared selected Media at the result. onDestroy removes both listeners it
 * installed.
 */
package com.sydalix.qoocam.ui.presenter.activity.home;

import android.content.Context;
import android.net.Uri;
import android.util.Size;

import com.sydalix.base.BasePresenter;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.meidacore.converter.ImageToVideoEncoder;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.template.DownloadTemplateManager;
import com.sydalix.qoocam.model.template.TemplateBean;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.template.VideoTemplate;
import com.sydalix.qoocam.ui.XemeApplication;
import com.sydalix.qoocam.ui.presenter.callback.TemplateDetailsCallBack;
import com.sydalix.qoocam.utils.KdMediaUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

public class TemplateDetailsPresenter extends BasePresenter<TemplateDetailsCallBack> {

    private Context mContext;
    private TemplateSampleManager mTemplateSampleManager = null;
    /**
     * Snapshot read once in the constructor; the string getters fall back to "" when it is null.
     */
    private TemplateBean mCurSelectTemplate = null;
    /**
     * Stays null until both files exist on disk and are parsed, which is why startExperience tries
     * setCurVideoTemplate again.
     */
    private VideoTemplate mCurTemplate = null;
    private TemplateDetailsCallBack mCallBack;
    /**
     * This field and the two paths below are filled by checkPhotoToVideoTemplate and read by
     * changePhotoToVideo, so the check must run before encoding starts.
     */
    private boolean mIsInputEqui = false;
    private String mCurPhotoPath = null;
    private String mPhotoToVideoFilePath = null;
    /**
     * Remains 0 until setCurVideoTemplate finds a selected bean.
     */
    private long mTemplateId = 0;
    /**
     * Created once and reused, so each registerCameraEvent call hands CameraManager the same
     * listener object that onDestroy later unregisters.
     */
    private ICameraEventCallBack cameraEventCallBack;


    /**
     * Construction has side effects: initData may start downloads and always registers the camera
     * listener, so each instance needs a matching onDestroy.
     */
    public TemplateDetailsPresenter(Context context, TemplateDetailsCallBack cb) {
        mContext = context;
        mCallBack = cb;
        mTemplateSampleManager = TemplateSampleManager.getInstance();
        mCurSelectTemplate = mTemplateSampleManager.getCurSelectTemplate();
        initData();
    }

    private void initData() {
        setCurVideoTemplate();
        this.registerCameraEvent();
    }

    /**
     * Rereads the selection from the manager on every call, so it can differ from
     * mCurSelectTemplate. If nothing is selected, no field changes.
     */
    private void setCurVideoTemplate() {
        TemplateBean bean = TemplateSampleManager.getInstance().getCurSelectTemplate();
        if (bean != null) {
            LogU.i("setCurVideoTemplate bean:" + bean);
            mTemplateId = bean.mId;
            String dotUrl = bean.mDotUrl;
            String dotFileName = FileUtils.getFileName(dotUrl);
            // Each local path is TEMPLATE_DIR joined with the name FileUtils.getFileName derives
            // from the URL. The existence checks below use these paths.
            String dotFilePath = FileUtils.TEMPLATE_DIR + dotFileName;
            File dotFile = new File(dotFilePath);
            LogU.d("lyx", "configUrl" + bean.mConfigUrl);
            String configUrl = bean.mConfigUrl;
            String configFileName = FileUtils.getFileName(configUrl);
            String configFilePath = FileUtils.TEMPLATE_DIR + configFileName;
            File configFile = new File(configFilePath);
            // The config file is required except for template ids 20 and 18; the dot file is
            // always required before parsing.
            if (dotFile.exists() && (configFile.exists() || bean.mId == 20 || bean.mId == 18)) {
                mCurTemplate = VideoTemplate.parseFrom(dotFilePath);
                TemplateSampleManager.getInstance().setCurSelectVideoTemplate(mCurTemplate);
            } else {
                // Only files not yet on disk are submitted, so with both missing, two workers are
                // queued before startDownload.
                if (!dotFile.exists()) {
                    DownloadTemplateManager.getInstance().submitWorker(dotUrl);
                }
                if (!configFile.exists()) {
                    DownloadTemplateManager.getInstance().submitWorker(configUrl);
                }
                // a file that fails to download is told on this screen ("Download failed")
                DownloadTemplateManager.getInstance().setOnFailed(() -> {
                    if (getView() != null) {
                        getView().showDownloadState(false);
                    }
                });
                DownloadTemplateManager.getInstance().startDownload();
            }
        }
    }

    public void registerCameraEvent() {
        if (cameraEventCallBack == null) {
            cameraEventCallBack = new ICameraEventCallBack() {

                @Override
                public void eventNotify(int event, Object value) {

                    switch (event) {
                        // Events 21 and 22 both refresh the button; every other event is ignored.
                        case 21:
                        case 22:
                            if (getView() != null) {
                                getView().updateGoShootButtonStatus();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        // Registration runs on every call, even when the listener already existed.
        CameraManager.getInstance().registerCameraEventCallBack(cameraEventCallBack);
    }

    /**
     * Returns "" only when no template is selected; a selected bean with a null field yields null.
     */
    public String getShootEquipment() {
        String value = "";
        if (mCurSelectTemplate != null) {
            value = mCurSelectTemplate.mShootEquipment;
        }
        return value;
    }

    public String getShootScene() {
        String value = "";
        if (mCurSelectTemplate != null) {
            value = mCurSelectTemplate.mShootScene;
        }
        return value;
    }

    public String getTemplateTitle() {
        String value = "";
        if (mCurSelectTemplate != null) {
            value = mCurSelectTemplate.mTemplateName;
        }
        return value;
    }

    public String getConfigUrl() {
        String value = "";
        if (mCurSelectTemplate != null) {
            value = mCurSelectTemplate.mConfigUrl;
        }
        return value;
    }

    public String getShootMethod() {
        String value = "";
        if (mCurSelectTemplate != null) {
            value = mCurSelectTemplate.mShootMethod;
        }
        return value;
    }

    public Uri getGuideUrl() {
        String value = "";
        if (mCurSelectTemplate != null) {
            value = mCurSelectTemplate.mGuideUrl;
        }
        Uri uri = null;
        // A null guide value, or one of 6 characters or fewer, gives a null Uri; for example "abc"
        // returns null. Longer values are first turned into a URL by the application's proxy, then
        // parsed.
        if (value != null && value.length() > 6) {
            uri = Uri.parse(XemeApplication.getProxy(mContext).getProxyUrl(value));
        }

        return uri;
    }

    /**
     * If the files are still downloading, the retry leaves mCurTemplate null and nothing happens;
     * the user must call again later.
     */
    public void startExperience() {
        if (mCurTemplate != null) {
            startNextAcitivity();
        } else {
            setCurVideoTemplate();
            if (mCurTemplate != null) {
                startNextAcitivity();
            }
        }
    }

    private void startNextAcitivity() {
        // Inside the app, type does not matter: it always goes to material selection.
        if (GlobalSetting.getInstance().isFormOutside()) {
            if (mCurTemplate.getType() == 3) {  //照片转视频
                // When an MP4 from an earlier conversion exists, the check has already repointed
                // the media at it, so encoding is skipped.
                if (checkPhotoToVideoTemplate()) {
                    mCallBack.startLoadTemplateAcitivity();
                } else {
                    getView().showPTVProgressDialog();
                    changePhotoToVideo();
                }
            } else {
                mCallBack.startLoadTemplateAcitivity();
            }
        } else {
            mCallBack.startSelectMaterialActivity();
        }
    }

    public boolean isMoreSelfTemplate() {
        if (mCurTemplate != null && mCurTemplate.getType() == 4) {
            return true;
        }
        return false;
    }

    public boolean isMoreVideoCompound() {
        if (mCurTemplate != null && mCurTemplate.getType() == 5) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only when no template is parsed. Type 5 returns true without setting the shoot
     * flag or turning off live and vlog modes.
     */
    public boolean goShoot() {
        boolean value = false;
        if (mCurTemplate != null && mCurTemplate.getType() != 5) {
            TemplateSampleManager.getInstance().setToShoot(true);
            GlobalSetting.getInstance().setLiveModeOn(false);
            GlobalSetting.getInstance().setVlogModeOn(false);
        } else {
            if (mCurTemplate == null) {
                return value;
            }
        }
        value = true;
        return value;
    }

    public void downloadData() {
        // All three result callbacks are empty, so the outcome of the music pull is ignored here.
        TemplateSampleManager.getInstance().pullNextGroupMusic(new TemplateSampleManager.NetDataCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void noMore() {

            }
        });

        downloadTemplateDefaultMusic();
    }

    private void downloadTemplateDefaultMusic() {
        // Downloads only when an audio URL is set and no file of the same name is in TEMPLATE_DIR.
        // The request is tagged with this presenter, so OkGo can cancel it by that tag.
        if (mCurSelectTemplate != null && mCurSelectTemplate.mAudioUrl != null) {
            String fileName = FileUtils.getFileName(mCurSelectTemplate.mAudioUrl);
            String filePath = FileUtils.TEMPLATE_DIR + fileName;
            File configFile = new File(filePath);
            if (!configFile.exists()) {
                OkGo.<File>get(mCurSelectTemplate.mAudioUrl)
                        .tag(this)
                        .execute(new FileCallback(FileUtils.TEMPLATE_DIR, fileName) {
                            @Override
                            public void onSuccess(Response<File> response) {

                            }

                            @Override
                            public void onError(Response<File> response) {
                                super.onError(response);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
            }
        }
    }

    //check path
    //ifneed equiToCube
    private boolean checkPhotoToVideoTemplate() {
        Media mediaInfo = mTemplateSampleManager.getCurSelectMedia();
        boolean isComplate = false;
        // Only this exact warping string counts as equirectangular input; the flag later picks the
        // encoder mode.
        if (mediaInfo.getWarping().equals("equi_360x180_sphere_mono")) {
            mIsInputEqui = true;
        } else {
            mIsInputEqui = false;
        }
        mCurPhotoPath = mediaInfo.getUri();
        // The output sits next to the photo with ".mp4" appended, e.g. "/x/p.jpg" becomes
        // "/x/p.jpg.mp4".
        mPhotoToVideoFilePath = mCurPhotoPath + ".mp4";
        File photoToVideoFile = new File(mPhotoToVideoFilePath);
        if (photoToVideoFile.exists()) {
            isComplate = true;
            // The shared selected Media is changed in place, so the next screen reads the video,
            // not the photo.
            mediaInfo.setWarping(FileUtils.getWarpingByFileName(photoToVideoFile.getName()));
            mediaInfo.setUri(mPhotoToVideoFilePath);
        }
        return isComplate;
    }

    private void changePhotoToVideo() {
        ImageToVideoEncoder imageToVideoEncoder = new ImageToVideoEncoder();
        // Output is fixed at 3840x1920, a 2:1 frame, whatever the photo size.
        imageToVideoEncoder.setVideoSize(new Size(3840, 1920));
        imageToVideoEncoder.setOutputVideoPath(mPhotoToVideoFilePath);
        imageToVideoEncoder.setInputPhotoPath(mCurPhotoPath);
        imageToVideoEncoder.setOnTransformListener(new ImageToVideoEncoder.ITransformListener() {
            @Override
            public void onProgressChange(float progress) {
                if (getView() != null) {
                    // The fraction is truncated to a whole percent: 0.427 shows as 42.
                    getView().changeProgressDialog((int) (progress * 100));
                }
            }

            @Override
            public void onComplete(final String info) {
                // Completion is handed to pTvComplate, which moves the work to the UI thread
                // before touching the media and the view.
                pTvComplate(info);
            }

            @Override
            public void onError(String error) {
                if (getView() != null) {
                    getView().photoToVideoComplete(false);
                }
            }
        });
        // Mode 101 is used for equirectangular input, 102 for any other warping.
        if (mIsInputEqui) {
            imageToVideoEncoder.setEncodeMode(101);
        } else {
            imageToVideoEncoder.setEncodeMode(102);
        }
        imageToVideoEncoder.start();
    }

    private void pTvComplate(final String info) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The warping is set to the equirectangular value even when the input photo was
                // not, and the URI becomes the path the encoder reported.
                mTemplateSampleManager.getCurSelectMedia().setWarping("equi_360x180_sphere_mono");
                mTemplateSampleManager.getCurSelectMedia().setUri(info);
                if (getView() != null) {
                    getView().photoToVideoComplete(true);
                    getView().startLoadTemplateAcitivity();
                }
                // The database insert and file list update run even when the view has already
                // gone.
                KdMediaUtil.INSTANCE.insertDataToRoom(info);
                FileManager.getInstance().changeFileList(info, 100);
            }
        });
    }

    /**
     * This only unregisters the camera listener and the download failure listener. The encoder
     * and downloads started here are not stopped.
     */
    public void onDestroy() {
        if (cameraEventCallBack != null) {
            CameraManager.getInstance().unregisterCameraEventCallBack(cameraEventCallBack);
        }
        // Passing null drops the failure listener that setCurVideoTemplate installed.
        DownloadTemplateManager.getInstance().setOnFailed(null);
    }

    /**
     * Holds the id from the last successful lookup in setCurVideoTemplate, or 0 if none.
     */
    public long getTemplateId() {
        return mTemplateId;
    }
}
