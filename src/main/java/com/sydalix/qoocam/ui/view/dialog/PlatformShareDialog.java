/*
 * A full-screen dialog, anchored to the bottom, that lets the user choose between exporting a flat
 * camera screenshot (type 200) or the VR media (type 201) to a named platform. It previews the
 * choice with an optional watermark, and the export itself is handed to a PlatformExportCallBack.
 * Previews are fetched on demand: when the bitmap for the selected type is null, setPreview calls
 * getSharePreview, and the host can answer through setScreenShotBitmap or setVrMediaBitmap, which
 * both call setPreview again. For a proxy-edited 8K video, the high-quality button goes one of
 * three ways: it exports at once if the .MOV is already downloaded, downloads it when the camera
 * is connected, or first asks for a camera connection. Download, camera and timeout events go
 * through mHandler messages, so dialogs are shown and closed on that handler's looper.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.meidacore.util.ResourceUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.Media8K;
import com.sydalix.qoocam.model.media.manage.DownLoadManager;
import com.sydalix.qoocam.model.media.manage.DownloadWorker;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.view.customview.UnderlineTextView;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;
import com.king.zxing.util.BitmapUtils;

import java.io.File;
import java.nio.ByteBuffer;

import uk.co.senab.photoview.PhotoView;

public class PlatformShareDialog extends Dialog {
    /**
     * Media kinds for setShareVrMediaType, which picks the two tab labels from them; any other
     * value leaves both labels empty.
     */
    public static final int VIDEO_360 = 0;
    public static final int VIDEO_3D = 1;
    public static final int PHOTO_360 = 2;
    public static final int PHOTO_3D = 4;
    public static final int SINGLE_VIDEO = 5;
    private Context mContext = null;
    private UnderlineTextView mTvScreenShot = null;
    private UnderlineTextView mTvVrMedia = null;
    private Button mBtBack = null;
    private TextView mTvExportMedia = null;
    private TextView mTvPlatformTitle = null;
    private PlatformExportCallBack mExportCallBack = null;
    /**
     * The selected export tab. The setPreview comments name 200 the camera screenshot and 201 the
     * VR media; setPreview sends any value other than 200 down the VR branch.
     */
    private int mCurExportType = 200;
    private int mShareVrMediaType = VIDEO_360;
    /**
     * Passed back unchanged in every exportMedia and getSharePreview call.
     */
    private String mCurPlatformName = "";
    private boolean isOnlyShare2DMedia = false;
    private boolean isOnlyShare360Media = false;
    private PhotoView mPhotoPreview = null;
    /**
     * Cached preview sources. Null means the preview has not been supplied yet, and setPreview
     * then asks the callback for it.
     */
    private Bitmap mScreenShotBitmap = null;
    private Bitmap mVrMediaBitmap = null;
    private Drawable mVrMediaDrawble = null;
    private ListView mLvNoticetion = null;
    private Button mBtnHighQualityVideoShare = null;
    private View mQuickEditLayout = null;
    private TextView mTvRestrictedExport = null;
    private ShareStateDialog mConnectCameraDialog = null;
    private LoadingDialog mWaitingDialog = null;
    /**
     * The file name derived from this path, with .MOV appended, is the high-quality file that the
     * high-quality button looks for or downloads.
     */
    private String mProxyEditVideoPath = null;
    private DownLoadManager mDownLoadManager = null;
    /**
     * Built by getProxy8kMedia. checkDownloadMedia reads it without a null check, while
     * downloadFile checks it.
     */
    private Media mCurRemoteMedia = null;
    private ProgressDialog mDownloadingDialog = null;
    /**
     * Message codes handled by mHandler. SHOW and DISMISS open and close the connecting dialog;
     * CONNECT_TIME_OUT is posted with a delay as a fallback close.
     */
    private static final int SHOW_WAIT_DIGLOG = 100;
    private static final int DISMISS_WAIT_DIGLOG = 101;
    private static final int CONNECT_TIME_OUT = 102;
    private static final int DOWNLOAD_FILE = 103;
    private static final int EXPORT_MEDIA = 105;
    private static final int FILE_NOT_FETCHED = 106;
    private static final int ENTER_PLAYBACKNET_MODE = 107;
    /**
     * How long connectCamera waits, in milliseconds (15 seconds), before the waiting dialog is
     * closed.
     */
    private static final int MAX_TIME_OUT = 15 * 1000;
    private boolean isShowCaptionEditor;
    private EditText mEtCaption;
    private String mVideoCaption;
    private TextView mTvDescription;
    /**
     * True only when the proxy path parses as 8K media; it decides whether the quick edit layout
     * is visible on the screenshot tab.
     */
    private boolean isProxyVideo = false;
    private boolean mIs8KVideo = false;
    private NoticeViewManager mNoticeViewManager;
    private String mSrcPath = null;

    /**
     * Created with no explicit Looper, so it runs on the looper of the thread that built the
     * dialog. Camera and download callbacks send messages here rather than touching views
     * directly. A timeout and an explicit dismiss take the same path, which also removes any
     * pending timeout.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_WAIT_DIGLOG:
                case CONNECT_TIME_OUT:
                    displayWaitDialog();
                    return;
                case SHOW_WAIT_DIGLOG:
                    showWaitDialog(Util.getStringById(R.string.connect_connect_popup_msg_connecting));
                    return;
                case DOWNLOAD_FILE:
                    downloadFile();
                    return;
                case EXPORT_MEDIA:
                    LogU.i("install11  exportType---33=");
                    // Unlike the export button, this path passes needCpVideo as true.
                    // mExportCallBack must already be set, because it is not null-checked here.
                    mExportCallBack.exportMedia(mCurPlatformName, mCurExportType, true);
                    return;
                case FILE_NOT_FETCHED:
                    if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
                        mDownloadingDialog.dismiss();
                    }
                    break;
                case ENTER_PLAYBACKNET_MODE:
                    enterPlaybackNetMode();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * FINISH posts downloadComplete to the handler, ERROR closes the progress dialog through
     * FILE_NOT_FETCHED, and every other state is ignored. onProgressChanged calls
     * setDownloadPercent directly instead, on whatever thread the manager reports from.
     */
    private DownLoadManager.IDownLoadListener mIDownloadListener = new DownLoadManager.IDownLoadListener() {
        @Override
        public void onDownLoadStateChange(String id, String filePath, DownloadWorker.DOWNLOAD_STATE stage) {
            switch (stage) {
                case FINISH:
                    mHandler.post(() -> downloadComplete());
                    break;

                case ERROR:
                    mHandler.sendEmptyMessage(FILE_NOT_FETCHED);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onProgressChanged(String path, int percentage) {
            setDownloadPercent(percentage);
        }


    };

    /**
     * Every view field is looked up here, so this must run before initData and setListener, which
     * dereference them.
     */
    private void initView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_platform_share, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvExportMedia = (TextView) view.findViewById(R.id.tv_right_text);
        mTvScreenShot = (UnderlineTextView) view.findViewById(R.id.tv_screen_shot);
        // This field is declared near the end of the class but is assigned only here.
        layoutPlatformChoose = view.findViewById(R.id.share_paltform_choose);
        mTvVrMedia = (UnderlineTextView) view.findViewById(R.id.tv_vr_media);
        mBtBack = (Button) view.findViewById(R.id.title_text_back);
        mTvPlatformTitle = (TextView) view.findViewById(R.id.title_text_value);

        mPhotoPreview = (PhotoView) view.findViewById(R.id.share_preview_photo);
        mLvNoticetion = (ListView) view.findViewById(R.id.lv_noticetion);
        mBtnHighQualityVideoShare = view.findViewById(R.id.btn_quality_video);
        mQuickEditLayout = view.findViewById(R.id.quick_edit_layout);
        mTvRestrictedExport = view.findViewById(R.id.restricted_panorama_export);
        setContentView(view);
        // A new dialog always starts on the screenshot tab.
        mCurExportType = 200;
        // These lookups go through the dialog window, which works because setContentView has
        // already run.
        mEtCaption = findViewById(R.id.et_video_caption);
        mTvDescription = findViewById(R.id.tv_share_description);
        mNoticeViewManager = new NoticeViewManager(getContext(), (ListView) findViewById(R.id.lv_noticetion));
        mTvExportMedia.setText(Util.getStringById(R.string.album_export_button_export)); // 设置导出按钮的文字
        // PhotoView zoom limits: the preview can shrink to 80% and grow to 150%, with 100% as the
        // middle step.
        mPhotoPreview.setMinimumScale(0.8F);
        mPhotoPreview.setMediumScale(1.0F);
        mPhotoPreview.setMaximumScale(1.5F);
    }

    private void initData() {
        mTvPlatformTitle.setText(mCurPlatformName);
        // onStart registers the same callback again each time the dialog is shown.
        CameraManager.getInstance().registerCameraEventCallBack(mCameraEventCallBack);
    }

    /**
     * Camera event types 21, 22 and 24 close the connecting dialog through the handler; all other
     * events are ignored.
     */
    private ICameraEventCallBack mCameraEventCallBack = (eventType, data) -> {
        switch (eventType) {
            case 21:
            case 22:
            case 24:
                mHandler.sendEmptyMessage(DISMISS_WAIT_DIGLOG);
                break;
            default:
                break;
        }
    };


    /**
     * The host side of the dialog. exportMedia gets false from the export button and true after a
     * high-quality download or a found .MOV. getSharePreview is called whenever the selected tab
     * has no bitmap. dismissExportDialog runs on back and does nothing by default.
     */
    public interface PlatformExportCallBack {
        // 导出视频或图片
        void exportMedia(String platformName, int exportType, boolean needCpVideo);

        // 获取屏幕快照和视频文件的bitmap
        void getSharePreview(String platformName, int exportType);

        default void dismissExportDialog() {
        }

    }

    public void setPlatformExportCallback(PlatformExportCallBack cb) {
        mExportCallBack = cb;
    }

    /**
     * The three init steps run in this order because initData and setListener use the views that
     * initView finds.
     */
    public PlatformShareDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
        initData();
        setListener();
    }

    public PlatformShareDialog(Context context) {
        this(context, R.style.Share_Dialog);
    }

    public int getCurExportType() {
        return mCurExportType;
    }

    /**
     * Later callbacks use the stored name; the title view is refreshed at once only if it exists.
     */
    public void setCurPlatformName(String platformName) {
        mCurPlatformName = platformName;
        if (null != mTvPlatformTitle) {
            mTvPlatformTitle.setText(platformName);
        }
    }

    /**
     * A null bitmap clears the cache without refreshing the preview; a non-null one is shown at
     * once if the screenshot tab is selected.
     */
    public void setScreenShotBitmap(Bitmap bitmap) {
        mScreenShotBitmap = bitmap;
        if (bitmap != null) {
            setPreview();
        }
    }

    public void setSrcPath(String path) {
        this.mSrcPath = path;
    }

    /**
     * The bitmap must be non-null. Wider images are scaled down to the app screen width with their
     * aspect ratio kept. Example: a 3840x1920 image on a 1080-wide screen gets a factor of 0.28125
     * and becomes 1080x540; an image 1080 wide or narrower is kept as it is.
     */
    public void setVrMediaBitmap(ByteBuffer byteBuffer, Bitmap bitmap) {
        if (bitmap.getWidth() > ScreenUtils.getAppScreenWidth()) {
            Matrix matrix = new Matrix();
            // The same factor on both axes keeps the aspect ratio.
            matrix.setScale(((float) ScreenUtils.getAppScreenWidth()) / bitmap.getWidth(), ((float) ScreenUtils.getAppScreenWidth()) / bitmap.getWidth());
            mVrMediaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            mVrMediaBitmap = bitmap;
        }
        // Only the recycled state is logged here; the bitmap itself is not changed.
        if (mVrMediaBitmap.isRecycled()) {
            LogU.d("lzh", "bitmapRecycled");
        }
        if (!mVrMediaBitmap.isRecycled()) {
            LogU.d("lzh", " not  bitmapRecycled");
        }

        if (mVrMediaBitmap != null) {
            setPreview();
        }
    }

    /**
     * Turning this on hides the VR tab, forces type 200 and requests focus on the screenshot tab.
     * If that tab gains focus, setListener's focus callback refreshes the preview.
     */
    public void setOnlyShare2DMedia(boolean onlyShare2DMedia) {
        isOnlyShare2DMedia = onlyShare2DMedia;
        if (mTvVrMedia != null) {
            if (isOnlyShare2DMedia) {
                mTvVrMedia.setVisibility(View.GONE);
                mCurExportType = 200;
                mTvScreenShot.requestFocus();
            } else {
                mTvVrMedia.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turning this on hides the screenshot tab, forces type 201 and refreshes the preview
     * directly. Turning it off gives focus back to the screenshot tab only if type 200 is still
     * selected.
     */
    public void setOnlyShare360Media(boolean onlyShare360Media) {
        isOnlyShare360Media = onlyShare360Media;
        if (mTvScreenShot != null) {
            if (isOnlyShare360Media) {
                mTvScreenShot.setVisibility(View.GONE);
                mCurExportType = 201;
                if (null != mTvVrMedia) {
                    mTvVrMedia.requestFocus();
                }
                setPreview();
            } else {
                mTvScreenShot.setVisibility(View.VISIBLE);
                if (mCurExportType == 200) {
                    mTvScreenShot.requestFocus();
                }
            }
        }
    }

    /**
     * The preview is not refreshed here, so a change to the quick edit layout appears only on the
     * next setPreview.
     */
    public void setProxyEditVideoPath(String path) {
        mProxyEditVideoPath = path;
        if (mProxyEditVideoPath != null) {
            mCurRemoteMedia = getProxy8kMedia();
            if (mCurRemoteMedia != null) {
                isProxyVideo = true;
            } else {
                isProxyVideo = false;
            }
        } else {
            isProxyVideo = false;
        }
    }

    /**
     * This is read only in setPreview's VR branch, where it shows the restricted-export notice.
     */
    public void set8kVideo(boolean video) {
        mIs8KVideo = video;
    }

    /**
     * Copies the URL, size, bit depth, name and duration into a plain Media that DownLoadManager
     * can fetch; returns null when the path does not parse as 8K media.
     */
    private Media getProxy8kMedia() {
        Media proxyMedia = null;
        Media8K media8K = Media8K.parseMedia8kByFile(mProxyEditVideoPath);
        if (media8K != null) {
            proxyMedia = new Media();
            proxyMedia.setUri(media8K.getUrl());
            proxyMedia.setSize(media8K.getSize());
            proxyMedia.setBits(media8K.getBits());
            proxyMedia.setName(media8K.getName());
            proxyMedia.setDuration(media8K.getDuration());
        }
        return proxyMedia;
    }

    /**
     * Sets the two tab labels. For SINGLE_VIDEO, the VR tab gets the flat-video label, the
     * screenshot tab is hidden, and its label is set to an empty string.
     */
    public void setShareVrMediaType(int mediaType) {
        mShareVrMediaType = mediaType;
        if (mTvVrMedia != null) {
            String mainLabel = "";
            String flatLabel = "";
            switch (mediaType) {
                case VIDEO_360:
                    mainLabel = Util.getStringById(R.string.album_export_label_pano_video);
                    flatLabel = Util.getStringById(R.string.album_export_label_flat_video);
                    break;
                case VIDEO_3D:
                    mainLabel = Util.getStringById(R.string.album_export_label_3d_video);
                    flatLabel = Util.getStringById(R.string.album_export_label_flat_video);
                    break;
                case PHOTO_360:
                    mainLabel = Util.getStringById(R.string.album_export_label_pano_photo);
                    flatLabel = Util.getStringById(R.string.album_export_label_flat_photo);
                    break;
                case PHOTO_3D:
                    mainLabel = Util.getStringById(R.string.album_export_label_3d_photo);
                    flatLabel = Util.getStringById(R.string.album_export_label_flat_photo);
                    break;
                case SINGLE_VIDEO:
                    mainLabel = Util.getStringById(R.string.album_export_label_flat_video);
                    mTvScreenShot.setVisibility(View.GONE);
                    break;
            }
            mTvVrMedia.setTitleText(mainLabel);
            if (mTvScreenShot != null) {
                mTvScreenShot.setTitleText(flatLabel);
            }

        }

    }

    /**
     * With both bitmaps cleared, the setPreview calls made here and inside setShowCaptionEditor
     * ask the callback for a fresh preview of the selected type. The caption and the description
     * are also cleared.
     */
    public void resetPreview() {
        mScreenShotBitmap = null;
        mVrMediaBitmap = null;
        setShowCaptionEditor(false);
        setShareDescription(null);
        setPreview();
    }


    /**
     * A click only changes the type and focus. The preview is refreshed by the focus callbacks,
     * which fire when a tab gains focus.
     */
    private void setListener() {
        mTvScreenShot.setClickCallBack(() -> {
            mTvScreenShot.requestFocus();
            mCurExportType = 200;
        });
        mTvVrMedia.setClickCallBack(() -> {
            mCurExportType = 201;
            mTvVrMedia.requestFocus();
        });

        mTvScreenShot.setFocusChangedCallBack(hasFocus -> {
            if (hasFocus) {
                mCurExportType = 200;
                setPreview();
            }
        });
        mTvVrMedia.setFocusChangedCallBack(hasFocus -> {
            if (hasFocus) {
                mCurExportType = 201;
                setPreview();
            }
        });
        mBtBack.setOnClickListener(v -> {
            if (null != mExportCallBack) {
                mExportCallBack.dismissExportDialog();
            }
            dismiss();
        });
        // Export is blocked only when the VR tab is selected and its bitmap has not arrived. The
        // screenshot export goes ahead even if no screenshot bitmap has been set.
        mTvExportMedia.setOnClickListener(v -> {
            if (null != mExportCallBack) {
                if ((mCurExportType != 201) || (null != mVrMediaBitmap)) {
                    LogU.i("install11  exportType---00=");
                    mExportCallBack.exportMedia(mCurPlatformName, mCurExportType, false);
                }
            }
        });
        // Checks in this order: a local high-quality copy is exported at once; with the camera
        // connected the file is downloaded; otherwise the user is asked to connect.
        mBtnHighQualityVideoShare.setOnClickListener((v) -> {
            final String mPreviewVideoName = FileUtils.getFileNameNoEx(FileUtils.getFileName(mProxyEditVideoPath)) + ".MOV";
            if (FileManager.getInstance().highQualityVideoDownloaded(mPreviewVideoName)) {
                LogU.i("install11  exportType---11=");
                mHandler.sendEmptyMessage(EXPORT_MEDIA);
            } else if (CameraManager.getInstance().checkCameraConnect()) {
                checkDownloadMedia();
            } else {
                showConnectCameraDialog();
            }
        });
        // The caption is cached on every change, so getVideoCaption never has to read the
        // EditText.
        mEtCaption.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVideoCaption = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * mCurRemoteMedia must be non-null here. Media whose getBits() is 10 first switches the camera
     * into playback net mode; any other media is downloaded directly. Both routes go through the
     * handler.
     */
    private void checkDownloadMedia() {
        if (mCurRemoteMedia.getBits() == 10) {
            mHandler.sendEmptyMessage(ENTER_PLAYBACKNET_MODE);
        } else {
            mHandler.sendEmptyMessage(DOWNLOAD_FILE);
        }
    }

    /**
     * Keeps the window at the bottom and full size. The width set from the display is replaced by
     * MATCH_PARENT a few lines below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = getWindow().getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        // 设置初始位置
        params.x = 0;
        params.y = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * The dialog is shown again after a dismiss, so the camera callback and the download listener
     * (once a download has registered it) that onStop drops are registered again here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        CameraManager.getInstance().registerCameraEventCallBack(mCameraEventCallBack);
        if (mDownLoadManager != null) {
            mDownLoadManager.registerDownloadStateListener(mIDownloadListener);
        }
    }

    /**
     * Mirrors onStart: while the dialog is stopped, camera events and download progress or finish
     * events do not reach it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        CameraManager.getInstance().unregisterCameraEventCallBack(mCameraEventCallBack);
        if (mDownLoadManager != null) {
            mDownLoadManager.unRegisterDownloadStateListener(mIDownloadListener);
        }
    }


    /**
     * Rebuilds the preview for the selected tab and toggles the panels tied to it. INVISIBLE on
     * the quick edit layout keeps its space, so the layout does not jump between tabs.
     */
    private void setPreview() {
        mEtCaption.setVisibility(isShowCaptionEditor ? View.VISIBLE : View.GONE);
        if (mCurExportType == 200) {
            mTvRestrictedExport.setVisibility(View.GONE);
            // Quick edit is offered only for a proxy video, and only while the caption editor is
            // hidden.
            if (isProxyVideo && !isShowCaptionEditor) {
                mQuickEditLayout.setVisibility(View.VISIBLE);
            } else {
                mQuickEditLayout.setVisibility(View.INVISIBLE);
            }
            if (null == mScreenShotBitmap) {
                if (null != mExportCallBack) {
                    mExportCallBack.getSharePreview(mCurPlatformName, 200);
                }
            } else {
                // 200: 相机截图
                LogU.i("setPreview", "setPreview mShareVrMediaType:" + mShareVrMediaType);
                // Only the first resource of the watermark pair is used for the flat preview.
                int firstResource = ResourceUtils.INSTANCE.getWaterResource().getFirst();
                Bitmap previewBitmap = mScreenShotBitmap;
                if (GlobalSetting.getInstance().isPlaneWatermarkSwitch()) {
                    Bitmap watermark = BitmapFactory.decodeResource(Utils.getApp().getResources(), firstResource);
                    // Example: at 3x density the watermark is 360x180 px. On a 1080x1920
                    // screenshot the y argument is 1920 - 180 = 1740, so the watermark's bottom
                    // edge lines up with the image's bottom; the two 10dp values are passed as the
                    // last arguments.
                    int width = SizeUtils.dp2px(120);
                    int height = SizeUtils.dp2px(60);
                    Bitmap scaledWatermark = ImageUtils.scale(watermark, width, height);
                    previewBitmap = BitmapUtils.addWatermark(mScreenShotBitmap, scaledWatermark, 0, mScreenShotBitmap.getHeight() - scaledWatermark.getHeight(), SizeUtils.dp2px(10), SizeUtils.dp2px(10));
                }
                mPhotoPreview.setImageBitmap(previewBitmap);
            }

            mEtCaption.setHint(R.string.album_share_hint_check_my_vlog);
        }
        // 201: VR 媒体
        else {
            mQuickEditLayout.setVisibility(View.INVISIBLE);
            if (mIs8KVideo) {
                mTvRestrictedExport.setVisibility(View.VISIBLE);
            } else {
                mTvRestrictedExport.setVisibility(View.GONE);
            }
            if (null == mVrMediaBitmap) {
                if (null != mExportCallBack) {
                    mExportCallBack.getSharePreview(mCurPlatformName, 201);
                }
            } else {
                // A file name starting with C180 marks a 180 photo, per the comment below, and
                // such files get no VR watermark. A null or missing source path counts as not 180.
                boolean is180 = false;
                //是否是180照片
                if (mSrcPath != null && com.blankj.utilcode.util.FileUtils.isFileExists(mSrcPath)) {
                    File j = new File(mSrcPath);
                    if (j.getName().startsWith("C180")) {
                        is180 = true;
                    }
                }
                LogU.d("is180Photo path:" + mSrcPath + " ,is180:" + is180);
                Bitmap vrPreviewBitmap = mVrMediaBitmap;

                if (GlobalSetting.getInstance().isVrWatermarkSwitch() && !is180) {
                    String wmEqui = GlobalSetting.getInstance().getBottomLogoEqui();
                    if (wmEqui != null) {
                        // The logo file name comes from the settings. If there is no name or the
                        // file cannot be decoded, the unmarked preview is shown.
                        Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.BOTTOM_LOGO_DIR + File.separator + wmEqui);
                        if (bitmap != null) {
                            // The logo is stretched to the full preview width and 30dp high, then
                            // flipped vertically. Example: on a 1080x540 preview at 3x density it
                            // becomes 1080x90 and is placed at y 450.
                            bitmap = ImageUtils.scale(bitmap, mVrMediaBitmap.getWidth(), SizeUtils.dp2px(30));
                            bitmap = BitmapUtils.flipBitmapVertically(bitmap);
                            vrPreviewBitmap = BitmapUtils.addWatermark(mVrMediaBitmap, bitmap, 0, mVrMediaBitmap.getHeight() - bitmap.getHeight(), 0, 0);
                            // The logo bitmap is recycled once addWatermark has used it.
                            bitmap.recycle();
                        }
                    }
                }
                mPhotoPreview.setImageBitmap(vrPreviewBitmap);

            }
            mEtCaption.setHint(R.string.album_share_hint_check_my_video);
        }
    }

    /**
     * Created once and reused. OK retries the download if the camera is now connected; otherwise
     * it calls connectCamera, which shows this dialog again if the connect attempt fails. Cancel
     * does nothing.
     */
    public void showConnectCameraDialog() {
        if (null == mConnectCameraDialog) {
            mConnectCameraDialog = new ShareStateDialog(mContext, 108, true);
            mConnectCameraDialog.setBtnOkText(Util.getStringById(R.string.common_button_try_again));
            mConnectCameraDialog.setDialogMsg(Util.getStringById(R.string.album_msg_connect_camera_get_file));
            mConnectCameraDialog.setDialogTitle(Util.getStringById(R.string.template_msg_camera_not_connect_retry_after_connect));
            mConnectCameraDialog.setBtnCancelText(Util.getStringById(R.string.common_button_cancel));
            mConnectCameraDialog.setDialogCallback(new ShareStateDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    if (CameraManager.getInstance().checkCameraConnect()) {
                        checkDownloadMedia();
                    } else {
                        connectCamera();
                    }

                }

                @Override
                public void onClickCancel() {
                }

            });
        }
        mConnectCameraDialog.show();
    }

    /**
     * When the connect attempt starts, the waiting dialog opens and a timeout is set 15 seconds
     * later. Either that timeout or camera event 21, 22 or 24 closes the dialog, whichever comes
     * first.
     */
    private void connectCamera() {
        boolean checkCamera = CameraConnectNew.getInstance().checkAndConnectCamera(mContext);
        if (checkCamera) {
            mHandler.sendEmptyMessageDelayed(CONNECT_TIME_OUT, MAX_TIME_OUT);
            mHandler.sendEmptyMessage(SHOW_WAIT_DIGLOG);
        } else {
            showConnectCameraDialog();
        }
    }

    /**
     * Created once and reused with a new message each time. The key listener consumes the back
     * key's down event, so the user cannot close this dialog with back.
     */
    private void showWaitDialog(String message) {
        if (null == mWaitingDialog) {
            mWaitingDialog = new LoadingDialog(mContext);
            mWaitingDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            });

        }
        mWaitingDialog.setMessage(message);
        mWaitingDialog.show();

    }

    /**
     * The pending timeout is removed as well, so it cannot fire later against a wait dialog that
     * has been shown again.
     */
    private void displayWaitDialog() {
        if (mHandler.hasMessages(CONNECT_TIME_OUT)) {
            mHandler.removeMessages(CONNECT_TIME_OUT);
        }
        if (null != mWaitingDialog) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * The download listener is registered here on the first download, and from then on while the
     * dialog is shown (onStart). With no remote media, FILE_NOT_FETCHED is sent, which closes the
     * progress dialog.
     */
    private void downloadFile() {
        if (mCurRemoteMedia != null) {
            showDownloadingDialog();
            if (mDownLoadManager == null) {
                mDownLoadManager = DownLoadManager.getInstance();
                mDownLoadManager.registerDownloadStateListener(mIDownloadListener);
            }
            // 只对已经选中的文件进行下载操作
            mDownLoadManager.downloadSingleFile(mCurRemoteMedia);
            // Only the current media is queued, then the manager is started.
            mDownLoadManager.startDownload();
        } else {
            mHandler.sendEmptyMessage(FILE_NOT_FETCHED);
        }

    }

    /**
     * The progress dialog opens before the camera answers. The answer's arguments are ignored, and
     * the download starts 1.5 s after it on the handler.
     */
    private void enterPlaybackNetMode() {
        showDownloadingDialog();
        CameraManager.getInstance().getCamera()
                .enterPlaybackNetMode((spec, type, data) -> mHandler.postDelayed(() -> downloadFile(), 1500));

    }

    /*
     * 显示下载对话框
     */
    private void showDownloadingDialog() {
        if (mDownloadingDialog == null) {
            mDownloadingDialog = new ProgressDialog(mContext);
            mDownloadingDialog.setTitleText(Util.getStringById(R.string.common_popup_msg_downloading));
            mDownloadingDialog.setButtonText(Util.getStringById(R.string.common_button_cancel));
            mDownloadingDialog.setProgress(2);
            mDownloadingDialog.setButtonListener(() -> {
                LogU.i(" progress dialog cancel clicked ");
                if (mDownLoadManager != null) {
                    mDownLoadManager.stop();
                }
            });
        }
        mDownloadingDialog.setProgress(2);
        mDownloadingDialog.show();
    }

    /**
     * Updates that arrive while the progress dialog is not showing are dropped.
     */
    public void setDownloadPercent(int mPercent) {
        LogU.i("setDownloadPercent: " + mPercent);

        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.setProgress(mPercent);
        }
    }

    /**
     * The export is queued as a message, so it runs after this method has closed the progress
     * dialog.
     */
    public void downloadComplete() {
        LogU.i("install11  exportType---22=");

        mHandler.sendEmptyMessage(EXPORT_MEDIA);
        if (mDownloadingDialog != null) {
            mDownloadingDialog.dismiss();

        }
    }

    /**
     * This is the same ListView that initView passed to NoticeViewManager.
     */
    public ListView getNoticeView() {
        return mLvNoticetion;

    }

    /**
     * setText(null) fires onTextChanged, which stores an empty string, so the cached caption is
     * reset to null afterwards. Every call clears the caption, even when the editor stays visible.
     */
    public void setShowCaptionEditor(boolean isShowCaption) {
        isShowCaptionEditor = isShowCaption;
        mEtCaption.setText(null);
        mVideoCaption = null;
        setPreview();
    }

    /**
     * Null until the user types, after the last setShowCaptionEditor or resetPreview.
     */
    public String getVideoCaption() {
        return mVideoCaption;
    }

    /**
     * A null or empty description hides the text view instead of showing a blank line.
     */
    public void setShareDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            mTvDescription.setVisibility(View.GONE);
        } else {
            mTvDescription.setVisibility(View.VISIBLE);
            mTvDescription.setText(description);
        }
    }

    private View layoutPlatformChoose;

    /**
     * Takes a View visibility constant and does nothing if the layout was not found.
     */
    public void setLayoutPlatformChooseVisible(int visible) {
        if (layoutPlatformChoose != null) {
            layoutPlatformChoose.setVisibility(visible);
        }
    }
}
