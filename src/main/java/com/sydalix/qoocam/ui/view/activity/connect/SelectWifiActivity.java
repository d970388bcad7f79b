/*
 * Screen that lists cameras found over Wi-Fi and lets the user connect through a selected network,
 * the phone's hotspot or a scanned QR code, handing the connection work to SelectWifiPresenter and
 * turning its callbacks into dialogs. The two lists wrap collections owned by the presenter, which
 * asks for a redraw through notifyDataSetChanged. A broadcast receiver records the hotspot state
 * in mWifiApState and passes the interface name to the presenter. That state decides which prompt
 * the hotspot button opens and whether returning from tethering settings prompts at all. Firmware
 * callbacks run from an offer dialog to a progress dialog, then to failure or finish handling, and
 * each dialog is cached in a field and reused.
 */
package com.sydalix.qoocam.ui.view.activity.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.NetworkUtil;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.permission.KdOnPermissionCallback;
import com.sydalix.permission.KdPermissionUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.recent.ConnectionActivity;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.location.GPSUtil;
import com.sydalix.qoocam.ui.presenter.activity.connect.SelectWifiPresenter;
import com.sydalix.qoocam.ui.presenter.callback.SelectWifiCallBack;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.home.ScanActivity;
import com.sydalix.qoocam.ui.view.activity.home.TemplateActivity;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.qoocam.ui.view.adapter.WifiListAdapter;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.ShareStateDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.dialog.Wifipasswdinputfrag;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectWifiActivity extends BaseActivity<SelectWifiCallBack, SelectWifiPresenter> implements
        SelectWifiCallBack {

    /**
     * System broadcast action for hotspot state changes, written as a literal string; the receiver
     * below matches incoming intents against it.
     */
    private static final String WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    /**
     * The two request codes, 100 and 101, let onActivityResult tell a return from tethering
     * settings apart from a return from the QR scanner.
     */
    private static final int REQUEST_CODE_WIFI_AP = 100;
    /**
     * Values carried in the broadcast's "wifi_state" extra; ENABLED (13) is the value the code
     * compares against before offering a hotspot connection.
     */
    private static final int WIFI_AP_STATE_DISABLING = 10;
    private static final int WIFI_AP_STATE_DISABLED = 11;
    private static final int WIFI_AP_STATE_ENABLING = 12;
    private static final int WIFI_AP_STATE_ENABLED = 13;
    private static final int WIFI_AP_STATE_FAILED = 14;
    private static final int REQUEST_CODE_SCAN_QR = 101;

    private ListView mApListview = null;
    private ListView mStaListView = null;
    private Button mBtnBack = null;
    private TextView mTextTitle = null;
    private TextView mTextConnectGuide = null;
    private Button mBtnSkip = null;
    private WifiListAdapter mApAdapter = null;
    private WifiListAdapter mStaAdapter = null;
    private LoadingDialog mProgressdlg = null;
    private Wifipasswdinputfrag mWifi_passwdInput = null;
    private StyleDialog mLocationDenied = null;
    private StyleDialog mEnableSystemWifi = null;
    private StyleDialog mEnableSystemWifiAp = null;
    private Button mBtnSerachCamera = null;
    private TextView mTvStaTitle = null;
    private StyleDialog mWifiFailDialog;
    /**
     * Makes the scan_sta_camera check in onResume run once per instance, not on every resume.
     */
    private boolean mIsFirstStart = true;
    /**
     * Time in milliseconds that starts the scan cooldown; at 0 the first tap on the scan button
     * always passes.
     */
    private long mLastScanTime = 0;
    /**
     * Last hotspot state seen by the receiver; it starts at 0, which matches none of the state
     * constants, so the hotspot counts as not enabled until a broadcast arrives.
     */
    private int mWifiApState ;

    private StyleDialog mDownloadFirmwareDialog = null;
    private ProgressDialog mDownloadingFirmwareDialog = null;
    private ShareStateDialog mDownloadFirmwareFinishDialog = null;
    private ShareStateDialog mDownloadFirmwareFailedDialog = null;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_wifi;
    }

    @Override
    protected void onResume() {
        // The presenter resumes before super.onResume runs.
        mPresenter.onResume();
        if (mIsFirstStart) {
            mIsFirstStart = false;
            // A missing extra defaults to true and leaves mLastScanTime at 0; passing false starts
            // the cooldown now, so the scan button does nothing for the first 20000 ms.
            if (!getIntent().getBooleanExtra("scan_sta_camera", true)) {
                mLastScanTime = System.currentTimeMillis();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initView() {
        // Location permission is requested first; onGranted acts only when the granted list equals
        // the camera permissions, so granting location triggers nothing further here.
        requestPermission(KdPermissionUtil.Companion.getPERMISSIONS_LOCATION());
        mApListview = (ListView) findViewById(R.id.list_wifi);
        mStaListView = (ListView) findViewById(R.id.list_sta_wifi);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnSkip = (Button) findViewById(R.id.btn_right);
        mBtnSkip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        mTextTitle = (TextView) findViewById(R.id.text_header_title);
        mTextConnectGuide = (TextView) findViewById(R.id.btn_connect_guide);
        mBtnSerachCamera = (Button) findViewById(R.id.btn_search_camera);
        mTvStaTitle = (TextView) findViewById(R.id.sta_title);
        findViewById(R.id.layout_header).setBackgroundColor(Util.getColorById(R.color.white));
    }

    @Override
    protected void initData() {

        mBtnSerachCamera.setVisibility(View.VISIBLE);
        mTvStaTitle.setVisibility(View.VISIBLE);
        mStaListView.setVisibility(View.VISIBLE);

        // Each adapter is built over the list the presenter returns, so presenter changes show
        // only after notifyDataSetChanged redraws both lists.
        mStaAdapter = new WifiListAdapter(this, mPresenter.getListScanCamera());
        mStaListView.setAdapter(mStaAdapter);
        mApAdapter = new WifiListAdapter(this, mPresenter.getListApCamera());
        mApListview.setAdapter(mApAdapter);
        // The right header button shows only a scan icon and no text; tapping it starts the QR
        // scan.
        mBtnSkip.setText("");
        mBtnSkip.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_saoma_xian, 0);
        // Both prompts open system settings with request code 0, which onActivityResult does not
        // handle, so the screen carries on unchanged when the user returns.
        if (!GPSUtil.isGpsOPen(this)) {
            openGPS();
        }
        if (NetworkUtil.isPoorNetworkAvoidanceEnabled(this)){
            colsePoorNetworkAvoidanceEnabled();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from tethering settings, the prompt appears only if the receiver
        // reported the hotspot enabled in the meantime; OK asks the presenter to scan for the
        // camera, reusing the dialog that onclickConnectEGO creates.
        if (requestCode == REQUEST_CODE_WIFI_AP) {
            if (mWifiApState == WIFI_AP_STATE_ENABLED && !this.isFinishing()) {
                if (mEnableSystemWifiAp == null) {
                    mEnableSystemWifiAp = new StyleDialog(this,false);
                }
                mEnableSystemWifiAp.setMsg(getString(R.string.connect_msg_please_camera_connect_phone_wifi_ap));
                mEnableSystemWifiAp.setOkMsg(getString(R.string.connect_label_connected));
                mEnableSystemWifiAp.setCallBack(new StyleDialog.DialogOkCallBack(){
                    @Override
                    public void onClickOk() {
                        mPresenter.scanQooCamEGO();
                    }
                });
                mEnableSystemWifiAp.show();
            }
        } else if (requestCode == REQUEST_CODE_SCAN_QR && resultCode == Activity.RESULT_OK){
            startPreview();
        }
    }

    private void gotoWifiSetting() {
        // Any connection-failure dialog is closed first so the settings prompt is not stacked on
        // top of it.
        if (mWifiFailDialog != null && mWifiFailDialog.isShowing()) {
            mWifiFailDialog.dismiss();
        }
        // A new dialog is made on each call, and its OK callback dismisses it after launching
        // Wi-Fi settings.
        final StyleDialog gotoWifiSetting = new StyleDialog(this, 106, false);
        gotoWifiSetting.setMsg(getResources().getString(R.string.connect_connect_popup_msg_connect_ap));
        gotoWifiSetting.setCallBack(new StyleDialog.DialogOkCallBack() {
            @Override
            public void onClickOk() {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                gotoWifiSetting.dismiss();
            }
        });
        gotoWifiSetting.show();
    }

    @Override
    public void showGotoWifiSetting() {
        gotoWifiSetting();
    }

    public void requestPermission(String[] permission) {
        KdPermissionUtil.Companion.getPermission()
                .requestPermission(this, permission, new KdOnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        LogU.d("lzh", "onGranted");
                        // The string form of the granted list must match the camera array exactly,
                        // in content and order; when it does, the scan that startScanQRCode could
                        // not start is started again, now with permission.
                        if (permissions.toString().equals(Arrays.asList(KdPermissionUtil.Companion.getPERMISSIONS_CAMERA()).toString())) {
                            startScanQRCode();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Denials are only logged, with no retry or explanation dialog.
                        LogU.d("lzh", "onDenied");
                    }
                });
    }

    @Override
    public void showEnableSystemWifiDialog() {
        // Built once and reused; cancel does nothing, and OK opens Wi-Fi settings.
        if (mEnableSystemWifi == null) {
            mEnableSystemWifi = new StyleDialog(this, false);
            mEnableSystemWifi.setMsg(getResources().getString(R.string.setting_msg_open_system_wifi));
            mEnableSystemWifi.setCallBack(new StyleDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    openSystemWifiSetting();
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        mEnableSystemWifi.show();
    }

    public void colsePoorNetworkAvoidanceEnabled (){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Util.getStringById(R.string.common_header_tips));
        builder.setMessage(Util.getStringById(R.string.connect_msg_wifi_ip_settings));
        // Opens Wi-Fi IP settings; the request code 0 result is ignored.
        builder.setPositiveButton(Util.getStringById(R.string.common_button_confirm), (di, i) -> {
            startActivityForResult(new Intent(
                    android.provider.Settings.ACTION_WIFI_IP_SETTINGS), 0);
        });
        builder.setNegativeButton(Util.getStringById(R.string.common_button_cancel), (di, i) -> {

        });
        builder.create().show();
    }

    public void openGPS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Util.getStringById(R.string.common_header_tips));
        builder.setMessage(Util.getStringById(R.string.common_msg_gps_content));
        builder.setPositiveButton(Util.getStringById(R.string.common_button_confirm), (di, i) -> {
            startActivityForResult(new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
        });
        builder.setNegativeButton(Util.getStringById(R.string.common_button_cancel), (di, i) -> {

        });
        builder.create().show();
    }
    @Override
    protected void setListener() {
        // Row positions index the presenter's lists: the AP list goes to connectSelectedApWifi and
        // the STA list to connectSelectedStaWifi.
        mApListview.setOnItemClickListener((parent, view, position, id) -> {
            mPresenter.connectSelectedApWifi(position);
        });

        mStaListView.setOnItemClickListener((parent, view, position, id) -> {
            mPresenter.connectSelectedStaWifi(position);
        });

        // The header back button returns to ConnectionActivity, while the hardware back key
        // (onKeyDown) goes to TemplateActivity.
        mBtnBack.setOnClickListener(view -> {
            startActivity(new Intent(this, ConnectionActivity.class));
            finish();
        });

        mBtnSkip.setOnClickListener(view -> {
            startScanQRCode();
        });

        mTextConnectGuide.setOnClickListener(view -> {
            // Equipment type 0 opens ConnectionGuideActivity and finishes this screen; any other
            // type opens ConnectUnicornGuideActivity and keeps this screen on the back stack.
            if (GlobalSetting.getInstance().getCommonEquipmentType() == 0) {
                startActivity(new Intent(this, ConnectionGuideActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, ConnectUnicornGuideActivity.class));
            }
        });

        // The receiver is registered here and unregistered in onDestroy, so each register must be
        // matched by exactly one unregister; RECEIVER_EXPORTED lets the system broadcast reach it.
        IntentFilter wifiApFilter = new IntentFilter(WIFI_AP_STATE_CHANGED);
        registerReceiver(wifiApReceiver, wifiApFilter, Context.RECEIVER_EXPORTED);
    }

    private void openSystemWifiSetting() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key down event goes to TemplateActivity and finishes this screen, and the event
        // is still passed on to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, TemplateActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void closeWaitDialog() {
        // The dialog is dismissed and cleared, also while the activity is finishing.
        if (mProgressdlg != null) {
            mProgressdlg.dismiss();
            mProgressdlg = null;
        }
    }

    @Override
    protected void onDestroy() {
        closeWaitDialog();
        // The receiver and the EventBus subscription are released before super.onDestroy; the
        // isRegistered guard avoids unregistering a subscriber that was never registered.
        unregisterReceiver(wifiApReceiver);
        if(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void startPreview() {
        // Finishing after launch means back from preview does not return to this screen.
        Intent intent = new Intent(SelectWifiActivity.this,
                PreviewActivityNew.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void CameraConnectFail() {
        // A new failure dialog (style 101) is made on every call and is not stored.
        final StyleDialog styleDialog = new StyleDialog(this, 101,false);
        styleDialog.setMsg(this.getResources().getString(R.string.connect_connect_popup_header_failed));
        styleDialog.show();
    }

    @Override
    public void showWaitDialog(String msg) {
        // The loading dialog is created once and reused until closeWaitDialog clears it; only
        // key-down events are handled, so one back press calls onBackPressed once and is consumed.
        if (this.mProgressdlg == null) {
            mProgressdlg = new LoadingDialog(SelectWifiActivity.this);
            mProgressdlg.setOnKeyListener(((dialog, keyCode, event) -> {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                }
                return false;
            }));
        }
        // The message is updated on every call, even while showing, and show is called only when
        // the dialog is not already visible.
        this.mProgressdlg.setMessage(msg);
        if (mProgressdlg != null && !mProgressdlg.isShowing()) {
            mProgressdlg.show();
        }
    }

    @Override
    protected SelectWifiPresenter createPresenter() {
        return new SelectWifiPresenter(this);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mApAdapter != null) {
            mApAdapter.notifyDataSetChanged();
        }
        if (mStaAdapter != null) {
            mStaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void WifiConnectFail(String tips) {
        // Stored in a field so gotoWifiSetting can dismiss it; null or empty tips fall back to the
        // default failure message.
        mWifiFailDialog = new StyleDialog(this, 101,true);
        mWifiFailDialog.setAlertTitle(this.getResources().getString(R.string.connect_connect_popup_header_failed));
        if (!TextUtils.isEmpty(tips)) {
            mWifiFailDialog.setMsg(tips);
        } else {
            mWifiFailDialog.setMsg(this.getResources().getString(R.string.connect_connect_popup_msg_wifi_failed));
        }
        mWifiFailDialog.setTextGravity(Gravity.LEFT);
        mWifiFailDialog.show();
    }

    private final BroadcastReceiver wifiApReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (WIFI_AP_STATE_CHANGED.equals(intent.getAction())) {
                    // The state defaults to 0 when the extra is missing, and the interface name is
                    // tried under two extra keys, then falls back to "wlan1".
                    mWifiApState = intent.getIntExtra("wifi_state", 0);
                    String wlanApName = intent.getStringExtra("android.net.wifi.extra.WIFI_AP_INTERFACE_NAME");
                    if (TextUtils.isEmpty(wlanApName)) {
                        wlanApName = intent.getStringExtra("wifi_ap_interface_name");
                    }
                    if (TextUtils.isEmpty(wlanApName)) {
                        wlanApName = "wlan1";
                    }
                    // Example: state 13 with neither name extra gives the presenter "wlan1"; any
                    // other state clears the name with null.
                    if (mWifiApState == WIFI_AP_STATE_ENABLED) {
                        mPresenter.setWifiApItfName(wlanApName);
                    } else {
                        mPresenter.setWifiApItfName(null);
                    }
                }
            }
        }
    };

    private void startScanQRCode() {
        // With camera permission the scanner starts for result under REQUEST_CODE_SCAN_QR; without
        // it a request is made, and onGranted calls this method again.
        if (KdPermissionUtil.Companion.getPermission()
                .checkPermission(this, KdPermissionUtil.Companion.getPERMISSIONS_CAMERA())) {
            startActivityForResult(new Intent(this, ScanActivity.class), REQUEST_CODE_SCAN_QR);
        } else {
            requestPermission(KdPermissionUtil.Companion.getPERMISSIONS_CAMERA());
        }

    }

    public void onclickScanCamera(View view) {
        // Example: if onResume set mLastScanTime at t, a tap at t+15000 is ignored and a tap at
        // t+25000 scans; this method does not update mLastScanTime.
        if (System.currentTimeMillis() - mLastScanTime > 20000L) {
            mPresenter.scanCamera();
        }
    }

    public void onclickConnectEGO(View view) {
        // On HarmonyOS only a toast with the connect instruction is shown, and no dialog is
        // opened.
        if (AppUtil.isHarmonyOS()) {
            ToastUtils.showLong(getResources().getString(R.string.connect_msg_please_camera_connect_phone_wifi_ap));
            return;
        }
        if (mEnableSystemWifiAp == null) {
            mEnableSystemWifiAp = new StyleDialog(this,false);
        }
        // If the hotspot is not enabled, OK opens tethering settings, whose return reaches
        // onActivityResult; if it is enabled, OK confirms the camera is connected and starts the
        // presenter's scan.
        if (mWifiApState != WIFI_AP_STATE_ENABLED) {
            mEnableSystemWifiAp.setMsg(getString(R.string.connect_msg_please_open_wifi_ap));
            mEnableSystemWifiAp.setOkMsg(getString(R.string.common_button_confirm));
            mEnableSystemWifiAp.setCallBack(new StyleDialog.DialogOkCallBack(){
                @Override
                public void onClickOk() {
                    openSystemWifiApSetting();
                }
            });
        } else {
            mEnableSystemWifiAp.setMsg(getString(R.string.connect_msg_please_camera_connect_phone_wifi_ap));
            mEnableSystemWifiAp.setOkMsg(getString(R.string.connect_label_connected));
            mEnableSystemWifiAp.setCallBack(new StyleDialog.DialogOkCallBack(){
                @Override
                public void onClickOk() {
                    mPresenter.scanQooCamEGO();
                }
            });
        }
        mEnableSystemWifiAp.show();
    }

    private void openSystemWifiApSetting() {
        Intent intent = new Intent();
        // The explicit component targets the system Settings tether screen, started for result
        // under REQUEST_CODE_WIFI_AP.
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setAction(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$TetherSettingsActivity"));
        startActivityForResult(intent, REQUEST_CODE_WIFI_AP);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeFirmwareUpdate(EventBusUtil.ObjectEvent messageEvent) {
        String busEvent = messageEvent.event;
        // Only a "bus_event_firmware_update" event whose payload is true starts the package check,
        // and for that event obj is cast to boolean; any other event starts preview if a camera is
        // already connected.
        if (!busEvent.isEmpty() && busEvent.equals("bus_event_firmware_update") && !messageEvent.isEmpty() && (boolean) messageEvent.obj) {
            mPresenter.detectAvailablePackage();
        } else {
            if (CameraManager.getInstance().checkCameraConnect()) {
                mPresenter.startPreview();
            }
        }
    }

    @Override
    public void showDownloadFirmware(int VersionNum, int localVersion, String Description, String versionName) {

        // For equipment type 3 the offer is skipped when the stored version code is at least
        // VersionNum; for example, a stored 11700 against an offered 11650 returns here.
        if ((GlobalSetting.getInstance().getCommonEquipmentType() == 3
                && SettingSharedPreferences.getLastQoocamEgoVersionCode() >= VersionNum)) {
            return;
        }

        if (mDownloadFirmwareDialog == null) {
            // For type 3 with a local version below 11603 the dialog cannot be cancelled;
            // otherwise it can. The dialog and its text are built only on the first call.
            if (GlobalSetting.getInstance().getCommonEquipmentType() == 3
                    && localVersion < 11603) {
                mDownloadFirmwareDialog = new StyleDialog(this,false, 101,true);
                mDownloadFirmwareDialog.setCancelable(false);
            } else {
                mDownloadFirmwareDialog = new StyleDialog(this, true);
            }

            String content = String.format(Util.getStringById(R.string.common_download_firmware_content), "" + versionName,
                    Description);
            mDownloadFirmwareDialog.setAlertTitle(Util.getStringById(R.string.common_download_firmware_title));
            mDownloadFirmwareDialog.setOkMsg(Util.getStringById(R.string.common_button_download));
            mDownloadFirmwareDialog.setMsg(content);
            mDownloadFirmwareDialog.setMoveScroll();
            mDownloadFirmwareDialog.setContentLeftDirection();
            // OK starts the download and swaps in the progress dialog; cancel goes on to preview
            // without updating.
            mDownloadFirmwareDialog.setCallBack(new StyleDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    mPresenter.downloadfirmware();
                    showDownloadingFirmwareDialog();
                }

                @Override
                public void onClickCancel() {
                    mPresenter.startPreview();
                }
            });
        }
        if (!mDownloadFirmwareDialog.isShowing())
            mDownloadFirmwareDialog.show();
    }

    private void showDownloadingFirmwareDialog() {
        // The wait dialog and the offer dialog are closed before the progress dialog is shown.
        closeWaitDialog();
        if (mDownloadFirmwareDialog != null)
            mDownloadFirmwareDialog.dismiss();
        if (mDownloadingFirmwareDialog != null) {
            mDownloadingFirmwareDialog.dismiss();
        }

        if (mDownloadingFirmwareDialog == null) {
            mDownloadingFirmwareDialog = new ProgressDialog(this);
            mDownloadingFirmwareDialog.setTitleText(this.getResources().getString(R.string.common_popup_msg_downloading));
            // When the presenter reports a forced update the cancel button is hidden; otherwise it
            // calls cancelDownload.
            if (mPresenter.isForceUpdate())
                mDownloadingFirmwareDialog.hideCancelButton();

            mDownloadingFirmwareDialog.setProgress(0);
            mDownloadingFirmwareDialog.setButtonListener(() ->{
                mPresenter.cancelDownload();
            });
        }
        // Progress is reset on every show, so a retry after a failure starts again from 0.
        mDownloadingFirmwareDialog.setProgress(0);
        mDownloadingFirmwareDialog.show();
    }

    @Override
    public void showDownloadFirwareFailed() {
        // The progress dialog is closed, then the failure dialog is built once and reused; try
        // again restarts the download with a fresh progress dialog, and cancel only closes.
        if (mDownloadingFirmwareDialog != null) {
            mDownloadingFirmwareDialog.dismiss();
        }

        if (mDownloadFirmwareFailedDialog == null) {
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
        if (!mDownloadFirmwareFailedDialog.isShowing())
            mDownloadFirmwareFailedDialog.show();
    }

    @Override
    public void showDownloadFirwareProgress(int Progress) {
        // Progress is forwarded only once the progress dialog exists, so early updates are
        // dropped.
        if (mDownloadingFirmwareDialog != null)
            mDownloadingFirmwareDialog.setProgress(Progress);
    }

    @Override
    public void showDownloadFirwareFinish(int VersionNum) {
        // The finish dialog text, which includes VersionNum, is prepared on the first call only;
        // the next step is left to the presenter's showUpdateDialog.
        if (mDownloadingFirmwareDialog != null)
            mDownloadingFirmwareDialog.dismiss();
        if (mDownloadFirmwareFinishDialog == null) {
            mDownloadFirmwareFinishDialog = new ShareStateDialog(this, 107);
            String content = String.format(Util.getStringById(R.string.common_download_firware_finish), "" + VersionNum);
            mDownloadFirmwareFinishDialog.setDialogMsg(content);
            mDownloadFirmwareFinishDialog.setDialogTitle(Util.getStringById(R.string.firmware_download_label_download_complete));
        }
        mPresenter.showUpdateDialog();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers as a subscriber before super.onCreate so firmware events can be delivered from
        // the start; the guard avoids EventBus rejecting a second registration of the same object.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
    }

}
