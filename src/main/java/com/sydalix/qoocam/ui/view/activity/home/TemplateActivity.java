/*
 * Drives a home screen that shows either a list of templates or a list of camera tutorials in one
 * RecyclerView, choosing the adapter from the isTempalteActitity flag read from the launching
 * Intent. User actions go to TemplatePresenter, which reports back through the
 * TemplateAcitivityCallback methods here to refresh the list, finish or fail a load-more, open
 * detail, player or web screens, and run the firmware download dialogs. The two tab buttons flip
 * the flag and then rerun initData and setListener in that order, because setListener uses the
 * adapter that initData creates for the current mode. EventBus events start app-upgrade and
 * firmware checks, and storage and location permissions are requested at the end of initData.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.TimeTools;
import com.sydalix.permission.KdOnPermissionCallback;
import com.sydalix.permission.KdPermissionUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.DownLoadManager;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.ui.presenter.activity.home.TemplatePresenter;
import com.sydalix.qoocam.ui.presenter.callback.TemplateAcitivityCallback;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.adapter.CameraTutorialsAdapter;
import com.sydalix.qoocam.ui.view.customview.MyLoadMoreView;
import com.sydalix.qoocam.ui.view.dialog.PrivacyPolicyDialog;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.ShareStateDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.home.adapter.HomeAdapter;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateActivity extends BaseActivity<TemplateAcitivityCallback, TemplatePresenter> implements TemplateAcitivityCallback {

    /**
     * Dialogs of the firmware flow. Each is built on first use and then kept, so later calls only
     * update and show the same instance.
     */
    private ShareStateDialog mDownloadFirmwareFinishDialog;
    private ShareStateDialog mDownloadFirmwareFailedDialog;
    private ProgressDialog mDownloadingFirmwareDialog;
    private StyleDialog mDownloadFirmwareDialog;
    private StyleDialog mDownloadAppDialog;
    /**
     * Set by initBanner when the banner header is first inflated.
     */
    private Picasso picasso;
    private RecyclerView mRecyclerView = null;
    /**
     * Only one of the two adapters is attached at a time. Each is created the first time its mode
     * is shown and reused when the user switches back, so it keeps the items it already loaded.
     */
    private HomeAdapter mHomeAdapter = null;
    private CameraTutorialsAdapter mTutorialsAdapter = null;
    private SwipeRefreshLayout mSwipeRefreshLayout = null;
    private Button mBtnSample = null;
    private Button mBtnAblum = null;
    private ImageButton mBtnCameraList = null;
    private Button mBtnCameraTutorial = null;
    private Button mBtnSetting = null;
    private TextView mTvActivityTitle = null;
    /**
     * True shows templates and false shows tutorials. createPresenter reads it from the
     * TEMPALE_ACTIVITY_SELECT extra with true as the default, and the two tab buttons flip it.
     */
    private boolean isTempalteActitity = false;
    /**
     * Banner header for the template list. Once non-null it has already been added to
     * mHomeAdapter, and initData checks this to avoid adding it a second time.
     */
    private View mHeaderView = null;
    /**
     * Created once in initData. showLowVersionTip and networkError use it, so they rely on
     * initData having run.
     */
    private NoticeViewManager mNoticeViewManager = null;
    private PrivacyPolicyDialog mPrivacyPolicyDialog;
    private FrameLayout mNoDataBackgroung = null;
    private View mBottomActionBar = null;

    private static final String TAG = TemplateActivity.class.getCanonicalName();
    /**
     * Static, so the value outlives a single instance within the process. The camera connection
     * check at start runs only while it is true, and only an Intent extra can set it back to true.
     */
    public static boolean mIsFirstStart = true;
    public static final String IS_FIRST_START = "is_first_start";
    public static final String TEMPALE_ACTIVITY_SELECT = "is_template_activity";

    /**
     * Points at the latest instance, set in initView. onDestroy clears it only when it still
     * refers to that same object, so destroying an older instance does not wipe a newer one.
     */
    public static TemplateActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so the isRegistered check guards
        // against a repeated onCreate on this object.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops event delivery to a destroyed activity and lets it be collected.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if(instance == this){
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_template;
    }

    @Override
    protected void initView() {
        instance = this;
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_fresh);
        mBtnSample = (Button) findViewById(R.id.btn_sample);
        mBtnAblum = (Button) findViewById(R.id.btn_album);
        mBtnCameraList = (ImageButton) findViewById(R.id.img_camera_list);
        mBtnSetting = (Button) findViewById(R.id.btn_album_settings);
        mBtnCameraTutorial = (Button) findViewById(R.id.btn_tutorial);
        mTvActivityTitle = (TextView) findViewById(R.id.view_title);
        mNoDataBackgroung = (FrameLayout) findViewById(R.id.frame_no_template);
        mBottomActionBar = findViewById(R.id.bottom_action_bar);
        // Colors the pull-to-refresh spinner.
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setEnabled(true);
    }

    @Override
    protected void initData() {
        // Runs at startup and again on every tab switch. Each step that builds something is
        // guarded by a null check so that a repeat call reuses what exists.
        if (isTempalteActitity) {
            mBtnSample.setSelected(true);
            // The red tutorial icon is shown when TemplateSampleManager reports updated tutorials.
            // setBounds is required because setCompoundDrawables, unlike the WithIntrinsicBounds
            // variant, draws with the bounds already on the drawable.
            if (TemplateSampleManager.getInstance().isTutorialUpdated()) {
                Drawable drawableUp = Util.getDrawableById(R.drawable.btn_tutorial_red_nor);
                drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
                mBtnCameraTutorial.setCompoundDrawables(null, drawableUp, null, null);
            } else {
                Drawable drawableUp  = Util.getDrawableById(R.drawable.btn_tutorial_nor);
                drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
                mBtnCameraTutorial.setCompoundDrawables(null, drawableUp, null, null);
            }
            mBtnCameraTutorial.setSelected(false);
            mTvActivityTitle.setText(Util.getStringById(R.string.home_title_smartclip));
            // The spinner is turned on only when the adapter is first created and still empty;
            // notifyTemplate or networkError turns it off again.
            if(null == mHomeAdapter){
                mHomeAdapter = new HomeAdapter(this, null, new ArrayList<>());
                mHomeAdapter.setLoadMoreView(new MyLoadMoreView());
                mSwipeRefreshLayout.setRefreshing(true);
            }
            // The adapter is attached again on every call because the tutorial mode may have
            // replaced it.
            mRecyclerView.setAdapter(mHomeAdapter);
            mHomeAdapter.setEnableLoadMore(true);
            // The load-more trigger is tied to the RecyclerView, and loadMore forwards the request
            // to the presenter's loadMode.
            mHomeAdapter.setOnLoadMoreListener(() -> TemplateActivity.this.loadMore(), mRecyclerView);
            // getHeaderView stores the inflated view, so this block runs once and switching back
            // to templates adds no second header.
            if(null == mHeaderView){
                mHomeAdapter.addHeaderView(getHeaderView());
            }
        } else {
            mBtnSample.setSelected(false);
            Drawable drawableUp  = Util.getDrawableById(R.drawable.btn_tutorial_sel);
            drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
            mBtnCameraTutorial.setCompoundDrawables(null, drawableUp, null, null);
            mBtnCameraTutorial.setSelected(true);
            mTvActivityTitle.setText(Util.getStringById(R.string.home_title_tutorial));
            // Same lazy creation as the template adapter, with the spinner on only for a
            // brand-new, empty list.
            if(null == mTutorialsAdapter){
                mTutorialsAdapter = new CameraTutorialsAdapter(R.layout.layout_tutorials_item, new ArrayList<>());
                mTutorialsAdapter.setLoadMoreView(new MyLoadMoreView());
                mSwipeRefreshLayout.setRefreshing(true);
            }
            mRecyclerView.setAdapter(mTutorialsAdapter);
            mTutorialsAdapter.setEnableLoadMore(true);
            mTutorialsAdapter.setOnLoadMoreListener(() -> TemplateActivity.this.loadMore(), mRecyclerView);
        }
        // A fresh LinearLayoutManager is set on each call, replacing the previous one.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        if(null == mNoticeViewManager){
            mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_noticetion));
        }
        // The extra overrides the static flag only when present; otherwise the current value
        // stays. After the first start it is therefore false unless the Intent says otherwise.
        if(null != getIntent()){
            mIsFirstStart = getIntent().getBooleanExtra(IS_FIRST_START, mIsFirstStart);
        }
        // For an outside launch (flag set by checkFormOutside) the bottom bar is hidden and the
        // camera check is skipped. Otherwise the camera connection check runs once, on the first
        // start, and clears the flag first.
        boolean isForward = GlobalSetting.getInstance().isFormOutside();
        if(isForward){
            mBottomActionBar.setVisibility((View.GONE));
        }else if (mIsFirstStart) {
            mIsFirstStart = false;
            StartCameraPreview cameraPreview = new StartCameraPreview(this);
            cameraPreview.checkCameraConnect(false);
        }

        // On API 33 and above the high-storage-plus-location set is checked, and below that the
        // older storage-plus-location set. A request is made only when checkPermission returns
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!KdPermissionUtil.Companion.getPermission().checkPermission(this, KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE_LOCATION())) {
                requestPermission(KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE_LOCATION());
            }
        } else {
            if (!KdPermissionUtil.Companion.getPermission().checkPermission(this, KdPermissionUtil.Companion.getPERMISSIONS_STORAGE_LOCATION())) {
                requestPermission(KdPermissionUtil.Companion.getPERMISSIONS_STORAGE_LOCATION());
            }
        }
    }

    /**
     * Requests the given permissions through KdPermissionUtil. onGranted compares the granted list
     * with PERMISSIONS_STORAGE by their toString forms, so it matches only the same permissions in
     * the same order, and only when all is true. It then starts downloadSpecialEffect and chains a
     * request for the location permissions. Any other granted list does nothing.
     */
    public void requestPermission(String... permission){
        KdPermissionUtil.Companion.getPermission().requestPermission(this, permission, new KdOnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (permissions.toString().equals(Arrays.asList(KdPermissionUtil.Companion.getPERMISSIONS_STORAGE()).toString()) && all) {

                    DownLoadManager.getInstance().downloadSpecialEffect();
                    TemplateActivity.this.requestPermission(KdPermissionUtil.Companion.getPERMISSIONS_LOCATION());
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {

            }

            @Override
            public String permissionDialogTitle() {
                // Title shown in the permission explanation dialog.
                return Util.getStringById(R.string.connect_popup_header_perms_for_connect);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // System.exit ends the whole process on Back, so the super call below is never reached
            // for that key. Other keys get the default handling.
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    System.exit(0);
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setListener() {
        // Must run after initData for the same mode, because it dereferences the adapter created
        // there. Item taps are ignored while the refresh spinner shows, so the presenter gets no
        // position while a refresh is in progress.
        if (isTempalteActitity) {
            // Taps on an item's child views and on the item itself both go to learnToShoot with
            // the row position.
            mHomeAdapter.setOnItemChildClickListener((adapter, view, i) -> {
                if(!mSwipeRefreshLayout.isRefreshing()){
                    mPresenter.learnToShoot(i);
                }
            });

            mHomeAdapter.setOnItemClickListener((adapter, view, i) -> {
                if(!mSwipeRefreshLayout.isRefreshing()) {
                    mPresenter.learnToShoot(i);
                }
            });
        } else {
            mTutorialsAdapter.setOnItemClickListener((adapter,view,i) -> {
                if(!mSwipeRefreshLayout.isRefreshing()) {
                    mPresenter.playTutorails(i);
                }
            });
        }

        // Each call sets these listeners again, which replaces the earlier ones rather than
        // stacking them.
        mSwipeRefreshLayout.setOnRefreshListener(() -> TemplateActivity.this.fresh());
        // startOtherActivity also finishes this screen.
        mBtnAblum.setOnClickListener(view -> startOtherActivity(AlbumActivity.class));
        mBtnCameraList.setOnClickListener(view -> {
            StartCameraPreview cameraPreview = new StartCameraPreview(TemplateActivity.this);
            cameraPreview.startPreview();
        });
        mBtnSetting.setOnClickListener(view -> {//list of setting
            startOtherActivity(HomeActivity.class);
        });
        // Acts only in template mode. The spinner is cleared first so a refresh left running in
        // template mode does not carry over; initData turns it back on if the tutorial adapter is
        // new.
        mBtnCameraTutorial.setOnClickListener(view -> {
            LogU.i(TAG, "mBtnCameraTutorial mBtnCameraTutorial=" + isTempalteActitity );
            if (isTempalteActitity) {//template tutorail
                isTempalteActitity = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mPresenter.changeViewType(isTempalteActitity);
                initData();
                setListener();
            }
        });
        // The reverse switch, into template mode. The spinner is not reset here, so it stays in
        // whatever state it had.
        mBtnSample.setOnClickListener(view -> {
            LogU.i(TAG, "mBtnCameraTutorial mBtnSample=" + isTempalteActitity );
            if (false == isTempalteActitity) {
                isTempalteActitity = true;
                mPresenter.changeViewType(isTempalteActitity);
                initData();
                setListener();
            }
        });
    }

    /**
     * Ignores rapid repeat taps through TimeTools.isFastClick, then opens the target with no
     * transition animation and finishes this activity.
     */
    private void startOtherActivity(Class<?> cls){
        if (TimeTools.isFastClick()) {
            return;
        }
        startActivity(new Intent(TemplateActivity.this,cls));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected TemplatePresenter createPresenter() {
        // Reads the mode with template mode as the default and records an outside launch before
        // building the presenter, which receives the same starting mode. The boolean that
        // checkFormOutside returns is not used here.
        isTempalteActitity = getIntent().getBooleanExtra(TEMPALE_ACTIVITY_SELECT, true);
        checkFormOutside();
        return new TemplatePresenter(this, this, isTempalteActitity);
    }

    @Override
    public void startTempalteDetailsActivity(String strTemplateUrl) {
        // Fast-click guard, then passes the template URL under the "cur_tempalte_path" extra.
        if (TimeTools.isFastClick()) {
            return;
        }
        Intent intentTemplateDetails = new Intent(TemplateActivity.this, TemplateDetailsActivity.class);
        intentTemplateDetails.putExtra("cur_tempalte_path", strTemplateUrl);
        startActivity(intentTemplateDetails);
    }

    @Override
    public void notifyTemplate() {
        // Stops the spinner in either mode, but redraws the template adapter only when it is the
        // one shown.
        mSwipeRefreshLayout.setRefreshing(false);
        if (isTempalteActitity) {
            mHomeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDownloadFirmware(int VersionNum, int localVersion, String Description, String versionName) {
        // No prompt is shown when the common equipment type is 3 and the stored last version code
        // is already at or above VersionNum.
        if (
                (GlobalSetting.getInstance().getCommonEquipmentType() == 3) &&(
                        SettingSharedPreferences.getLastQoocamEgoVersionCode() >= VersionNum
                )
        ) {
            return;
        }
        if (mDownloadFirmwareDialog == null) {
            // Chosen only on the first build. Example: type 3, stored code 11000 and VersionNum
            // 12000 pass the check above (11000 < 12000) and satisfy 0 < 11000 < 11603, so the
            // dialog is built non-cancelable. A stored code of 0 or 11603 and above gets the
            // cancelable variant.
            if (
                    (GlobalSetting.getInstance().getCommonEquipmentType() == 3) && (
                            (SettingSharedPreferences.getLastQoocamEgoVersionCode() > 0) &&
                            SettingSharedPreferences.getLastQoocamEgoVersionCode() < 11603
                    )
            ){
                mDownloadFirmwareDialog = new StyleDialog(this,false,101,true);
                mDownloadFirmwareDialog.setCancelable(false);
            }else {
                mDownloadFirmwareDialog = new StyleDialog(this, true);
            }
            String title = Util.getStringById(R.string.common_download_firmware_title);
            String content = Util.getStringById(R.string.common_download_firmware_content);
            // Fills the content template with the version name and the description.
            String msg = String.format(content, "" + versionName, Description);
            mDownloadFirmwareDialog.setAlertTitle(title);
            mDownloadFirmwareDialog.setOkMsg(Util.getStringById(R.string.common_button_download));
            mDownloadFirmwareDialog.setMsg(msg);
            mDownloadFirmwareDialog.setMoveScroll();
            mDownloadFirmwareDialog.setContentLeftDirection();
            mDownloadFirmwareDialog.setCallBack(new StyleDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    // OK starts the download in the presenter and opens the progress dialog.
                    TemplateActivity.this.mPresenter.downloadfirmware();
                    TemplateActivity.this.showDownloadingFirmwareDialog();
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        // The showing check keeps a repeat call from showing the dialog a second time.
        if (mDownloadFirmwareDialog.isShowing() == false) {
            mDownloadFirmwareDialog.show();
        }
    }

    @Override
    public void showDownloadFirwareProgress(int Progress) {
        // Progress updates are dropped until the downloading dialog has been built.
        if (mDownloadingFirmwareDialog != null) {
            mDownloadingFirmwareDialog.setProgress(Progress);
        }
    }

    /**
     * Dismisses any showing copy, then reuses the single instance. Progress is reset to 0 on every
     * show, so a retry starts from empty. The button asks the presenter to cancel the download.
     */
    private void showDownloadingFirmwareDialog() {
        if (mDownloadingFirmwareDialog != null) {
            mDownloadingFirmwareDialog.dismiss();
        }
        if (mDownloadingFirmwareDialog == null) {
            mDownloadingFirmwareDialog = new ProgressDialog(TemplateActivity.this);
            mDownloadingFirmwareDialog.setTitleText(getResources().getString(R.string.common_popup_msg_downloading));
            mDownloadingFirmwareDialog.setButtonText(getResources().getString(R.string.common_button_cancel));
            mDownloadingFirmwareDialog.setProgress(0);
            mDownloadingFirmwareDialog.setButtonListener(() -> TemplateActivity.this.mPresenter.cancelDownload());
        }
        mDownloadingFirmwareDialog.setProgress(0);
        mDownloadingFirmwareDialog.show();
    }

    @Override
    public void showDownloadFirwareFailed() {
        // Closes the progress dialog before showing the failure dialog. Try again repeats the same
        // path as the first OK: download, then progress dialog.
        if (mDownloadingFirmwareDialog != null) {
            mDownloadingFirmwareDialog.dismiss();
        }
        if (mDownloadFirmwareFailedDialog == null) {
            mDownloadFirmwareFailedDialog = new ShareStateDialog(TemplateActivity.this, 108, true);
            mDownloadFirmwareFailedDialog.setBtnOkText(Util.getStringById(R.string.common_button_try_again));
            mDownloadFirmwareFailedDialog.setDialogMsg(Util.getStringById(R.string.common_msg_makesure_network_available));
            mDownloadFirmwareFailedDialog.setDialogTitle(Util.getStringById(R.string.album_main_popup_msg_download_failed));
            mDownloadFirmwareFailedDialog.setBtnCancelText(Util.getStringById(R.string.common_button_cancel));
            mDownloadFirmwareFailedDialog.setDialogCallback(new ShareStateDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    TemplateActivity.this.mPresenter.downloadfirmware();
                    TemplateActivity.this.showDownloadingFirmwareDialog();
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        if (mDownloadFirmwareFailedDialog.isShowing() == false) {
            mDownloadFirmwareFailedDialog.show();
        }
    }

    @Override
    public void showDownloadApp(String versionNum, String Description) {

    }

    @Override
    public void showLowVersionTip() {
        // Needs mNoticeViewManager from initData.
        mNoticeViewManager.showMessage(Util.getStringById(R.string.template_detail_popup_msg_update_app));
    }

    @Override
    public void showDownloadFirwareFinish(String versionName) {
        // Closes the progress dialog first. The message is formatted only when the dialog is first
        // built, so if one call passes "1.2" and a later call passes "1.3", the dialog still shows
        // "1.2".
        if (mDownloadingFirmwareDialog != null) {
            mDownloadingFirmwareDialog.dismiss();
        }
        if (mDownloadFirmwareFinishDialog == null) {
            mDownloadFirmwareFinishDialog = new ShareStateDialog(TemplateActivity.this, 107);
            String msg = String.format(Util.getStringById(R.string.common_download_firware_finish), versionName);
            mDownloadFirmwareFinishDialog.setDialogMsg(msg);
            mDownloadFirmwareFinishDialog.setDialogTitle(Util.getStringById(R.string.firmware_download_label_download_complete));
        }
        if (mDownloadFirmwareFinishDialog.isShowing() == false) {
            mDownloadFirmwareFinishDialog.show();
        }
    }


    @Override
    public void notityTutorial() {
        // Mirror of notifyTemplate: stops the spinner, and redraws the tutorial adapter only in
        // tutorial mode.
        mSwipeRefreshLayout.setRefreshing(false);
        if (!isTempalteActitity) {
            mTutorialsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadMoreTempalteState(int State) {
        // Returns if the template adapter was never created. Otherwise the presenter checks its
        // data state, then 100 maps to loadMoreComplete, 101 to loadMoreFail and 102 to
        // loadMoreEnd. Any other value leaves the load-more footer unchanged.
        if(null == mHomeAdapter){
            return;
        }
        mPresenter.checkDataState();
        switch (State) {
            case 100:
                mHomeAdapter.loadMoreComplete();
                break;
            case 101:
                mHomeAdapter.loadMoreFail();
                break;
            case 102:
                mHomeAdapter.loadMoreEnd();
                break;
        }
    }

    @Override
    public void loadMoreTutorialsState(int State) {
        // Same mapping as loadMoreTempalteState, applied to the tutorial adapter.
        if(null == mTutorialsAdapter){
            return;
        }
        mPresenter.checkDataState();
        switch (State) {
            case 100:
                mTutorialsAdapter.loadMoreComplete();
                break;
            case 101:
                mTutorialsAdapter.loadMoreFail();
                break;
            case 102:
                mTutorialsAdapter.loadMoreEnd();
                break;
        }
    }

    @Override
    public void startTutorailsPlayActivity(String strTutorailsUrl) {
        // Passes the video URL under the "tutorails_video_url" extra. Unlike the template detail
        // screen, there is no fast-click guard here.
        Intent intent = new Intent(TemplateActivity.this, TutorailsPlayActivity.class);
        intent.putExtra("tutorails_video_url", strTutorailsUrl);
        startActivity(intent);
    }

    @Override
    public void startWebActivity(String strWebUrl,String webTitle) {
        // Hands the URL to openUrl, which opens it in an external viewer.
        openUrl(Uri.parse(strWebUrl));
    }

    @Override
    public void openUrl(Uri uri){
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        // resolveActivity returns null when no installed app handles the URI. Returning then
        // avoids the ActivityNotFoundException that startActivity would throw.
        if(null == intent.resolveActivity(getPackageManager())){
            return;
        }else{
            startActivity(intent);
        }
    }

    @Override
    public void networkError() {
        // Shows the error and stops the spinner, so the list stops waiting for data.
        mNoticeViewManager.showError(Util.getStringById(R.string.common_popup_msg_network_error));
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void refreshList() {
        // Skipped until initView has bound the refresh layout.
        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }
    @Override
    public void changeNodataUI(boolean bNoData) {
        // Shows the empty-state frame over the list when there is no data and hides it otherwise.
        if (bNoData) {
            mNoDataBackgroung.setVisibility(View.VISIBLE);
        } else {
            mNoDataBackgroung.setVisibility(View.GONE);
        }
    }

    @Override
    public void notityAdvertising() {
    }

    private void fresh(){
        // Called from a pull-to-refresh gesture.
        mPresenter.refresh();
    }

    private void loadMore(){
        // Called by either adapter's load-more trigger.
        mPresenter.loadMode();
    }

    private void initBanner() {
        picasso = Picasso.with(this);
    }


    public View getHeaderView() {
        // Inflated once with no parent, so the root's layout params from the XML are not applied.
        if (mHeaderView == null) {
            mHeaderView = getLayoutInflater().inflate(R.layout.banner_view, null);
            initBanner();
        }
        return mHeaderView;
    }

    /**
     * Returns false only for an outside launch whose media path is missing or whose file
     * fileToMedia cannot turn into a Media; normal launches return true. The outside flag in
     * GlobalSetting is set whenever the extra is true, even when the media lookup then fails.
     */
    private boolean checkFormOutside(){
        Intent intent = getIntent();
        if (intent != null &&
                intent.getBooleanExtra("from_the_outside", false)) {
            //intent不空,并且从外部进入
            GlobalSetting.getInstance().setFormOutside(true);
            String mediaPath = intent.getStringExtra("outside_media_path");
            if (mediaPath != null) {
                File f = new File(mediaPath);

                FileManager.getInstance();
                Media media = FileManager.fileToMedia(f);
                if (media != null) {
                    // The resolved file becomes the current selected media in
                    // TemplateSampleManager.
                    TemplateSampleManager.getInstance().setCurSelectMedia(media);
                    return true;
                }
            }

            //一些从外部进入的异常场景，比如没找到media
            return false;
        }
        return true;
    }

    /**
     * MAIN thread mode delivers the event on the UI thread. Message code 203 asks the presenter to
     * show the app upgrade.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribe(EventBusUtil.MessageEvent messageEvent) {
        if(messageEvent.getMessageCode() == 203){
            mPresenter.showAppUpgrade();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeFirmwareUpdate(EventBusUtil.ObjectEvent messageEvent) {
        String event = messageEvent.event;
        if(event.isEmpty() || (!event.equals("bus_event_firmware_update"))){
            return;
        }
        if(messageEvent.isEmpty() || (!(boolean)messageEvent.obj)){
            return;
        }
        mPresenter.detectAvailablePackage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When returning with request code 1025, the storage permissions are requested again.
        if(requestCode == 1025){
            requestPermission(KdPermissionUtil.Companion.getPERMISSIONS_STORAGE());
        }
    }
}
