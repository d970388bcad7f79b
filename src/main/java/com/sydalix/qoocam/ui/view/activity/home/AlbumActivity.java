/*
 * Runs the album screen. It shows media in a sticky-header grid, filtered by photo and video tabs,
 * and the album type (from the intent or the album selector) decides which adapter
 * AlbumAdapterFactory supplies. Tapping an item plays it, offers to download it, or toggles its
 * selection while edit mode is on. Edit mode swaps the navigation buttons for select-all, cancel,
 * delete and download. AlbumPresenter runs downloads, HDR processing and camera events, and
 * reports back through the AlbumActivityCallBack methods below, which drive the dialogs, the
 * notice list and the no-data background. With SELECT_MEDIA_TYPE 1 the screen instead picks one
 * capture and returns it as an OK result.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.sydalix.base.KdBaseApp;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.TimeTools;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.permission.KdOnPermissionCallback;
import com.sydalix.permission.KdPermissionUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.MediaGroup;
import com.sydalix.qoocam.model.media.manage.DownLoadManager;
import com.sydalix.qoocam.model.media.manage.DownloadWorker;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.thumbnail.ThumbnailManager;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.connect.SelectWifiActivity;
import com.sydalix.qoocam.ui.view.activity.edit.Edit360VideoActivity;
import com.sydalix.qoocam.ui.view.activity.edit.Edit3DImageActivity;
import com.sydalix.qoocam.ui.view.activity.edit.PanoramaActivity;
import com.sydalix.qoocam.ui.view.activity.home.AccountActivity;
import com.sydalix.qoocam.ui.view.activity.home.CalibrationImagePreviewActivity;
import com.sydalix.qoocam.ui.view.activity.home.SettingActivity;
import com.sydalix.qoocam.ui.view.activity.home.StartCameraPreview;
import com.sydalix.qoocam.ui.view.activity.home.TemplateActivity;
import com.sydalix.qoocam.ui.view.dialog.AlbumSelectDialog;
import com.sydalix.qoocam.ui.view.dialog.NewToast;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.RadioButtonSelectConfirmDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.home.adapter.BaseAlbumAdapter;
import com.sydalix.qoocam.ui.view.home.adapter.CameraAlbumAdapter;
import com.sydalix.qoocam.ui.view.home.adapter.CloudAlbumAdapter;
import com.sydalix.qoocam.ui.view.home.callback.AlbumActivityCallBack;
import com.sydalix.qoocam.ui.view.home.factory.AlbumAdapterFactory;
import com.sydalix.qoocam.ui.view.home.presenter.AlbumPresenter;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;
import com.sydalix.ui.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class AlbumActivity extends BaseActivity<AlbumActivityCallBack, AlbumPresenter>
        implements AlbumActivityCallBack {

    public static final String ACTIVITY_ROLE_DISPLAY = "display";
    /**
     * Request code for CalibrationImagePreviewActivity. onActivityResult passes an OK result
     * carrying this code straight to startCalibration.
     */
    public static final int REQUEST_CODE_IMAGE_PREVIEW = 101;

    private static final String TAG = AlbumActivity.class.getName();
    private ImageButton mBtnCameraList;
    private Button mBtnAlbum;
    private Button mBtnSettings;
    private Button mBtnTemplate;
    private Button mBtnTutorial;
    private Button mBtnAll;
    private Button mBtnCancel;
    private Button mBtnDelete;
    private Button mBtnDownload;
    private RelativeLayout mLinDownloadDelete;
    private AlbumSelectDialog mAlbumSelectDialog;
    private Button mBtnNoUse;
    private StyleDialog mDeleteConfirmDialog;
    private ProgressDialog mDownloadingDialog;
    private LoadingDialog mHdrWaitDialog;
    private LoadingDialog mWaitingDialog;
    private StyleDialog mDownloadConfirmDialog;
    private StyleDialog mPlayConfirmDialog;
    private ImageButton mBtnMenu;
    private FrameLayout mNoDataBackground;
    private ListView mListView;
    private StickyGridHeadersGridView mGridView;
    private StyleDialog mPlayWarningDialog;
    private StyleDialog mWarningDialog;
    private BaseAlbumAdapter mAdapter;
    /**
     * Read from the SELECT_MEDIA_TYPE extra, default 0. The value 1 puts the screen in single-pick
     * mode: one tab, single selection in selectPosition, and the back key is no longer routed to
     * System.exit.
     */
    private int selectMediaType;
    private View mLinearTitle;
    private ImageView mImgDownArrow;
    /**
     * Message code for the pull-to-refresh timeout. The refresh listener posts it after
     * mTimeoutTime, and loadComplete removes it once loading reports back.
     */
    private static final int LOAD_TIME_OUT = 100;
    /**
     * Refresh timeout in milliseconds. At 15000 the spinner stops after 15 s even if no load
     * callback has arrived.
     */
    private int mTimeoutTime = 15000;
    /**
     * Current album source. setTitleText knows types 0, 1, 2 and 4, and only types 1 and 4 enable
     * download and pull-to-refresh. Factory callbacks compare their reported type with this field,
     * so results for an album the user has already left do not change the no-data UI.
     */
    private int mCurAlbumType = 0;
    private TextView mTextTitle;
    private AlbumAdapterFactory mAdapterFactory;
    private RadioButtonSelectConfirmDialog mDownLoadDialog;
    private TextView mtvCloudCapa;
    /**
     * Set when the user presses cancel in the progress dialog. showDownloadFailed reads it to show
     * a cancelled notice instead of a failure, then clears it.
     */
    private boolean isCancelling;
    private NoticeViewManager mNoticeViewManager;
    /**
     * True only for album types 1 and 4. setFileOperationsVisibility and setFileOperationBtnEnable
     * check it before showing or enabling the download button.
     */
    private boolean downLoadButtonVisible;
    /**
     * Set only when a single file is downloaded. showAllDownloadFinish then reports the elapsed
     * time measured from mStartDownloadTime.
     */
    private boolean mUploadDownloadTime;
    private long mStartDownloadTime = 0;
    private Button mBtnBack;
    private Button mBtnCalibration;
    private TextView mTvPreview;
    private FrameLayout mFlCalibration;
    private StyleDialog mTipsQuickEditDialog;
    private StyleDialog mWarning10BitVideoNoDownloadDialog;
    /**
     * Mirrors the select-all state shown on mBtnAll. The all button toggles it, and it is re-read
     * from the adapter after selections change.
     */
    private boolean allSelected;
    /**
     * Handler created with the no-argument constructor, so it is bound to the looper of the thread
     * that builds the activity. Its only message, LOAD_TIME_OUT, stops the refresh spinner.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case LOAD_TIME_OUT:
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    break;
            }
        }
    };
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that any setup run from inside super.onCreate already sees
        // the mode.
        selectMediaType = getIntent().getIntExtra("SELECT_MEDIA_TYPE", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_album;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onRestart() {
        // Reloads the current album when the user comes back to the screen. A load result of zero
        // or less switches to the no-data background before the rest of the restart runs.
        if (mAdapter != null) {
            if (mAdapter.loadData() <= 0) {
                changeNodataUI(true);
            }
        }
        super.onRestart();
    }

    @Override
    protected void initView() {

        TimeTools.setLastClickTime(0L);
        // 动态权限申请 (存储和定位)
        requestPermission(KdPermissionUtil.Companion.getPERMISSIONS_STORAGE());

        mBtnMenu = findViewById(R.id.btn_menu);
        mLinearTitle = (View) findViewById(R.id.layout_title);
        mtvCloudCapa = findViewById(R.id.tv_cloud_capa);
        mImgDownArrow = findViewById(R.id.img_down_arrow);
        mTextTitle = findViewById(R.id.btn_save);

        mNoDataBackground = (FrameLayout) this.findViewById(R.id.frame_nodata);

        mListView = (ListView) findViewById(R.id.list_album);
        mGridView = (StickyGridHeadersGridView) findViewById(R.id.grid_album);

        mBtnAll = (Button) findViewById(R.id.btn_all);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnDownload = (Button) findViewById(R.id.btn_download);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mBtnAlbum = findViewById(R.id.btn_album);
        mBtnSettings = findViewById(R.id.btn_album_settings);
        mLinDownloadDelete = findViewById(R.id.lin_download_delete);
        mBtnCameraList = (ImageButton) this.findViewById(R.id.img_camera_list);
        mBtnTemplate = findViewById(R.id.btn_sample);
        mBtnTutorial = findViewById(R.id.btn_tutorial);

        mBtnNoUse = findViewById(R.id.btn_no_use);
        mTvPreview = findViewById(R.id.tv_preview);
        mBtnCalibration = findViewById(R.id.btn_calibration);
        mFlCalibration = findViewById(R.id.fl_calibration);
        mBtnBack = findViewById(R.id.btn_back);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_fresh);

        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        // The screen starts in browse mode, with the edit buttons hidden.
        setFileOperationsVisibility(false);

        mBtnAlbum.setSelected(true);
        // Picks the red tutorial icon when the tutorial content is flagged as updated. setBounds
        // is needed because setCompoundDrawables draws with the drawable's own bounds, which are
        // empty until set.
        Drawable drawable = TemplateSampleManager.getInstance().isTutorialUpdated() ? Util.getDrawableById(R.drawable.btn_tutorial_red_nor) :
                Util.getDrawableById(R.drawable.btn_tutorial_nor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtnTutorial.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Turns the album into a single-pick view: it forces album type 1, rebuilds the adapter, and
     * hides the title arrow, menu and every edit button. The preview and calibration buttons start
     * disabled at half opacity, and selectPosition enables them once an item is picked. The back
     * button finishes without setting a result.
     */
    private void initCalibrationView() {
        findViewById(R.id.album_line).setVisibility(View.GONE);
        findViewById(R.id.album_line_1).setVisibility(View.VISIBLE);
        mLinearTitle.setEnabled(false);
        mTextTitle.setText(getResources().getString(R.string.album_main_header_camera));
        setFileOperationsVisibility(false);
        mCurAlbumType = 1;
        setTitleText(mCurAlbumType);
        switchAdapter();
        mImgDownArrow.setVisibility(View.GONE);
        mBtnMenu.setVisibility(View.GONE);
        // showSelectAll puts the adapter into edit mode so taps select items. The four edit
        // buttons it reveals are hidden again just below.
        showSelectAll();
        mBtnAll.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.GONE);
        mBtnDownload.setVisibility(View.GONE);
        mBtnDelete.setVisibility(View.GONE);
        mTvPreview.setVisibility(View.VISIBLE);
        mBtnCalibration.setVisibility(View.VISIBLE);
        mFlCalibration.setVisibility(View.VISIBLE);
        mTvPreview.setEnabled(false);
        mBtnCalibration.setEnabled(false);
        mBtnCalibration.setAlpha(0.5f);
        mTvPreview.setAlpha(0.5f);
        // Tells the adapter it is in pick mode. This needs mAdapter to exist, which switchAdapter
        // has just ensured.
        mAdapter.setSelectMediaType(1);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(v -> finish());
    }

    private TabLayout mTabTl;

    /**
     * When false, the next tab selection is consumed without reloading and the flag goes back to
     * true.
     */
    private boolean isAllowChangeTabLoadData = true;

    /**
     * Builds the media tabs. In pick mode there is a single tab labelled with the capture string;
     * otherwise there are photo and video tabs. The tags "photo" and "video" are what the adapter
     * receives as the group type.
     */
    private void initTab() {
        mTabTl = findViewById(R.id.tl_tab);
        mTabTl.setTabMode(TabLayout.MODE_FIXED);
        mTabTl.setSelectedTabIndicatorHeight(Util.dp2px(2));
        mTabTl.setSelectedTabIndicatorColor(getResources().getColor(R.color.xeme_green_light));
        ViewCompat.setElevation(mTabTl, 0f);

        TabLayout.Tab photoTab = mTabTl.newTab();
        if (selectMediaType == 1) {
            photoTab.setText(R.string.setting_label_capture);
        } else {
            photoTab.setText(R.string.album_main_label_photos);
        }
        photoTab.setTag("photo");
        mTabTl.addTab(photoTab);
        if (selectMediaType != 1) {
            TabLayout.Tab videoTab = mTabTl.newTab();
            videoTab.setText(R.string.camera_mode_label_video);
            videoTab.setTag("video");
            mTabTl.addTab(videoTab);
        }

        // On a new tab the current adapter gets the tab's tag as its group. The adapter is then
        // fetched again from the factory with false as the last argument (switchAdapter passes
        // true), edit mode is left and the selection is cleared.
        mTabTl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mAdapter != null) {
                    if (isAllowChangeTabLoadData) {
                        mAdapter.setMediaGroupType(-1, (String) tab.getTag());
                        mAdapter = mAdapterFactory.getAlbumAdapterByType(AlbumActivity.this, mCurAlbumType, mPresenter, false);
                        setFileOperationsVisibility(false);
                        if (mAdapter != null) {
                            mAdapter.deselect();
                        }
                    } else {
                        isAllowChangeTabLoadData = true;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Returns at once when the permissions are already held, so the effect download and the
     * chained location request happen only after a fresh grant. The grant check compares
     * List.toString of the granted list with that of the storage array, so it matches only when
     * the same permissions come back in the same order. A full grant of any other set shows the
     * wait dialog, and denials are ignored.
     */
    public void requestPermission(String[] permission) {
        if (KdPermissionUtil.Companion.getPermission().checkPermission(this, permission)) {
            return;
        }
        KdPermissionUtil.Companion.getPermission().requestPermission(this, permission, new KdOnPermissionCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions, boolean isAll) {
                if (grantedPermissions.toString().equals(Arrays.asList(KdPermissionUtil.Companion.getPERMISSIONS_STORAGE()).toString())) {
                    // storage granted: fetch effects, then ask for location
                    if (isAll) {
                        // With storage granted, special effects are fetched and location is
                        // requested next, through the same method.
                        DownLoadManager.getInstance().downloadSpecialEffect();
                        requestPermission(KdPermissionUtil.Companion.getPERMISSIONS_LOCATION());
                    }
                } else {
                    if (isAll) {
                        showWaitDialog();
                    }
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions, boolean neverAskAgain) {

            }

        });
    }

    /**
     * Error notice whose action opens SelectWifiActivity. connectedCamera removes it by this same
     * title string.
     */
    private void showDisconnectNotice() {
        mNoticeViewManager.showError(Util.getStringById(R.string.setting_label_disconnected_camera),
                Util.getStringById(R.string.album_label_notice_detedted),
                view -> startActivity(new Intent(this, SelectWifiActivity.class)), false);
    }

    @Override
    protected void initData() {
        // Notices are shown in the lv_noticetion list. onDestroy clears them.
        mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_noticetion));
        mCurAlbumType = getIntent().getIntExtra("AlbumType", 0);
        setTitleText(mCurAlbumType);

        // The caller can ask for the disconnect notice to show as soon as the screen opens.
        boolean showDisconnect = getIntent().getBooleanExtra("show_disconnect", false);

        if (showDisconnect) {
            showDisconnectNotice();
        }

        // The factory keeps selectMediaType so it can build adapters for pick mode. noData and
        // loadingSuccess move their work onto the UI thread with runOnUiThread; startLoading does
        // not, so it calls showWaitDialog on whichever thread calls it.
        mAdapterFactory = new AlbumAdapterFactory(selectMediaType);
        mAdapterFactory.setFactoryListener(new AlbumAdapterFactory.IFactoryListener() {
            @Override
            public void noData(int type, Boolean isNoData) {
                runOnUiThread(() -> {
                    LogU.i(" type " + type + " mCurAlbumType " + mCurAlbumType);
                    loadComplete();
                    if (type == mCurAlbumType) {
                        changeNodataUI(true);
                    }
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                });
            }

            @Override
            public void startLoading() {
                LogU.i("start loading ");
                showWaitDialog();
            }

            @Override
            public void loadingSuccess(int albumType) {
                LogU.i("loadingSuccess " + mWaitingDialog);
                runOnUiThread(() -> {
                    if (albumType == mCurAlbumType) {
                        changeNodataUI(false);
                        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        loadComplete();
                        if (mAdapter != null && !(mAdapter instanceof CloudAlbumAdapter)) {
                            mAdapter.loadData();
                        }
                    }
                });
            }
        });
        // Types 1 and 4 allow downloading. switchAdapter sets this flag again when it runs.
        if (mCurAlbumType == 1 || mCurAlbumType == 4) {
            downLoadButtonVisible = true;
            setTitleText(mCurAlbumType);
        }
        LogU.i("initData: mCurAlbumType " + mCurAlbumType);

        // Posted to the decor view, so it runs after onCreate has returned and the layout exists.
        // switchAdapter runs before initTab, so on this first pass mTabTl is still null and no tab
        // group is set on the adapter. initCalibrationView must come last because it calls
        // switchAdapter again and uses mAdapter.
        this.getWindow().getDecorView().post(() -> {
            switchAdapter();
            initTab();
            if (selectMediaType == 1) {
                initCalibrationView();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dialogs and notices are cleared before super.onDestroy. The presenter and the adapter
        // are released afterwards.
        dismissAllDialog();
        mNoticeViewManager.removeAllMessage();
        super.onDestroy();
        mPresenter.onDestroy();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    private void dismissAllDialog() {
        // The progress dialog is left open while the presenter reports HDR work still running.
        if (!mPresenter.checkHdrRunning()) {
            if (mDownloadingDialog != null) {
                mDownloadingDialog.dismiss();
            }
        }
        LoadingDialog waitingDialog = mWaitingDialog;
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }

        if (mAlbumSelectDialog != null) {
            mAlbumSelectDialog.dismiss();
        }
        if (mDeleteConfirmDialog != null) {
            mDeleteConfirmDialog.dismiss();
        }
        if (mDownloadConfirmDialog != null) {
            mDownloadConfirmDialog.dismiss();
        }

        if (mPlayWarningDialog != null) {
            mPlayWarningDialog.dismiss();
        }

        if (mPlayConfirmDialog != null) {
            mPlayConfirmDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid so that changes made on other screens show up, then lets the presenter
        // resume.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissWaitDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Outside pick mode the back key calls System.exit(0), which ends the whole process. In
        // pick mode the default handling closes the screen without an OK result.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (selectMediaType != 1) {
                    System.exit(0);
                    return super.onKeyDown(keyCode, event);
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the image preview passes that preview's intent on, so its extras reach
        // whoever started this screen.
        if (requestCode == REQUEST_CODE_IMAGE_PREVIEW && resultCode == Activity.RESULT_OK) {
            startCalibration(data);
        }
    }

    @Override
    protected void setListener() {
        // Every scroll-state change asks ThumbnailManager to load thumbnails, except in album type
        // 2.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // update thumbnails when the scroll state changes
                if (mCurAlbumType != 2) {
                    ThumbnailManager.getInstance().loadThumbnail();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        // In pick mode a long press just picks the item. Otherwise it first turns on edit mode, so
        // the press selects the item instead of playing it.
        mGridView.setOnItemLongClickListener((adapterView, view, position, l) -> {
            if (selectMediaType == 1) {
                selectPosition(position);
                return true;
            }
            showSelectAll();

            selectPosition(position);
            return true;
        });

        // Tapping a sticky header lets the adapter select the whole group with that header id.
        mGridView.setOnHeaderClickListener((parent, view, headerId) -> {
            mAdapter.selectHeaderByPosition(view, (int) headerId);
        });

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // update thumbnails when the scroll state changes
                if (mCurAlbumType != 2) {
                    ThumbnailManager.getInstance().loadThumbnail();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        // show the album type selector
        mLinearTitle.setOnClickListener(this::showAlbumSelect);

        // enter selection mode
        mBtnMenu.setOnClickListener(v -> {
            showSelectAll();
        });
        // click to select / cancel all of the files
        mBtnAll.setOnClickListener(v -> {
            // Toggles between selecting every item and clearing the selection, then syncs the
            // delete and download buttons with the new count.
            allSelected = !allSelected;
            if (allSelected) {
                mAdapter.selectAll();
            } else {
                mAdapter.deselect();
            }
            LogU.i(TAG, "selection  --00--=" + mAdapter.getSelectCount());
            if (mAdapter.getSelectCount() > 0) {
                setFileOperationBtnEnable(true);
            } else {
                setFileOperationBtnEnable(false);
            }
            // select all or cancel all
            setBtnAllText(allSelected);
        });
        // place the Cancel button in the Edit state
        mBtnCancel.setOnClickListener(v -> {
            // Leaves edit mode first, then clears the selection.
            setFileOperationsVisibility(false);
            mAdapter.deselect();
        });
        // delete what was selected
        mBtnDelete.setOnClickListener(v -> {
            showDeleteConfirmDialog();
        });
        // A plain tap goes through the same selectPosition logic as a long press, minus the switch
        // into edit mode.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            selectPosition(position);
        });
        // start camera preview
        mBtnCameraList.setOnClickListener(v -> new StartCameraPreview(this).startPreview());

        // download the files that were selected
        mBtnDownload.setOnClickListener(v -> {
            // The 8K quick-edit tip is shown only once: the flag is cleared before the dialog
            // opens, and the dialog starts the download itself.
            if (checkPrompt8kQuickEdit()) {
                GlobalSetting.getInstance().setPrompt8kQuickEdit(false);
                showTipsQuickEditDialog(false);
            } else {
                download(false);
            }

        });
        // Settings, template and tutorial each open without a transition animation and close this
        // screen. Settings also receives the current album type.
        mBtnSettings.setOnClickListener(v -> {
            Intent intent = new Intent(AlbumActivity.this, SettingActivity.class);
            intent.putExtra("AlbumType", mCurAlbumType);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        });

        mBtnTemplate.setOnClickListener(v -> {
            Intent intent = new Intent(AlbumActivity.this, TemplateActivity.class);
            intent.putExtra("is_template_activity", true);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        });

        mBtnTutorial.setOnClickListener(v -> {
            Intent intent = new Intent(AlbumActivity.this, TemplateActivity.class);
            intent.putExtra("is_template_activity", false);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        });

        // Refresh is active only for types 1 and 4; switchAdapter disables the swipe for other
        // types. Type 1 first clears the camera file list kept by FileManager. A select-all state
        // is cleared, the timeout is armed, and then data is reloaded. For example, a refresh on
        // type 4 with nothing selected only arms the 15 s timeout and calls loadData.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (mCurAlbumType == 1 || mCurAlbumType == 4) {
                if (mCurAlbumType == 1) {
                    FileManager.getInstance().clearListCameraFile();
                }
                if (allSelected) {
                    allSelected = false;
                    mAdapter.deselect();
                    setBtnAllText(allSelected);
                }
                mHandler.sendEmptyMessageDelayed(LOAD_TIME_OUT, mTimeoutTime);
                mAdapter.loadData();
            } else {
                loadComplete();
            }

        });
        mTvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected media goes into GlobalSetting so the preview screen can read it.
                // Nothing happens if no item is picked.
                Media media = mAdapter.getCurSelectMedia();
                if (media != null) {
                    GlobalSetting.getInstance().setCurSelectedMedia(media);
                    Intent intent = new Intent(AlbumActivity.this, CalibrationImagePreviewActivity.class);
                    AlbumActivity.this.startActivityForResult(intent, REQUEST_CODE_IMAGE_PREVIEW);
                }
            }
        });

        mBtnCalibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No preview intent here, so startCalibration builds an empty result intent.
                startCalibration(null);
            }
        });

    }

    /**
     * Stores the picked media in GlobalSetting, even when it is null. Only with a pick does it set
     * RESULT_OK and close; otherwise the screen stays open.
     */
    private void startCalibration(Intent intent) {
        Media media = mAdapter.getCurSelectMedia();
        GlobalSetting.getInstance().setCurSelectedMedia(media);
        if (media != null) {
            setResult(Activity.RESULT_OK, intent == null ? new Intent() : intent);
            finish();
        }

    }

    /**
     * Called by the factory callbacks and by refresh for non-refreshable types. It removes a
     * pending timeout so a later timeout cannot stop a newer refresh, then stops the spinner.
     */
    public void loadComplete() {
        if (mHandler.hasMessages(LOAD_TIME_OUT)) {
            mHandler.removeMessages(LOAD_TIME_OUT);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    // show SelectAll button
    private void showSelectAll() {
        LogU.i(TAG, "selection  --11--=" + mAdapter.getSelectCount());
        setFileOperationsVisibility(true);
        // select or cancel all
        allSelected = mAdapter.isSelectAll();
        setBtnAllText(allSelected);
        if (mAdapter.getSelectCount() > 0) {
            setFileOperationBtnEnable(true);
        } else {
            setFileOperationBtnEnable(false);
        }
    }

    /**
     * Negative positions are ignored. For the camera adapter, a damaged file or one whose size is
     * still 0 is refused with a toast. Pick mode keeps exactly one item selected. Edit mode is
     * detected by the delete button being visible, and there the tap toggles the item. In browse
     * mode a playable item plays; a downloaded but unplayable item shows the app-album warning;
     * any other item is selected and a download offer opens. For example, tapping item 3 that is
     * neither playable nor downloaded calls selected(3) and then showDownloadConfirmDialog(3).
     */
    private void selectPosition(int position) {
        LogU.i(TAG, "selection  --33--position=" + position);
        if (position < 0) {
            return;
        }

        if (mAdapter instanceof CameraAlbumAdapter && position < mAdapter.getMediaLists().size()) {
            Media media = mAdapter.getMediaLists().get(position);
            if (media != null) {
                if (!media.isValid()) {
                    showToast(getString(R.string.album_main_popup_msg_file_damaged));
                    return;
                }
                // A size of 0 is treated as still loading, not as an empty file.
                if (media.getSize() == 0) {
                    showToast(getString(R.string.common_popup_msg_loading));
                    return;
                }
            }
        }


        //select mode
        if (selectMediaType == 1) {
            mAdapter.deselect();
            mAdapter.selected(position);
            mBtnCalibration.setEnabled(true);
            mTvPreview.setEnabled(true);
            mBtnCalibration.setAlpha(1.0f);
            mTvPreview.setAlpha(1.0f);
        } else {
            LogU.i(TAG, "selectPosition position=" + position);
            // The delete button's visibility doubles as the edit-mode flag here.
            if (mBtnDelete.getVisibility() == View.VISIBLE) {
                LogU.i(TAG, "selectPosition isCanPlay");
                mAdapter.selected(position);
                allSelected = mAdapter.isSelectAll();
                setBtnAllText(allSelected);
                LogU.i(TAG, "selection  --33--=" + mAdapter.getSelectCount());
                if (mAdapter.getSelectCount() > 0) {
                    setFileOperationBtnEnable(true);
                } else {
                    setFileOperationBtnEnable(false);
                }
            } else {
                if (!mAdapter.isCanPlay(position)) {
                    LogU.i(TAG, "selectPosition not isCanPlay");
                    if (mAdapter.isDownloaded(position)) {
                        LogU.i(TAG, "selectPosition isDownloaded");
                        showAppAlbumPlay();
                    } else {
                        LogU.i(TAG, "selectPosition not isDownloaded");
                        mAdapter.selected(position);
                        showDownloadConfirmDialog(position);
                    }
                } else {
                    LogU.i(TAG, "selectPosition isCanPlay");
                    mAdapter.play(position);
                }
            }
        }
    }

    /**
     * Counts the selected flags across the adapter's media list, returning 0 for a null or empty
     * list. setFileOperationBtnEnable uses this count, not getSelectCount, to decide the
     * nothing-selected case.
     */
    private int getTotalSelectCount() {
        List<Media> listMedia = mAdapter.getMediaLists();
        int count = 0;
        if (listMedia != null && listMedia.size() > 0) {
            for (Media media : listMedia) {
                if (media.isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * mAdapter.download() returns how many selected items to download, or a value of 0 or less. A
     * positive count logs a click point ("photo" for group type 3, "video" otherwise). Group types
     * 4 and 5 ask for a destination; every other type shows the progress dialog and starts timing.
     * Otherwise edit mode ends, and -2 shows the 10-bit warning while any other value shows the
     * downloaded notice. The flag is true only on the single-item path, where
     * showAllDownloadFinish then offers to play the file.
     */
    private void download(boolean bDownLoadTimeLapse) {
        int downloadCount = mAdapter.download();
        LogU.d("lzh", "download success" + downloadCount + bDownLoadTimeLapse);
        mPresenter.setDownloadCount(downloadCount);

        LogU.i("download size " + downloadCount);
        if (downloadCount > 0) {
            FillingPointUtil.addClickPoint("down_click", "file_type",
                    mAdapter.getGroupType() == 3 ? "photo" : "video");
            if (!isEgoCloudMedia()) {
                showDownloadingDialog(bDownLoadTimeLapse);
                computeTime(downloadCount);
            } else {
                // 显示关于下载目标文件夹类型的选择
                showDownLoadDialog(mAdapter.getSelectItemData());
            }
        } else {
            mAdapter.deselect();
            setFileOperationsVisibility(false);
            if (downloadCount == -2) {
                //show a dialog for 10bit video
                show10BitConfirmDialog();
            } else {
                showNoticeDialog();
            }
        }
    }

    /**
     * Group types 4 and 5 route through the presenter's cloud download and cancel calls.
     */
    private boolean isEgoCloudMedia() {
        return mAdapter.getGroupType() == 5
                || mAdapter.getGroupType() == 4;
    }

    /**
     * Only single-file downloads are timed. For example, a start at 10,000 ms and a finish at
     * 14,500 ms gives (14,500 − 10,000) / 1000 = 4 s in showAllDownloadFinish, since the division
     * is integer.
     */
    private void computeTime(int downloadCount) {
        if (downloadCount == 1) {
            mUploadDownloadTime = true;
            mStartDownloadTime = System.currentTimeMillis();
        } else {
            mUploadDownloadTime = false;
        }
    }

    /**
     * The dialog is created once and reused. The cancel listener is bound again on each call so it
     * captures the current bDownLoadTimeLapse. Cancelling sets isCancelling before asking the
     * presenter to stop, so the failure callback that follows shows "cancelled".
     */
    private void showDownloadingDialog(final boolean bDownLoadTimeLapse) {
        if (mDownloadingDialog == null) {
            mDownloadingDialog = new ProgressDialog(this);
            mDownloadingDialog.setProgress(0);
        }
        mDownloadingDialog.setButtonListener(() -> {
            LogU.i(" progress dialog cancel clicked ");
            FillingPointUtil.addClickPoint("canceldown_click", "file_type",
                    mAdapter.getGroupType() == 3 ? "photo" : "video");
            //cancel download all
            isCancelling = true;
            if (isEgoCloudMedia()) {
                mPresenter.cancelCloudDownload();
            } else {
                mPresenter.cancelAllDownload();
            }
            if (bDownLoadTimeLapse) {
                mAdapter.deselect();
            }
        });
        mDownloadingDialog
                .setTitleText(getResources().getString(R.string.common_popup_msg_downloading));
        mDownloadingDialog
                .setButtonText(getResources().getString(R.string.common_button_cancel));
        mDownloadingDialog.setProgress(0);

        mDownloadingDialog.show();

    }

    private void setBtnAllText(boolean allSelected) {
        if (allSelected) {
            mBtnAll.setText(R.string.album_main_button_cancel_all);
        } else {
            mBtnAll.setText(R.string.album_main_button_all);
        }
    }

    /**
     * The selector is built once, with !KdBaseApp.isSweepea passed in, and its listener switches
     * album type, leaves edit mode and rebuilds the adapter. The camera album entry is enabled
     * only when a camera is connected. For camera types other than 258 the camera must also be
     * neither shooting nor in HDMI-in state. A has_sdcard config of false disables the entry
     * whatever the other checks say, while a null value leaves them as they are.
     */
    private void showAlbumSelect(View view) {
        if (mAlbumSelectDialog == null) {
            mAlbumSelectDialog = new AlbumSelectDialog(this, !KdBaseApp.isSweepea);
            mAlbumSelectDialog.create();
            mAlbumSelectDialog.setStartY(view.getBottom());
            mAlbumSelectDialog.setmAlbumTypeSelectListener(curAlbumType -> {
                LogU.i("album-switch click start");
                mCurAlbumType = curAlbumType;
                // mCurAlbumType was just set to curAlbumType, so both sides test the same value:
                // types 1 and 4 allow download.
                downLoadButtonVisible = curAlbumType == 1 || mCurAlbumType == 4;
                //change file Operation Btn to album UI
                setFileOperationsVisibility(false);
                setTitleText(mCurAlbumType);
                switchAdapter();
                LogU.i("album-switch click end");
            });
        }
        boolean bCameraAlbumEnable = CameraManager.getInstance().checkCameraConnect();
        if (bCameraAlbumEnable && CameraManager.getInstance().getCameraType() != 258) {
            bCameraAlbumEnable = !CameraManager.getInstance().getCamera().getState(null).isShooting();
            if (bCameraAlbumEnable && CameraManager.getInstance().getCamera().getState(null).mHdmiIn) {
                bCameraAlbumEnable = false;
            }
        }
        Boolean hasSdCard = (Boolean) CameraManager.getInstance().getCamera().getConfig("has_sdcard");
        if (hasSdCard != null && !hasSdCard) {
            bCameraAlbumEnable = false;
        }
        mAlbumSelectDialog.setCameraAlbumEnable(bCameraAlbumEnable);
        mAlbumSelectDialog.setCurrentAlbumType(mCurAlbumType);
        mAlbumSelectDialog.show();
    }

    @Override
    public void disConnectedCamera() {
        runOnUiThread(() -> {
            // Falls back from the camera album and shows the disconnect notice. changeSettingIcon
            // is empty in this class.
            passivityChangeAdapter(true);
            changeSettingIcon(false);
        });

    }

    @Override
    public void connectedCamera() {
        runOnUiThread(() -> mNoticeViewManager.removeViewByTitleName(Util.getStringById(R.string.setting_label_disconnected_camera)));
    }

    /**
     * If the camera album (type 1) is open it switches to type 0 and clears the selection first.
     * It then shows either the disconnect notice or the no-card error, and closes the dialogs.
     * Called from code already on the UI thread, runOnUiThread runs the block at once.
     */
    private void passivityChangeAdapter(final boolean isDisconnectCamera) {
        runOnUiThread(() -> {
            if (mCurAlbumType == 1) {
                mCurAlbumType = 0;
                //change file Operation Btn to album UI
                setFileOperationsVisibility(false);
                if (mAdapter != null) {
                    mAdapter.deselect();
                }
                switchAdapter();
            }

            setTitleText(mCurAlbumType);

            if (isDisconnectCamera) {
                showDisconnectNotice();
            } else {
                mNoticeViewManager.showError(Util.getStringById(R.string.common_error_no_micro_card));
            }

            dismissAllDialog();
        });

    }

    public void showWaitDialog() {
        showWaitDialog(getResources().getString(R.string.common_popup_msg_loading));
    }

    /**
     * The dialog is built once and only its message changes between uses. Its key listener passes
     * the back key to the activity's onBackPressed, so back still works while the dialog covers
     * the screen.
     */
    @Override
    public void showWaitDialog(String text) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new LoadingDialog(this);
            mWaitingDialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
                boolean result = false;
                int action = event.getAction();
                if (action == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            onBackPressed();
                            result = true;
                            break;
                        default:
                            break;
                    }
                }
                return result;
            });
        }
        mWaitingDialog.setMessage(text);
        mWaitingDialog.show();
    }

    private void showConnectingDialog() {
        showWaitDialog(AlbumActivity.this.getResources().getString(
                R.string.connect_connect_popup_msg_connecting));
    }

    @Override
    public void dismissWaitDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void hdrCancelComplete() {
        // reload the local album
        dismissWaitDialog();
        // Only album type 0 is reloaded after HDR work is cancelled, and the no-data background is
        // cleared only if something loaded.
        if (mCurAlbumType == 0 && mAdapter != null) {
            if (mAdapter.loadData() > 0) {
                changeNodataUI(false);
            }
        }
    }

    @Override
    public void showLowMemory() {
        // Closes the progress and HDR dialogs and ends edit mode before showing the style-103
        // warning, which is created once and given an empty message.
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing())
            mDownloadingDialog.dismiss();
        if (mHdrWaitDialog != null) {
            mHdrWaitDialog.dismiss();
        }
        mAdapter.deselect();
        setFileOperationsVisibility(false);
        if (mWarningDialog == null) {
            mWarningDialog = new StyleDialog(this, 103, false);
        }
        mWarningDialog.setMsg("");
        mWarningDialog.show();

    }

    /**
     * A countFailed of -1 selects the insufficient-space message; any other value formats the
     * batch-failed message with totalDownloadCount. sdcardFull passes (-1, 0). showDownloadFailed
     * passes its success count as countFailed and its failed count as the total, so (3, 2) formats
     * 2.
     */
    private void showDownloadFailedDialog(int countFailed, int totalDownloadCount) {
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }

        String content = countFailed != -1 ? String.format(getResources().getString(R.string.album_main_popup_msg_download_batch_failed), totalDownloadCount)
                : getResources().getString(R.string.album_main_popup_msg_insufficient_space);
        mNoticeViewManager.showError(content);
    }

    private void showDownloadCancelledDialog() {

        mNoticeViewManager.showMessage(Util.getStringById(R.string.album_main_popup_msg_cancelled));
    }

    /**
     * With no data the menu button is disabled, so edit mode cannot be entered from it, and the
     * adapter redraws so any old items disappear.
     */
    @Override
    public void changeNodataUI(boolean bNoData) {
        if (bNoData) {
            mNoDataBackground.setVisibility(View.VISIBLE);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mBtnMenu.setEnabled(false);
        } else {
            mNoDataBackground.setVisibility(View.GONE);
            mBtnMenu.setEnabled(true);
        }
    }

    private void switchAdapter() {
        LogU.i("album-switch switchAdapter start");
        // select the default tab
        if (mTabTl != null && !mTabTl.getTabAt(0).isSelected()) {
            mTabTl.getTabAt(0).select();
        }
        changeNodataUI(false);
        mAdapter = mAdapterFactory.getAlbumAdapterByType(this, mCurAlbumType, mPresenter, true);
        if (mAdapter != null && mTabTl != null) {
            // The new adapter starts on the first tab's group, which matches the tab just
            // selected.
            mAdapter.setMediaGroupType(-1, (String) mTabTl.getTabAt(0).getTag());
        }
        mGridView.setAdapter(mAdapter);
        // The list view is always hidden; the grid is the only view for the albums.
        mListView.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);

        // show selection status
        setSelectStatusUI();

        if (mCurAlbumType == 1 || mCurAlbumType == 4) {
            downLoadButtonVisible = true;
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            downLoadButtonVisible = false;
            mSwipeRefreshLayout.setEnabled(false);
        }

        // Installed on every adapter switch. Group selection changes refresh the select-all and
        // button state, and HDR requests go to the presenter, with low memory short-circuiting to
        // the warning dialog.
        mAdapter.setAdapterCallBack(new BaseAlbumAdapter.IAdapterCallBack() {
            @Override
            public void onGroupSelectChanged(MediaGroup group) {
                setSelectStatusUI();
            }

            @Override
            public void processDownloadedHdrPhoto(List<Media> listMedia) {
                mPresenter.setbatchProcessHdrPhoto(listMedia);
            }

            @Override
            public void playUnsynthesizedHdrPhoto(Media media, boolean isLowMemory) {
                if (isLowMemory) {
                    showLowMemory();
                } else {
                    mPresenter.processSingleHdrPhoto(media);
                }
            }
        });
        LogU.i("album-switch switchAdapter end");
    }

    /**
     * Syncs the all button text and the delete and download enablement with the adapter.
     * allSelected is set here only in the all-selected case.
     */
    private void setSelectStatusUI() {
        LogU.i("album-switch setSelectStatusUI start");
        if (mAdapter.isSelectAll()) {
            allSelected = true;
            mBtnAll.setText(R.string.album_main_button_cancel_all);
        } else {
            mBtnAll.setText(R.string.album_main_button_all);
        }
        LogU.i(TAG, "selection  --22--=" + mAdapter.getSelectCount());
        if (mAdapter.getSelectCount() > 0) {
            setFileOperationBtnEnable(true);
        } else {
            setFileOperationBtnEnable(false);
        }
        LogU.i("album-switch setSelectStatusUI end");
    }

    /**
     * These callbacks are declared by AlbumActivityCallBack and do nothing on this screen.
     */
    @Override
    public void updateRecyclerViewData(int selectMediaType) {
    }

    @Override
    public void showNoSDCard() {
    }

    @Override
    public void changeSettingIcon(boolean bUpdate) {
        //not use
    }

    @Override
    public void hideNoSDCard() {
        // not use
    }

    @Override
    public void showHdrWaitDialog() {
        // not use
    }

    @Override
    public void dismissCameraDeletingDialog() {
        // not use
    }

    @Override
    protected AlbumPresenter createPresenter() {
        return new AlbumPresenter(this);
    }

    @Override
    public AlbumPresenter getPresenter() {
        return mPresenter;
    }

    // when select the items in the list , we will show the "Delete" and "Download"button
    private void setFileOperationsVisibility(boolean bEditOperation) {
        if (mAdapter != null) {
            mAdapter.setEditAble(bEditOperation);
        }
        if (bEditOperation) {
            mBtnMenu.setVisibility(View.GONE);
            mBtnCameraList.setVisibility(View.GONE);
            mBtnAlbum.setVisibility(View.GONE);
            mBtnSettings.setVisibility(View.GONE);
            mBtnTemplate.setVisibility(View.GONE);
            mBtnTutorial.setVisibility(View.GONE);
            mBtnAll.setVisibility(View.VISIBLE);
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnNoUse.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.VISIBLE);
            mBtnDownload.setVisibility(View.VISIBLE);
            if (!downLoadButtonVisible) {
                mBtnDownload.setVisibility(View.GONE);
            }
            if (selectMediaType != 1) {
                mTextTitle.setText(R.string.album_main_title_select_files);
            }
            mLinearTitle.setClickable(false);
            mImgDownArrow.setVisibility(View.GONE);
            mtvCloudCapa.setVisibility(View.GONE);
        } else {
            mBtnMenu.setVisibility(View.VISIBLE);
            mBtnCameraList.setVisibility(View.VISIBLE);
            mBtnAlbum.setVisibility(View.VISIBLE);
            mBtnSettings.setVisibility(View.VISIBLE);
            mBtnTemplate.setVisibility(View.VISIBLE);
            mBtnTutorial.setVisibility(View.VISIBLE);
            mBtnNoUse.setVisibility(View.INVISIBLE);
            mBtnAll.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.GONE);
            mBtnDelete.setVisibility(View.GONE);
            mBtnDownload.setVisibility(View.GONE);
            setTitleText(mCurAlbumType);
        }
    }

    /**
     * The nothing-selected case is decided by getTotalSelectCount, not by the argument. With a
     * selection, download is enabled only if at least one selected item is not yet downloaded, and
     * delete follows the argument. For example, two selected items that are both downloaded give
     * download disabled and delete enabled, since callers pass true whenever the count is above 0.
     */
    private void setFileOperationBtnEnable(boolean isBtnEnable) {
        int selectCount = getTotalSelectCount();
        if (selectCount == 0) {
            if (downLoadButtonVisible) {
                // nothing selected, nothing to download
                mBtnDownload.setEnabled(false);
            }
            mBtnDelete.setEnabled(false);
        } else {
            if (downLoadButtonVisible) {
                mBtnDownload.setEnabled(mAdapter.getSelectNoDownLoadCount() > 0);
            }
            mBtnDelete.setEnabled(isBtnEnable);
        }
    }

    /**
     * The parameter shadows the field of the same name. Each call first re-enables the arrow and
     * the title click and hides the capacity label; only type 4 shows the label again, which
     * cloudUsableCapa fills in. An unknown type keeps whatever title text was there.
     */
    private void setTitleText(int mCurAlbumType) {
        mImgDownArrow.setVisibility(View.VISIBLE);
        mLinearTitle.setClickable(true);
        mtvCloudCapa.setVisibility(View.GONE);
        switch (mCurAlbumType) {
            case 0:
                mTextTitle.setText(R.string.album_main_header_app);
                break;
            case 1:
                mTextTitle.setText(R.string.album_main_header_camera);
                break;
            case 4:
                mTextTitle.setText(R.string.album_header_ego_cloud_album);
                mtvCloudCapa.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTextTitle.setText(R.string.album_label_other_album);
                break;
            default:
                break;
        }

    }

    /**
     * showDeletingDialog
     */
    private void showDeletingDialog() {
        showWaitDialog(Util.getStringById(R.string.album_main_popup_msg_deleting));
    }

    /**
     * Built once as a style-101 dialog and shown again on later taps of downloaded items that
     * cannot play in this view.
     */
    private void showAppAlbumPlay() {
        if (mPlayWarningDialog == null) {
            mPlayWarningDialog = new StyleDialog(this, 101, true);
            mPlayWarningDialog.setAlertTitle(Util.getStringById(R.string.common_header_tips));
            mPlayWarningDialog.setMsg(Util.getStringById(R.string.album_main_popup_msg_go_app_play));
        }
        mPlayWarningDialog.show();
    }

    /**
     * Show the download confirm dialog
     *
     * @param position item position
     */
    private void showDownloadConfirmDialog(int position) {
        // The dialog text is set once, but the callback is bound again on each call so OK and
        // cancel act on this position. OK goes through the 8K tip check and then downloads with
        // the single-item flag; cancel unselects the item that selectPosition selected.
        if (mDownloadConfirmDialog == null) {
            mDownloadConfirmDialog = new StyleDialog(this, false);
            mDownloadConfirmDialog
                    .setOkMsg(getResources().getString(R.string.common_button_download));
            mDownloadConfirmDialog.setMsg((getResources().getString(
                    R.string.album_main_popup_msg_download_play)));
        }
        mDownloadConfirmDialog.setCallBack(new StyleDialog.DialogCallBack() {

            @Override
            public void onClickOk() {
                if (checkPrompt8kQuickEdit()) {
                    GlobalSetting.getInstance().setPrompt8kQuickEdit(false);
                    showTipsQuickEditDialog(true);
                } else {
                    download(true);
                }

            }

            @Override
            public void onClickCancel() {
                LogU.d("lzh", "onClickCancel");
                mAdapter.unSelect(position);
            }
        });
        mDownloadConfirmDialog.show();
    }

    /**
     * True only for group type 2, while the prompt flag in GlobalSetting is still set, and for
     * camera types other than 258 and 261.
     */
    private boolean checkPrompt8kQuickEdit() {
        return mAdapter.getGroupType() == 2 && GlobalSetting.getInstance().isPrompt8kQuickEdit() &&
                CameraManager.getInstance().getCameraType() != 258 &&
                CameraManager.getInstance().getCameraType() != 261;
    }

    private void showPlayConfirmDialog() {
        if (mPlayConfirmDialog == null) {
            mPlayConfirmDialog = new StyleDialog(this, false);
            mPlayConfirmDialog.setMsg(getResources().getString(
                    R.string.album_main_popup_msg_download_done));
            mPlayConfirmDialog.setCallBack(new StyleDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    // For type 4 the item is found by the file name of the presenter's download
                    // path. An empty path or a name the adapter cannot find leaves the index at
                    // -1, and nothing plays.
                    if (mCurAlbumType == 4) {
                        // in the cloud album, play the downloaded item found by its file name
                        int itemIndexInLocal = -1;
                        String localPath = mPresenter.getDownloadName();
                        if (!TextUtils.isEmpty(localPath)) {
                            File fileLocal = new File(localPath);
                            String name = fileLocal.getName();
                            itemIndexInLocal = mAdapter.getIndexByName(name);
                        }
                        if (itemIndexInLocal >= 0) {
                            mAdapter.play(itemIndexInLocal);
                        }
                    } else {
                        mPresenter.playCurDownloadMedia();
                    }
                }

                @Override
                public void onClickCancel() {
                    // Declining to play asks FileManager to change its file list with a null list
                    // and code 103.
                    FileManager.getInstance().changeFileList(null, 103);

                }
            });
        }
        mPlayConfirmDialog.show();
    }

    /**
     * OK turns the proxy-file download switch on and downloads without the play offer. Cancel
     * turns it off and keeps the caller's flag. For example, coming from the single-item dialog
     * (true), OK calls download(false) and cancel calls download(true).
     */
    private void showTipsQuickEditDialog(final boolean bDownLoadTimeLapse) {
        if (mTipsQuickEditDialog == null) {
            mTipsQuickEditDialog = new StyleDialog(this, true);
            mTipsQuickEditDialog.setMsg("");
            mTipsQuickEditDialog.setAlertTitle("");
            mTipsQuickEditDialog.setOkMsg(Util.getStringById(R.string.album_label_enable));
        }
        mTipsQuickEditDialog.setCallBack(new StyleDialog.DialogCallBack() {

            @Override
            public void onClickOk() {
                GlobalSetting.getInstance().setDownloadProxyFileSwitch(true);
                download(false);
            }

            @Override
            public void onClickCancel() {
                GlobalSetting.getInstance().setDownloadProxyFileSwitch(false);
                download(bDownLoadTimeLapse);
            }
        });
        mTipsQuickEditDialog.show();
    }

    /**
     * Shown when mAdapter.download() returns -2. It is built once, and its OK only closes it.
     */
    public void show10BitConfirmDialog() {
        if (mWarning10BitVideoNoDownloadDialog == null) {
            mWarning10BitVideoNoDownloadDialog = new StyleDialog(this, 101, true);
            mWarning10BitVideoNoDownloadDialog.setAlertTitle(Util.getStringById(R.string.common_header_tips));
            mWarning10BitVideoNoDownloadDialog.setMsg(getResources().getString(R.string.album_msg_no_download_10bit));
            mWarning10BitVideoNoDownloadDialog.setCallBack(new StyleDialog.DialogCallBack() {

                @Override
                public void onClickOk() {
                    mWarning10BitVideoNoDownloadDialog.dismiss();
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        mWarning10BitVideoNoDownloadDialog.show();
    }

    /**
     * show Confirm Delete dialog
     */
    private void showDeleteConfirmDialog() {
        // On OK the screen leaves edit mode and shows the deleting wait dialog before the adapter
        // deletes. When the adapter reports completion, the wait dialog closes, and an adapter
        // count of zero or less shows the no-data background.
        if (mDeleteConfirmDialog == null) {
            mDeleteConfirmDialog = new StyleDialog(this, false);
            mDeleteConfirmDialog.setMsg(getResources().getString(
                    R.string.album_main_popup_msg_delete_now));
            mDeleteConfirmDialog.setOkMsg(getResources()
                    .getString(R.string.album_main_button_delete));
            mDeleteConfirmDialog.setCallBack(new StyleDialog.DialogCallBack() {

                @Override
                public void onClickOk() {
                    setFileOperationsVisibility(false);
                    showDeletingDialog();
                    mAdapter.delete(new BaseAlbumAdapter.DeleteCallBack() {
                        @Override
                        public void deleteCompleteCallBack(int statusCode) {
                            dismissWaitDialog();
                            if (mAdapter.getCount() <= 0) {
                                changeNodataUI(true);
                            }
                        }
                    });
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        mDeleteConfirmDialog.show();
    }

    private void showNoticeDialog() {
        mNoticeViewManager.showSuccess(Util.getStringById(R.string.album_main_popup_msg_downloaded));
    }

    @Override
    public void showDownLoadState(String pseudoLocalPath, DownloadWorker.DOWNLOAD_STATE state) {
        LogU.i("showDownLoadState " + state);
        // Only the ERROR state is acted on: the progress dialog closes, the selection is cleared
        // and edit mode ends.
        if (state == DownloadWorker.DOWNLOAD_STATE.ERROR) {
            if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
                mDownloadingDialog.dismiss();
            }
            mAdapter.deselect();
            setFileOperationsVisibility(false);
        }
    }

    @Override
    public void showDownLoadProgress(String downloadingText, String cancelText, int progress) {
        LogU.i(" showDownLoadProgress " + progress);
        // Progress is applied only while the dialog is open. A null title or button text keeps the
        // current one.
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            if (downloadingText != null) {
                mDownloadingDialog.setTitleText(downloadingText);
            }
            if (cancelText != null) {
                mDownloadingDialog.setButtonText(cancelText);
            }
            mDownloadingDialog.setProgress(progress);
        }
    }

    @Override
    public void showAllDownloadFinish(boolean bDownLoadTimeLapse) {

        // After every download the success notice shows and edit mode ends. The play offer appears
        // only on the single-item path, and only album type 0 is reloaded, since the files are
        // saved to it.
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }
        showNoticeDialog();
        mAdapter.deselect();
        setFileOperationsVisibility(false);
        if (bDownLoadTimeLapse) {
            showPlayConfirmDialog();
        }
        if (mCurAlbumType == 0 && mAdapter != null) {
            if (mAdapter.loadData() > 0) {
                changeNodataUI(false);
            }
        }

        // mAdapter.getSingleDownloadMedia() supplies the type and size that are logged with the
        // elapsed whole seconds.
        if (mUploadDownloadTime) {
            Media media = mAdapter.getSingleDownloadMedia();
            if (media != null) {
                long timeCost = (System.currentTimeMillis() - mStartDownloadTime) / 1000;
                FillingPointUtil.addPointForDownloadMeida(media.getMediaType(), media.getSize(), (int) timeCost);
            }
        }
    }

    @Override
    public void singleFileDownloaded(String filename) {
        LogU.i(" singleFileDownloaded filename = " + filename);
        // Only the item with this file name is refreshed. Select-all is re-read because a
        // downloaded item can change the adapter's all-selected result.
        mAdapter.refreshSingleItem(filename);
        allSelected = mAdapter.isSelectAll();
        setBtnAllText(allSelected);

    }

    @Override
    public void sdcardFull() {
        LogU.i("sdcard is full ");
        // -1 is the value that makes showDownloadFailedDialog show the insufficient-space message.
        showDownloadFailedDialog(-1, 0);
    }

    @Override
    public void showDownloadFailed(int success, int failed) {
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }
        // A failure that follows a user cancel is reported as cancelled and keeps the selection. A
        // real failure clears the selection and shows the error notice.
        if (isCancelling) {
            showDownloadCancelledDialog();
            isCancelling = false;
        } else {
            mAdapter.deselect();
            showDownloadFailedDialog(success, failed);
        }
    }

    @Override
    public void removedSdCard(final boolean isRemove) {
        runOnUiThread(() -> {
            // A card that is back removes the no-card notice. A removed card falls back from the
            // camera album the same way a disconnect does, but shows the no-card error.
            if (!isRemove) {
                mNoticeViewManager.removeViewByTitleName(Util.getStringById(R.string.common_error_no_micro_card));
            } else {
                passivityChangeAdapter(false);
            }
        });
    }

    @Override
    public void startPlayActivity(int fileType) {
        if (mHdrWaitDialog != null) {
            mHdrWaitDialog.dismiss();
        }
        Intent editIntent = null;
        // File type 2 opens Edit3DImageActivity, 0 opens Edit360VideoActivity and 1 opens
        // PanoramaActivity. Any other value starts nothing, though the HDR wait dialog is still
        // closed.
        switch (fileType) {
            case 2:
                editIntent = new Intent(this, Edit3DImageActivity.class);
                break;
            case 0:
                editIntent = new Intent(this, Edit360VideoActivity.class);
                break;

            case 1:
                editIntent = new Intent(this, PanoramaActivity.class);
                break;

        }

        if (null != editIntent) {
            startActivity(editIntent);
        }
    }

    @Override
    public void cloudUsableCapa(String capa) {
        // The capacity text is appended to the free-space label. setTitleText shows it only for
        // album type 4.
        mtvCloudCapa.setText(getString(R.string.album_label_free_space) + capa);
    }

    @Override
    public void showToast(String tips) {
        NewToast.showCenterToast(this, tips);
    }

    private StyleDialog mGotoLoginDialog;

    @Override
    public void noLoginToLogin() {
        // Built once. OK opens AccountActivity, and this screen stays open underneath.
        if (mGotoLoginDialog == null) {
            mGotoLoginDialog = new StyleDialog(this, false);
            mGotoLoginDialog.setMsg(getString(R.string.album_msg_login_account_first));
            mGotoLoginDialog.setOkMsg(getString(R.string.album_label_login));
            mGotoLoginDialog.setCallBack(new StyleDialog.DialogOkCallBack() {
                @Override
                public void onClickOk() {
                    startActivity(new Intent(AlbumActivity.this, AccountActivity.class));
                }
            });
        }
        mGotoLoginDialog.show();

    }

    /**
     * Offers two destinations. The choice is read by comparing the selected label with the
     * app-album header string, so the app-album label maps to APP_ALBUM and the other one to
     * LOCAL_ALBUM. The presenter then downloads the selected items for the current group type
     * under the progress dialog, and the count used for timing comes from mAdapter.download().
     */
    private void showDownLoadDialog(final List<Media> listMedia) {
        final String[] menuItems = {getString(R.string.album_main_header_app), getString(R.string.album_label_device_album)};
        if (mDownLoadDialog == null) {
            mDownLoadDialog = new RadioButtonSelectConfirmDialog(this);
            mDownLoadDialog.setShowValidityPeriod(false);
            mDownLoadDialog.setData(menuItems);
            mDownLoadDialog.setTitle(getString(R.string.common_button_download));
            mDownLoadDialog.setOkMsg(getString(R.string.common_button_confirm));
            mDownLoadDialog.setShowCancel(false);
            mDownLoadDialog.setShowPassWordView(false);
            mDownLoadDialog.setCanceledOnTouchOutside(true);
        }

        mDownLoadDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = mDownLoadDialog.getSelectedPosition();
                if (menuItems[index].equals(getString(R.string.album_main_header_app))) {
                    mPresenter.setDownLoadType(Constants.APP_ALBUM);
                } else {
                    mPresenter.setDownLoadType(Constants.LOCAL_ALBUM);
                }
                showDownloadingDialog(false);
                mPresenter.downloadCloudAlbum(listMedia, mAdapter.getGroupType());
                computeTime(mAdapter.download());
            }
        });

        mDownLoadDialog.show();
    }

    @Override
    public void showCloudDownLoadFinish() {
        // On cloud completion the selection is cleared, the progress dialog closes and edit mode
        // ends. Unlike showAllDownloadFinish, it shows no notice and does no reload.
        mAdapter.deselect();
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }

        setFileOperationsVisibility(false);

    }

    @Override
    public void showSDFull() {
        // Shows a toast instead of a notice and closes the progress dialog. The selection and edit
        // mode stay as they are.
        NewToast.showCenterToast(this, Util.getStringById(R.string.album_main_popup_msg_insufficient_space));
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }
    }
}
