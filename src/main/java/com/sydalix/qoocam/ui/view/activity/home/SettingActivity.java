/*
 * Shows the settings tab: a list of setting items from the presenter, a bottom bar that switches
 * to the album, template, tutorial and camera preview screens, and dialogs driven by presenter
 * callbacks. SettingPresenter holds the logic and calls back through SettingCallBack to open
 * sub-screens, to show or dismiss waiting, progress and notice views, and to step through the
 * firmware flow from prompt to download, progress, failed retry and finish. Firmware availability
 * arrives as an EventBus event, so the activity registers in onCreate and unregisters in
 * onDestroy. Two flags set by the presenter hide the lost-connection dialog and freeze the camera
 * controls after a disconnect the user asked for. A password dialog, opened by rapid taps on the
 * title, switches internal settings.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.TimeTools;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.streetview.GoogleServiceManager;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.ui.presenter.activity.setting.SettingPresenter;
import com.sydalix.qoocam.ui.presenter.callback.SettingCallBack;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.connect.SelectWifiActivity;
import com.sydalix.qoocam.ui.view.activity.thirdparty.TrdPartyAccountsViewActivity;
import com.sydalix.qoocam.ui.view.adapter.CameraSettingAdapter;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.ShareStateDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the view for SettingPresenter and as the SettingCallBack the presenter reports to,
 * so every callback below may be invoked by presenter logic rather than by user input.
 */
public class SettingActivity extends BaseActivity<SettingCallBack, SettingPresenter> implements SettingCallBack {
    private ListView mLvCameraList = null;
    private CameraSettingAdapter mAdapter = null;
    private Button mBtnAlbum = null, mBtnSetting = null, mBtnTempalte = null, mBtnTutorails = null;
    private ImageButton mImgBtnCameraList = null;
    private StyleDialog disconnectDialog;
    /**
     * Album type taken from the launching intent and handed on to AlbumActivity; reset to 0 when
     * the camera drops without the user asking for it.
     */
    private int mCurAlbumType = 0;
    /**
     * Gates showLossConnectDialog; set from the presenter through setLossConnectDialogInvisible
     * and forced back to true in initData.
     */
    private boolean lossConnectDialogVisible = true;
    /**
     * Once set by setLossConnectDialogInvisible nothing in this class clears it, so for the life
     * of this activity the camera list button does nothing and disConnectedCamera no longer
     * rebuilds the list.
     */
    private boolean IsUserDisConnected = false;
    private LoadingDialog mWaitingDialog = null;
    private StyleDialog mChooseFormatSdDialog = null;
    private NoticeViewManager mNoticeViewManager = null;
    private TextView mTvSettingTitle = null;
    /**
     * Counts consecutive fast taps on the title; reaching SETTING_CLICK_COUNT opens the password
     * dialog and starts the count again.
     */
    private int mClickSettingCount = 0;
    private ProgressDialog mProgressDialog = null;
    /**
     * 二级设置界面回调值
     */
    private static final int SECOND_SETING_ACTIVITY_CALL_BACK = 10;
    /**
     * Bundle keys read by SecondSettingActivity for the chosen item index and its title.
     */
    public static final String ITEM_INDEX = "item_index";
    public static final String ITEM_TITLE = "item_title";

