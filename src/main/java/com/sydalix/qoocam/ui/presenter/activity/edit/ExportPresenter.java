/*
 * Drives the export of an edited photo or video and hands the result to the chosen share target.
 * init reads the export parameters from the intent and picks a video (type 0) or image (type 1)
 * export manager that renders to the preview surface. exportMedia starts the conversion, and the
 * listener reports progress, completion or error back to the view. A finished file goes to the
 * camera's SD card, a cloud album upload, a YouTube 3D rewrite or straight to the view, depending
 * on the platform. Background steps run on the io scheduler and are tracked in
 * compositeDisposable, which detachView clears. isCancelTransfer is shared by exportMedia,
 * cancelExport and the listener to stop progress and failure toasts after the user cancels.
 */
package com.sydalix.qoocam.ui.presenter.activity.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Size;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.sydalix.base.BasePresenter;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.IUploadFileCallBack;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.meidacore.parser.SupportExtension;
import com.sydalix.meidacore.renderer.PlaneEffectRender;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.tag.TagInfo;
import com.sydalix.meidacore.util.MetadataUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.api.account.AccountApi;
import com.sydalix.qoocam.model.api.account.AccountErrorCodeManager;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.share.ExportParams;
import com.sydalix.qoocam.model.share.ShareItem;
import com.sydalix.qoocam.model.thumbnail.ThumbnailManager;
import com.sydalix.qoocam.model.update.CheckUpdateNew;
import com.sydalix.qoocam.model.util.WatermarkUtil;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.AccountCommand;
import com.sydalix.qoocam.ui.presenter.callback.ExportCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ExportPresenter extends BasePresenter<ExportCallback> {

    /**
     * Used to resolve string resources for toasts shown from callbacks.
     */
    private Context mContext;
    private ExportParams mExportParams;
    private String mSharePlatform;
    /**
     * Path of the last converted file, set in onComplete; cancelTransfer and createShareCard read
     * it, and it stays null until a conversion reports back.
     */
    private String mOutPath;
    /**
     * Stays null unless init found export params of type 0 or 1; most public methods check for
     * null and then do nothing.
     */
    private IPlaneSourceExportManager<PlaneEffectRender> mSourceExportManager;
    private UploadCloudManager mUploadCloudManager;
    /**
     * True when the platform extra is the camera target; exportMediaFinish checks it before any
     * other routing.
     */
    private boolean exportCamera = false;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private AccountApi mAccountApi;
    /**
     * Set by cancelExport and reset by exportMedia; while true, progress updates and the failure
     * toast are suppressed.
     */
    private boolean isCancelTransfer = false;

    public ExportPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        compositeDisposable.clear();
        cancelUpload();
        if (mSourceExportManager != null) {
            // The listener is removed before release so callbacks fired during release do not
            // reach this presenter.
            mSourceExportManager.setOnSourceConverterListener(null);
            mSourceExportManager.release();
        }
    }

    /**
     * Must run before exportMedia. If the intent is null, has no exportParams or has a type other
     * than 0 or 1, no manager is created.
     */
    public void init(Intent intent, GLSurfaceView previewView) {
        if (intent != null) {
            mExportParams = intent.getParcelableExtra("exportParams");
            // Both values come from the same "platform" extra; the flag caches the camera check
            // for exportMediaFinish.
            exportCamera = ShareItem.Text.EGO.equals(intent.getStringExtra("platform"));
            mSharePlatform = intent.getStringExtra("platform");

            if (mExportParams != null) {
                if (mExportParams.getType() == 0) {
                    mSourceExportManager = new PlaneVideoExportManager(previewView, mExportParams, mSharePlatform);
                } else if (mExportParams.getType() == 1) {
                    mSourceExportManager = new PlaneImageExportManager(previewView, mExportParams, mSharePlatform);
                }
                if (mSourceExportManager != null) {
                    mSourceExportManager.setOnSourceConverterListener(mSourceConverterListener);
                }
            }
        }
    }

    // 转码结果回调
    private final IPlaneSourceExportManager.OnSourceConverterListener mSourceConverterListener =
            new IPlaneSourceExportManager.OnSourceConverterListener() {
                /**
                 * 显示加载进度框
                 */
                @Override
                public void showLoading() {
                    if (getView() != null) {
                        getView().showLoadingDialog();
                    }
                }

                /**
                 * 回调转码进度
                 */
                @Override
                public void onProgressUpdate(float progress) {
                    // The manager reports a fraction, scaled here to a whole percent; for example
                    // 0.456 becomes 45 because the cast truncates.
                    int currentProgress = (int) (progress * 100);
                    if (getView() != null && !isCancelTransfer) {
                        getView().setTransferProgress(currentProgress);
                    }
                }

                /**
                 * 转码完成
                 */
                @Override
                public void onComplete(String inPath, int mediaType, boolean isComplete) {
                    // The path is stored even when it is empty or the run is incomplete, so a
                    // later cancelTransfer can find and delete it.
                    mOutPath = inPath;
                    // Preview playback restarts before the dialogs close, on success and on error
                    // alike.
                    mSourceExportManager.rePlay();
                    if (getView() != null) {
                        getView().dismissTransferDialog();
                        getView().dismissLoadingDialog();
                    }
                    // Only a non-empty path from a complete run moves on to platform routing;
                    // anything else just closes the dialogs.
                    if (!TextUtils.isEmpty(inPath) && isComplete) {
                        exportMediaFinish(inPath);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    mSourceExportManager.rePlay();
                    // After a user cancel the error is expected, so only the dialogs are closed
                    // and the failure toast is skipped.
                    if (!isCancelTransfer && getView() != null) {
                        getView().showToast(mContext.getString(R.string.common_popup_msg_loading_failed));
                        getView().dismissLoadingDialog();
                        getView().dismissTransferDialog();
                    }
                    if (isCancelTransfer && getView() != null) {
                        getView().dismissLoadingDialog();
                        getView().dismissTransferDialog();
                    }
                }
            };

    /**
     * Order matters: the camera flag wins, then cloud albums, then YouTube. YouTube only takes its
     * own path when the manager's export type is 1; otherwise it falls through to the plain
     * success callback.
     */
    private void exportMediaFinish(String path) {
        if (exportCamera) {
            exportCamera(path);
            return;
        }
        if (ShareItem.Text.CLOUD_ALBUMS.equals(mSharePlatform)) {
            exportEgoCloud(path);
            return;
        }
        if (ShareItem.Text.YOUTUBE.equals(mSharePlatform)) {
            if (mSourceExportManager!=null && mSourceExportManager.getExportType()== 1){
                exportYoutube(path);
                return;
            }
        }
        if (getView() != null) {
            getView().exportSuccess(path);
        }
    }

    private void exportEgoCloud(String path) {
        // The map step runs on the io thread. It writes the stabilization tags into the file and
        // copies the resulting flags into the Media as 1 or 0 before the upload starts on the main
        // thread.
        compositeDisposable.add(Observable.just(path).map(new Function<String, Media>() {

            @Override
            public Media apply(String s) throws Exception {
                Media media = new Media();
                media.setUri(s);
                TagInfo.StabInfo stabInfo = addStabInfoToFile(s, false);
                if (stabInfo != null) {
                    // If the source has no stabilization metadata, stabInfo is null and the Media
                    // keeps its default flags.
                    media.setCorrected(stabInfo.isRectified ? 1 : 0);
                    media.setAntiShaken(stabInfo.isStabilized ? 1 : 0);
                }
                return media;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Media>() {
                    @Override
                    public void accept(Media media) throws Exception {
                        uploadToCloud(media);
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().showToast(Util.getStringById(R.string.album_error_upload_failed));
                    }
                }));


    }

    /**
     * Checks run in order before any file work: the camera is connected, an SD card is present,
     * and the card has room for the file.
     */
    private void exportCamera(String path) {
        if (!CameraManager.getInstance().getCamera().isConnect()) {
            // Unlike the other paths, this call does not check getView() for null first.
            getView().showTransferFailedDialog();
            return;
        }
        StateItem stateItem = CameraManager.getInstance().getCamera().getState(null);
        if (!stateItem.existSDCard) {
            ToastUtils.showLong(Util.getStringById(R.string.common_error_no_micro_card));
            return;
        }

        // 相机sd卡剩余空间不足
        if (!hasEnoughCapacity(stateItem, path)) {
            ToastUtils.showLong(Util.getStringById(R.string.camera_preview_msg_card_full));
            return;
        }

        compositeDisposable.add(Observable.just(path).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                // Thumbnails are added for real videos and for images exported with special
                // effects, which isExportVideo treats as video.
                if (isExportVideo()) {
                    Bitmap bitmap = ThumbnailManager.getVideoFrame(s);
                    if (bitmap != null) {
                        // Both sizes have the same aspect ratio (1920/540 = 512/144). The small
                        // one is extracted second because OPTIONS_RECYCLE_INPUT recycles the
                        // source frame, so the large one must be taken first.
                        Bitmap largeThumbnail = ThumbnailUtils.extractThumbnail(bitmap, 1920, 540);
                        Bitmap smallThumbnail = ThumbnailUtils.extractThumbnail(bitmap, 512, 144, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        if (largeThumbnail != null && smallThumbnail != null) {
                            // Thumbnails are written only when both scaled bitmaps exist; each is
                            // then recycled, since the tag call needs them only while it runs.
                            TagInfo.addThumbnail(s, largeThumbnail, smallThumbnail);
                        }
                        if (largeThumbnail != null && !largeThumbnail.isRecycled()) {
                            largeThumbnail.recycle();
                        }
                        if (smallThumbnail != null && !smallThumbnail.isRecycled()) {
                            smallThumbnail.recycle();
                        }
                    }
                }

                // The returned stab info is ignored here; for image files this also asks for
                // thumbnail info in the JPG tags.
                addStabInfoToFile(s, true);
                return s;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::transferFileToEgoCamera, throwable -> {
                    if (getView() != null) {
                        getView().showTransferFailedDialog();
                    }
                }));
    }

    /**
     * Rewrites the exported video as a YouTube 3D file with a name derived from the source path
     * and a .mp4 extension, then deletes the intermediate file.
     */
    private void exportYoutube(String path){
        compositeDisposable.add(Observable.just(path).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                if (mExportParams!=null){
                    String outputFileName= FileUtils.getOutputFileName(mExportParams.getSourcePath(),
                            ".mp4");
                    // With no usable output name, the intermediate file is returned unchanged and
                    // nothing is deleted.
                    if (TextUtils.isEmpty(outputFileName)){
                        return s;
                    }
                    //获取导出文件的分辨率
                    Size resolution=FileUtils.getVideoResolution(s);
                    // These defaults are used only when the resolution cannot be read.
                    int width=1920;
                    int height=1080;
                    if (resolution!=null){
                        // Half the width is passed on, so a 3840x1080 file gives width 1920 and
                        // height 1080.
                        width=resolution.getWidth()/2;
                        height=resolution.getHeight();
                    }
                    LogU.d("ExportLog",outputFileName);
                    MetadataUtil.writeVideoYouTube3D(s,outputFileName,width,height);
                    // Registers the new file with the file manager before the intermediate file is
                    // deleted.
                    FileManager.getInstance().changeFileList(outputFileName,101);
                    File file=new File(s);
                    if (file.exists()){
                        file.delete();
                    }
                    return outputFileName;
                }
                return s;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(outputFileName -> {
                    LogU.d("ExportLog","Schedulers"+outputFileName);
                    if (getView()!=null){
                        getView().exportYoutubeSuccess(outputFileName);
                    }
        }, throwable -> {
            if (getView()!=null){
                getView().showTransferFailedDialog();
            }
        }));

    }

    /**
     * Reads the stabilization tags from the source file, not the output, merges in the export
     * settings, and writes the result into the output file. Returns the merged info, or null when
     * the source has none.
     */
    private TagInfo.StabInfo addStabInfoToFile(String outputPath, boolean isJpgAddThumbInfo) {

        boolean isVideo = SupportExtension.isVideo(outputPath);
        boolean bAddStab = false;

        // 读取源文件tag info
        TagInfo tagInfo = new TagInfo(mExportParams.getSourcePath(), isVideo);
        TagInfo.StabInfo stabInfo = tagInfo.getStabInfo();

        // 如果具有防抖元数据则处理
        if (stabInfo != null) {
            boolean enableStab = mExportParams.isOpenAntiShake();
            int stabMode = mExportParams.getStabMode();

            // 图片或视频的可防抖标记为真时，设置其实际防抖标记
            if (stabInfo.isStabilizable) {
                // 当矫正标记为真或打开防抖时，矫正模式标记为真
                if (stabInfo.isRectified || enableStab) {
                    stabInfo.isRectified = true;
                }
                // 如果防抖标记为真，或打开防抖并且防抖模式大于1
                if (stabInfo.isStabilized || (stabMode > 1 && enableStab)) {
                    stabInfo.isStabilized = true;
                }
            }
        }

        // 添加新的tag info到导出文件
        if (stabInfo != null) {
            // Videos use the static tag writer. Other files use the JPG writer on the source
            // TagInfo, which also takes the thumbnail flag.
            if (isVideo) {
                bAddStab = TagInfo.addStabInfo(outputPath, stabInfo);
            } else {
                bAddStab = tagInfo.addJpgStabInfo(outputPath, stabInfo, isJpgAddThumbInfo);
            }
            LogU.e("StabLog", "bAddStab: " + bAddStab + ",export: " + stabInfo);
        }
        return stabInfo;
    }


    /**
     * Returns null before init has created a manager, so callers must handle that.
     */
    public Renderer getRender() {
        if (mSourceExportManager != null) {
            return mSourceExportManager.getRenderer();
        }
        return null;
    }

    /**
     * This and the following show methods pass the chosen stereo display layout to the manager;
     * they do nothing without one.
     */
    public void showLeftRightMode() {
        if (mSourceExportManager != null) {
            mSourceExportManager.showLeftRightMode();
        }
    }

    public void showRight() {
        if (mSourceExportManager != null) {
            mSourceExportManager.showRight();
        }
    }

    public void showParallelEye() {
        if (mSourceExportManager != null) {
            mSourceExportManager.showParallelEye();
        }
    }

    public void showHalfSize() {
        if (mSourceExportManager != null) {
            mSourceExportManager.showHalfSize();
        }
    }

    public void showTopAndBottom() {
        if (mSourceExportManager != null) {
            mSourceExportManager.showTopAndBottom();
        }
    }

    /**
     * Mirrors the host lifecycle so the preview renderer pauses and resumes with it.
     */
    public void onStart() {
        if (mSourceExportManager != null) {
            mSourceExportManager.resume();
        }
    }

    public void onStop() {
        if (mSourceExportManager != null) {
            mSourceExportManager.pause();
        }
    }

    /**
     * Resets the cancel flag first so a second export after a cancel reports progress and errors
     * again.
     */
    public void exportMedia() {
        // 通过export manager 开始导出
        if (mSourceExportManager != null) {

            // 重置取消标记，使上次被取消后的再次导出能正常进行
            isCancelTransfer = false;

            // Video-like exports get a progress dialog starting at 0; plain images get an
            // indeterminate loading dialog.
            if (isExportVideo()) {
                if (getView() != null) {
                    getView().showTransferDialog(0, 1, Util.getStringById(R.string.album_export_popup_msg_exporting_video));
                }
            } else {
                if (getView() != null) {
                    getView().showLoadingDialog();
                }
            }
            mSourceExportManager.exportMedia(mSharePlatform);
        }
    }

    /**
     * True for type 0 or for any export carrying special effects; false when no params are set.
     */
    private boolean isExportVideo() {
        if (mExportParams != null) {
            if (mExportParams.getType() == 0 || mExportParams.getSpecialEffects().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the card's remaining capacity with the file length; the comparison is strict, so an
     * exact fit counts as not enough.
     */
    private boolean hasEnoughCapacity(StateItem state, String path) {

        Long fileSize = com.blankj.utilcode.util.FileUtils.getLength(new File(path));
        LogU.d("hasEnoughCapacity", fileSize + "kb");
        return state.sdcardRemainCapacity > fileSize;
    }

    /**
     * The local file is deleted after both success and failure, so each transfer consumes its
     * file.
     */
    public void transferFileToEgoCamera(final String filePath) {
        if (mSourceExportManager != null) {
            mSourceExportManager.transferFileToEgoCamera(filePath, new IUploadFileCallBack() {
                @Override
                public void uploadComplete(String fileName) {
                    final File file = new File(filePath);
                    if (file.exists()) {
                        boolean isDeleted = file.delete();
                        LogU.e("StabLog", "uploadComplete isDeleted: " + isDeleted);
                    }

                    if (getView() != null) {
                        getView().showTransferSuccessDialog();
                    }
                }

                @Override
                public void uploadFailure(int errorCode, String ErrorMessage) {
                    final File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }

                    if (getView() != null) {
                        getView().showTransferFailedDialog();
                    }

                }

                @Override
                public void uploadProgress(int iProgress) {
                    if (getView() != null) {
                        // Every progress tick reuses the transfer dialog, passing mode 2 with the
                        // camera-transfer message.
                        getView().showTransferDialog(iProgress, 2, Util.getStringById(R.string.album_msg_export_to_ego_tip));
                    }
                }
            });
        }
    }

    /**
     * Stops the transfer and removes the converted file at mOutPath, if one was recorded.
     */
    public void cancelTransfer() {
        if (mSourceExportManager != null) {
            mSourceExportManager.cancelTransfer();
            if (!TextUtils.isEmpty(mOutPath)) {
                final File file = new File(mOutPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The flag is set before cancelling so any error the cancel triggers skips the failure toast.
     */
    public void cancelExport() {
        if (mSourceExportManager != null) {
            isCancelTransfer = true;
            mSourceExportManager.cancelExportMedia();
        }
    }

    public void cancelUpload() {
        if (mUploadCloudManager != null) {
            mUploadCloudManager.cancel();
        }
    }

    /**
     * The upload manager is created lazily on first use and then reused; detachView cancels it
     * through cancelUpload.
     */
    public void uploadToCloud(Media media) {
        LogU.d("ExportLog", media.getUri());
        if (mUploadCloudManager == null) {
            mUploadCloudManager = new UploadCloudManager();
        }
        mSourceExportManager.getExportType();
        mUploadCloudManager.uploadMedia(media, 2, new UploadCloudManager.Callback() {

            @Override
            public void onStart() {
                if (getView() != null) {
                    getView().showUploadCloudProgressDialog();
                }
            }

            @Override
            public void onError(int errCode) {
                if (getView() != null) {
                    getView().showUploadDialogFinish(false, "", 0);
                    // Code -1 gets a generic upload-failed message; other codes are mapped to
                    // account error text.
                    if (errCode == -1) {
                        getView().showToast(Util.getStringById(R.string.album_error_upload_failed));
                    } else {
                        getView().showToast(AccountErrorCodeManager.getInstance().getErrorByCode(errCode));
                    }
                }
            }

            @Override
            public void onLoginAgain() {
                if (getView() != null) {
                    getView().showUploadDialogFinish(false, "", 0);
                    getView().gotoLogin();
                }
            }

            @Override
            public void onProgress(double percent) {
                if (getView() != null) {
                    getView().setUploadDialogPercent(percent);
                }
            }
            @Override
            public void onUploadSuccess(Map<String, Object> saveInfoParams) {
                if (getView() != null) {
                    // 如果kandaoId不为空，则上传成功
                    int exportType = mSourceExportManager.getExportType();
                    Object kandaoId = saveInfoParams.get("source_id");
                    if (kandaoId != null) {
                        getView().showUploadDialogFinish(true, kandaoId.toString(), exportType);
                    }
                }
            }

        });

    }

    //分享密码并且更新时间索引值
    public void loadPinCodeImpl(Map<String, Object> params, int index) {
        // Rebuilt here because this method can run again from the token-refresh command.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        if (mAccountApi == null) {
            mAccountApi = new AccountApi();
        }
        if (getView() != null) {
            getView().showLoadingDialog();
        }
        compositeDisposable.add(mAccountApi.generateResourcePin(params).subscribe(defaultResp -> {
            int code = defaultResp.getCode();
            if (code == 200) {
                //保存pin码和密码成功，并且保存标记,保存选择的分享时间的position值
                if (params.containsKey("duration")) {
                    SettingSharedPreferences.saveInt("share_time", index);
                    LogU.d("ExportLog", "save index" + index);
                    SettingSharedPreferences.saveBoolean("share_password", (Boolean) (params.get("add_psw")));
                }
                Object mapObject = defaultResp.getResult();
                // Gson gives back untyped JSON objects as LinkedTreeMap, so any other result type
                // is treated as a failure and only the dialog is dismissed.
                if (mapObject instanceof LinkedTreeMap) {
                    LinkedTreeMap map = (LinkedTreeMap) mapObject;
                    String pin = (String) map.get("pin");
                    // A missing psw becomes an empty string and a missing exp becomes "0"; the
                    // card is built only when pin is non-empty.
                    String passWord = map.containsKey("psw") ? (String) map.get("psw") : "";
                    String duration = map.containsKey("exp") ? (String) map.get("exp") : "0";
                    if (!TextUtils.isEmpty(pin) && getView() != null) {
                        createShareCard(pin, passWord, duration);
                    } else {
                        if (getView() != null) {
                            getView().dismissLoadingDialog();
                        }
                    }
                } else {
                    if (getView() != null) {
                        getView().dismissLoadingDialog();
                    }
                }

            } else if (code == 90005) {

                // The command reruns this same request once the token has been refreshed.
                AccountCommand accountCommand = new AccountCommand() {
                    @Override
                    public void execute() {
                        loadPinCodeImpl(params, index);
                    }
                };
                compositeDisposable.add(mAccountApi.updateToken(accountCommand, new AccountApi.UpdateTokenCallback() {

                    @Override
                    public void onError(int errCode) {
                        if (getView() != null) {
                            getView().dismissLoadingDialog();
                            getView().showToast(mAccountApi.getErrorStringByCode(errCode));
                        }
                    }

                    @Override
                    public void onLoginAgain() {
                        if (getView() != null) {
                            getView().dismissLoadingDialog();
                            getView().showToast(mContext.getString(R.string.setting_msg_plz_login_expired_login_again));
                        }
                    }
                }));

            } else if (getView() != null) {
                getView().dismissLoadingDialog();
                getView().showToast(mAccountApi.getErrorStringByCode(code));
            }
        }, throwable -> {
            if (getView() != null) {
                getView().dismissLoadingDialog();
                getView().showToast(mContext.getString(R.string.common_popup_msg_network_error));
            }
        }));
    }

    //创建分享卡片
    private void createShareCard(String pin, String passWord, String duration) {

        // Without a converted file there is nothing to draw the card from, so only the loading
        // dialog is closed.
        if (TextUtils.isEmpty(mOutPath)) {
            getView().dismissLoadingDialog();
            return;
        }
        // Decoding and watermarking run on a plain background thread; the view is updated
        // afterwards on the UI thread.
        new Thread(() -> {
            boolean isLoadBitmap = false;
            Bitmap bitmap = null;
            boolean isVideo = false;
            try {
                //如果是图片，直接解码
                if (SupportExtension.isPhoto(mOutPath)) {
                    bitmap = BitmapFactory.decodeFile(mOutPath);
                } else {
                    //如果是视频
                    bitmap = FileUtils.getVideoFrame(mOutPath);
                    isVideo = true;
                }
                if (bitmap != null) {
                    isLoadBitmap = true;
                    Bitmap watermarkedBitmap = WatermarkUtil.addWatermarkForBitmap(bitmap, pin, passWord, duration, isVideo);
                    // The card image is saved into the screenshot cache dir, which the dialog then
                    // receives.
                    FileUtil.saveImage(watermarkedBitmap, Constants.SCREENSHOT_CACHE_DIR);
                    watermarkedBitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException leaves no card, so only the loading dialog is dismissed.
                isLoadBitmap = false;
            }
            // Copied into an effectively final local so the Runnable can capture it.
            boolean finalIsLoadBitmap = isLoadBitmap;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().dismissLoadingDialog();
                        if (finalIsLoadBitmap) {
                            getView().showShareCardDialog(Constants.SCREENSHOT_CACHE_DIR);
                        }
                    }

                }
            });
        }).start();

    }
}