    //点击次数
    public static final int SETTING_CLICK_COUNT = 5;
    //点击间隔时间
    public static final int CLICK_INTERVAL_TIME = 500;
    //当前选中的位置
    public static final String CURRENT_SELECT_INDEX = "current_select_index";
    //传递一的数据
    public static final String ARRY_DATA = "arry_data";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        // Views are looked up here and used by setListener and the callbacks, so they must be
        // bound before any presenter callback reaches this activity.
        mLvCameraList = (ListView) findViewById(R.id.camera_setting);
        mBtnAlbum = (Button) findViewById(R.id.btn_album);
        mImgBtnCameraList = (ImageButton) findViewById(R.id.img_camera_list);
        mBtnSetting = (Button) findViewById(R.id.btn_album_settings);
        mTvSettingTitle = (TextView) findViewById(R.id.setting_title);
        mBtnTempalte = (Button) findViewById(R.id.btn_sample);
        mBtnTutorails = (Button) findViewById(R.id.btn_tutorial);
        mBtnSetting.setSelected(true);
        Drawable drawable;
        // The tutorial button shows the red-dot icon when TemplateSampleManager reports new
        // tutorial content; the choice is made once per creation and is not refreshed on resume.
        if (TemplateSampleManager.getInstance().isTutorialUpdated()) {
            drawable = Util.getDrawableById(R.drawable.btn_tutorial_red_nor);
        } else {
            drawable = Util.getDrawableById(R.drawable.btn_tutorial_nor);
        }
        int left = 0;
        int top = 0;
        int width = drawable.getMinimumWidth();
        int height = drawable.getMinimumHeight();
        // setCompoundDrawables draws a drawable at its own bounds, so without setBounds the icon
        // would have zero size and not appear; the intrinsic minimum size is used.
        drawable.setBounds(left, top, width, height);
        mBtnTutorails.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    protected void onResume() {
        // The presenter refreshes first, then the adapter redraws so the list reflects any state
        // changed while another screen was on top, and only then does the base class resume.
        mPresenter.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // A waiting dialog left open while stopped would reappear stale on return, so it is
        // dismissed whenever the activity leaves the screen.
        dismissWaitDialog();
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Dialogs go first, then the presenter is released, then the EventBus subscription is
        // removed so no firmware event reaches a destroyed activity.
        dismissAllDialog();
        mPresenter.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // The notice manager must exist before the presenter reports format results or password
        // outcomes, because those paths call it without a null check.
        mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_noticetion));
        lossConnectDialogVisible = true;
        // Missing extra gives 0, the same value disConnectedCamera falls back to.
        mCurAlbumType = getIntent().getIntExtra("AlbumType", 0);
        // The adapter wraps the list the presenter returns, so later changes to that list show up
        // through notifyDataSetChanged without a new adapter.
        mAdapter = new CameraSettingAdapter(this, mPresenter.getListSettingItems());
        mLvCameraList.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mTvSettingTitle.setOnClickListener(v -> {
            // A tap counts only when TimeTools reports it as fast relative to the previous one; a
            // slow tap resets the count to 0. If the first tap of a burst is reported slow, it
            // leaves the count at 0, and five more fast taps reach 5 and open the dialog.
            if (TimeTools.isFastIntervalClick(CLICK_INTERVAL_TIME)) {
                mClickSettingCount++;
            } else {
                mClickSettingCount = 0;
            }
            if (mClickSettingCount == SETTING_CLICK_COUNT) {
                mClickSettingCount = 0;
                showInputPasswordDiglog();
            }
        });

        // Item handling lives in the presenter, which replies with calls such as
        // startSecondParamsSettingActivity or showChooseFormatSdDialog.
        mLvCameraList.setOnItemClickListener((parent, view, position, id) -> mPresenter.setSelected(position));

        // Bottom-bar tabs start their screen with no transition animation and finish this one, so
        // tabs replace each other instead of stacking.
        mBtnAlbum.setOnClickListener(v -> {
            Intent intentAlbum = new Intent(SettingActivity.this, AlbumActivity.class);
            intentAlbum.putExtra("AlbumType", mCurAlbumType);
            startActivity(intentAlbum);
            overridePendingTransition(0, 0);
            finish();
        });

        mImgBtnCameraList.setOnClickListener(v -> {
            // After a disconnect the user asked for, the camera preview entry is disabled.
            if (IsUserDisConnected) {
                return;
            }
            new StartCameraPreview(SettingActivity.this).startPreview();
        });

        mBtnTempalte.setOnClickListener(v -> {
            Intent intentSample = new Intent(this, TemplateActivity.class);
            // The same TemplateActivity serves both the template and the tutorial tab; this flag
            // selects which one it shows.
            intentSample.putExtra("is_template_activity", true);
            startActivity(intentSample);
            overridePendingTransition(0, 0);
            finish();
        });

        mBtnTutorails.setOnClickListener(v -> {
            Intent intentTutorial = new Intent(this, TemplateActivity.class);
            intentTutorial.putExtra("is_template_activity", false);
            startActivity(intentTutorial);
            overridePendingTransition(0, 0);
            finish();
        });
    }

    @Override
    public void disConnectedCamera() {
        // The icon change is posted to the UI thread because this callback may come from a
        // presenter thread; a dropped camera clears the upgrade reminder.
        runOnUiThread(() -> changeSettingIcon(false));
        // Only a disconnect the user did not ask for rebuilds the list from the presenter and
        // resets the album type; the adapter is created here but attached on the UI thread.
        if (!IsUserDisConnected) {
            mAdapter = new CameraSettingAdapter(this, mPresenter.getListSettingItems());
            runOnUiThread(() -> mLvCameraList.setAdapter(mAdapter));
            mCurAlbumType = 0;
        }
    }

    @Override
    public void startRemoteControlSetting() {
        startActivity(new Intent(SettingActivity.this, RemoteControlSettingActivity.class));
    }

    @Override
    public void startThirdPartyAccountsActivity() {
        startActivity(new Intent(SettingActivity.this, TrdPartyAccountsViewActivity.class));
    }

    @Override
    public void startLoginKandaoAccountActivity() {
        // Login state picks the target: a logged-in user sees the profile screen, anyone else the
        // account login screen.
        if (KDAccountSingleton.getInstance().isLogin()) {
            startActivity(new Intent(SettingActivity.this, UserInfoActivity.class));
        } else {
            startActivity(new Intent(SettingActivity.this, AccountActivity.class));
        }
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the whole process instead of just leaving this screen.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startCameraListActivity() {
        // Going to Wi-Fi selection closes this screen, so returning from there does not land back
        // on settings.
        startActivity(new Intent(SettingActivity.this, SelectWifiActivity.class));
        finish();
    }

    @Override
    public void setLossConnectDialogInvisible(boolean flag) {
        // Stores the given flag as is and, whatever its value, marks the disconnect as
        // user-initiated.
        lossConnectDialogVisible = flag;
        IsUserDisConnected = true;
    }

    private void dismissAllDialog() {
        // Only the waiting dialog is dismissed here; the other dialogs are left to the window
        // teardown.
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
    }

    private void showConnectingDialog() {
        showWaitDialog(getResources().getString(R.string.connect_connect_popup_msg_connecting));
    }

    @Override
    public void showWaitDialog(String title) {
        // Created once and reused, so the key listener is attached only on first use; later calls
        // just swap the message and show it again.
        if (mWaitingDialog == null) {
            mWaitingDialog = new LoadingDialog(this);
            mWaitingDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // Back while waiting is consumed and routed to the activity's
                        // onBackPressed rather than only closing the dialog.
                        case KeyEvent.KEYCODE_BACK:
                            onBackPressed();
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
                return false;
            });
        }
        mWaitingDialog.setMessage(title);
        mWaitingDialog.show();
    }

    @Override
    public void dismissWaitDialog() {
        // Checking isShowing keeps dismiss calls from onStop and presenter callbacks harmless when
        // nothing is visible.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void showFormatState(boolean bFormatState, String msg) {
        // Success and failure of the SD card format are shown as inline notices rather than
        // dialogs.
        if (bFormatState) {
            mNoticeViewManager.showSuccess(msg);
        } else {
            mNoticeViewManager.showError(msg);
        }
    }

    @Override
    public void showProgressDialog() {
        // The dialog is built once with the cache-clearing title; progress is reset to 0 on every
        // show so a second run does not start from the last value.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitleText(getResources().getString(R.string.setting_main_label_clear_cache));
            mProgressDialog.setProgress(0);
        }
        mProgressDialog.setProgress(0);
        mProgressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void clearCacheProgress(float progress) {
        // Progress arrives as a fraction and is scaled to whole percent with truncation, for
        // example 0.456 becomes 45; updates are dropped unless the dialog is on screen.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setProgress((int) (progress * 100));
        }
    }

    @Override
    public void startAboutKandaoActivity() {
        startActivity(new Intent(this, AboutKandaoActivity.class));
    }

    @Override
    public void changeSettingIcon(boolean bUpgradeRemind) {
        if (bUpgradeRemind) {
            // Bounds are set for the same reason as in initView; true shows the remind icon, false
            // the plain one.
            Drawable drawable = getResources().getDrawable(R.drawable.btn_setting_remind_sel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mBtnSetting.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.btn_setting);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mBtnSetting.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    public void startSecondParamsSettingActivity(int ItemIndex, String titleName) {
        Intent intent = new Intent(this, SecondSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ITEM_INDEX, ItemIndex);
        bundle.putString(ITEM_TITLE, titleName);
        intent.putExtras(bundle);
        // Request code 10 is passed, but onActivityResult below only delegates to the base class,
        // so the result is not read here.
        startActivityForResult(intent, SECOND_SETING_ACTIVITY_CALL_BACK);
    }

    @Override
    public void notifyDataSetChanged() {
        // Posted to the UI thread since the presenter may call this from a worker thread; mAdapter
        // must already exist, which initData ensures.
        runOnUiThread(() -> mAdapter.notifyDataSetChanged());
    }

    @Override
    public void showChooseFormatSdDialog() {
        // Built lazily and reused; only OK triggers formatting through the presenter, cancel just
        // closes.
        if (null == mChooseFormatSdDialog) {
            mChooseFormatSdDialog = new StyleDialog(this, true);
            String msg = String.format(Util.getStringById(R.string.setting_msg_choose_format_sd),
                    Util.getStringById(R.string.setting_label_format_sdcrad));
            mChooseFormatSdDialog.setMsg(msg);
            mChooseFormatSdDialog.setAlertTitle(Util.getStringById(R.string.common_header_tips));
            mChooseFormatSdDialog.setCallBack(new StyleDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    mPresenter.formatSd();
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        mChooseFormatSdDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void showLossConnectDialog() {
        // When the presenter has turned the flag off, the base class dialog is never shown for
        // this activity.
        if (lossConnectDialogVisible) {
            super.showLossConnectDialog();
        }
    }

    private void showInputPasswordDiglog() {
        EditText userNameEdit = new EditText(this);
        // Masked text input so the typed word is not visible.
        userNameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置输入的为密码模式
        new AlertDialog.Builder(this)
                .setTitle(Util.getStringById(R.string.setting_msg_input_password))
                .setView(userNameEdit)
                .setPositiveButton(Util.getStringById(R.string.common_button_confirm), (dialog, which) -> {
                    if (null != userNameEdit) {
                        String password = userNameEdit.getText().toString();
                        if (password != null) {
                            // Each recognised word flips one internal switch and shows a success
                            // notice; any other text, including an empty entry, shows the failure
                            // notice.
                            switch (password) {
                                case "sharephoto":
                                    GlobalSetting.getInstance().setGenerateQrCode(true);
                                    mNoticeViewManager.showSuccess(
                                            Util.getStringById(R.string.setting_msg_input_password_success));
                                    break;
                                case "template":
                                    Constants.EDIT_TEMPLATE_FILE = true;
                                    mNoticeViewManager.showSuccess("已成功打开模板编辑开关");
                                    break;
                                case "test":
                                    // Switching the server line also clears cached template data
                                    // so templates from the previous line are not reused.
                                    GlobalSetting.getInstance().setApiId(2);
                                    TemplateSampleManager.getInstance().clearTemplateData();
                                    mNoticeViewManager.showSuccess("已成功切换到测试线");
                                    break;
                                case "google":
                                    mNoticeViewManager.showSuccess("Google 账户已退出");
                                    new GoogleServiceManager(this).googleSignOut();
                                    break;
                                case "prexemeapp":
                                    // This branch and the next also store an H5 base address under
                                    // the api_h5_id preference key; the test branch above changes
                                    // only the api id.
                                    GlobalSetting.getInstance().setApiId(1);
                                    SPUtils.getInstance().put("api_h5_id",
                                            "https://pre-api.vendor.example/");
                                    TemplateSampleManager.getInstance().clearTemplateData();
                                    mNoticeViewManager.showSuccess("已成功切换到预发布线");
                                    break;
                                case "prdxemeapp":
                                    GlobalSetting.getInstance().setApiId(0);
                                    SPUtils.getInstance().put("api_h5_id",
                                            "https://api.vendor.example/");
                                    TemplateSampleManager.getInstance().clearTemplateData();
                                    mNoticeViewManager.showSuccess("已成功切换到正式线");
                                    break;
                                default:
                                    mNoticeViewManager.showError(
                                            Util.getStringById(R.string.setting_msg_input_password_fail));
                                    break;
                            }
                        } else {
                            mNoticeViewManager.showError(Util.getStringById(R.string.setting_msg_input_password_fail));
                        }
                    }
                })
                .setNegativeButton(Util.getStringById(R.string.common_button_cancel), null)
                .setCancelable(false)
                .show();
    }

    @Override
    public void showDisconnectDialog() {
        // Built once and reused; confirming asks the presenter to disconnect, which is expected to
        // report back through setLossConnectDialogInvisible and disConnectedCamera.
        if (disconnectDialog == null) {
            disconnectDialog = new StyleDialog(this, true);
            disconnectDialog.setAlertTitle(getResources().getString(R.string.common_header_tips));
            disconnectDialog.setOkMsg(getResources().getString(R.string.common_button_confirm));
            disconnectDialog.setCancelMsg(getResources().getString(R.string.common_button_cancel));
            disconnectDialog.setMsg(getResources().getString(R.string.setting_connect_popup_msg_disconnect));
            disconnectDialog.setCallBack(new StyleDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    mPresenter.disconnectCamera();
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        disconnectDialog.show();
    }

    @Override
    public void startTemperatureActivity() {
        startActivity(new Intent(this, SettingTemperatureActivity.class));
    }

    @Override
    public void startAntiShakeActivity() {
        startActivity(new Intent(this, SettingAntiShakeActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeFirmwareUpdate(EventBusUtil.ObjectEvent messageEvent) {
        String event = messageEvent.event;
        // Events from other publishers on the same bus type are ignored; only the firmware-update
        // event is handled.
        if (event.isEmpty() || !event.equals("bus_event_firmware_update")) {
            return;
        }

        // The payload is cast to Boolean, so a publisher of this event must send a Boolean; only
        // true makes the presenter look for a package.
        if (!messageEvent.isEmpty()) {
            Object object = messageEvent.obj;
            boolean isAvailable = (Boolean) object;
            if (isAvailable) {
                mPresenter.detectAvailablePackage();
            }
        }
    }

    private StyleDialog mDownloadFirmwareDialog;
    private ProgressDialog mDownloadingFirmwareDialog;
    private ShareStateDialog mDownloadFirmwareFailedDialog;
    private ShareStateDialog mDownloadFirmwareFinishDialog;

    @Override
    public void showDownloadFirmware(int VersionNum, int localVersion, String Description, String versionName) {
        // For equipment type 3 the prompt is skipped when the stored version code already reaches
        // the offered one, for example stored 200 and offered 200 returns at once.
        if (GlobalSetting.getInstance().getCommonEquipmentType() == 3 &&
                SettingSharedPreferences.getLastQoocamEgoVersionCode() >= VersionNum) {
            return;
        }
        if (mDownloadFirmwareDialog == null) {
            // For equipment type 3 with a local version below 11603 the prompt is built with a
            // different constructor and cannot be cancelled, so the user must download.
            if (GlobalSetting.getInstance().getCommonEquipmentType() == 3 &&
                    localVersion < 11603) {
                mDownloadFirmwareDialog = new StyleDialog(this, false, 101, true);
                mDownloadFirmwareDialog.setCancelable(false);
            } else {
                mDownloadFirmwareDialog = new StyleDialog(this, true);
            }

            // The message text is fixed when the dialog is first built; later calls with another
            // version reuse the old text.
            String msg = String.format(Util.getStringById(R.string.common_download_firmware_content), versionName + "", Description);
            mDownloadFirmwareDialog.setAlertTitle(Util.getStringById(R.string.common_download_firmware_title));
            mDownloadFirmwareDialog.setOkMsg(Util.getStringById(R.string.common_button_download));
            mDownloadFirmwareDialog.setMsg(msg);
            mDownloadFirmwareDialog.setMoveScroll();
            mDownloadFirmwareDialog.setContentLeftDirection();
            mDownloadFirmwareDialog.setCallBack(new StyleDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    // Starts the download in the presenter and swaps the prompt for the progress
                    // dialog.
                    mPresenter.downloadfirmware();
                    showDownloadingFirmwareDialog();
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        // Guard against stacking the same dialog when the presenter reports availability more than
        // once.
        if (!mDownloadFirmwareDialog.isShowing()) {
            mDownloadFirmwareDialog.show();
        }
    }


    /**
     * Shared by the first download and by retry after failure, so both reach the same progress
     * dialog.
     */
    private void showDownloadingFirmwareDialog() {
        if (mDownloadFirmwareDialog != null) {
            mDownloadFirmwareDialog.dismiss();
        }
        // An existing progress dialog is dismissed before being shown again at 0, so a retry
        // starts from an empty bar.
        if (mDownloadingFirmwareDialog != null) {
            mDownloadingFirmwareDialog.dismiss();
        }

        if (mDownloadingFirmwareDialog == null) {
            mDownloadingFirmwareDialog = new ProgressDialog(this);
            mDownloadingFirmwareDialog.setTitleText(getResources().getString(R.string.common_popup_msg_downloading));
            // Whether the cancel button is hidden is decided only when the dialog is first built,
            // using the presenter's force flag at that moment.
            if (mPresenter.isForceUpdate()) {
                mDownloadingFirmwareDialog.hideCancelButton();
            }
            mDownloadingFirmwareDialog.setProgress(0);
            // The dialog's button cancels the download through the presenter.
            mDownloadingFirmwareDialog.setButtonListener(() -> mPresenter.cancelDownload());
        }
        mDownloadingFirmwareDialog.setProgress(0);
        mDownloadingFirmwareDialog.show();

    }

    @Override
    public void showDownloadFirmwareFailed() {
        if (mDownloadingFirmwareDialog != null) {
            mDownloadingFirmwareDialog.dismiss();
        }

        if (mDownloadFirmwareFailedDialog == null) {
            // Retry restarts the download and reopens the progress dialog; cancel leaves the flow.
            mDownloadFirmwareFailedDialog = new ShareStateDialog(this, 108, true);
            mDownloadFirmwareFailedDialog.setBtnOkText(Util.getStringById(R.string.common_button_try_again));
            mDownloadFirmwareFailedDialog.setDialogMsg(Util.getStringById(R.string.common_msg_makesure_network_available));
            mDownloadFirmwareFailedDialog.setDialogTitle(Util.getStringById(R.string.album_main_popup_msg_download_failed));
            mDownloadFirmwareFailedDialog.setBtnCancelText(Util.getStringById(R.string.common_button_cancel));
            mDownloadFirmwareFailedDialog.setDialogCallback(new ShareStateDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    mPresenter.downloadfirmware();
                    showDownloadingFirmwareDialog();
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        if (!mDownloadFirmwareFailedDialog.isShowing()) {
            mDownloadFirmwareFailedDialog.show();
        }
    }

    @Override
    public void showDownloadFirmwareProgress(int Progress) {
        // Updates before the progress dialog exists are ignored.
        if (mDownloadingFirmwareDialog != null) {
            mDownloadingFirmwareDialog.setProgress(Progress);
        }
    }

    @Override
    public void showDownloadFirmwareFinish(int VersionNum) {
        // The download dialog is closed first, then the presenter is told to start the firmware
        // update.
        if (mDownloadingFirmwareDialog != null) {
            mDownloadingFirmwareDialog.dismiss();
        }
        if (mDownloadFirmwareFinishDialog == null) {
            mDownloadFirmwareFinishDialog = new ShareStateDialog(this, 107);
            String msg = String.format(Util.getStringById(R.string.common_download_firware_finish), "" + VersionNum);
            mDownloadFirmwareFinishDialog.setDialogMsg(msg);
            mDownloadFirmwareFinishDialog.setDialogTitle(Util.getStringById(R.string.firmware_download_label_download_complete));
        }
        mPresenter.updateFirmware();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before the base onCreate so the subscriber is live by the time the
        // presenter may post; the isRegistered check matters because EventBus rejects registering
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startCalibrationActivity() {
        // Opens calibration as a separate screen; this activity stays underneath.
        startActivity(new Intent(this, CalibrationActivity.class));
    }
}
