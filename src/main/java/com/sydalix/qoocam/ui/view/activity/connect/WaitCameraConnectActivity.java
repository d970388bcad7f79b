/*
 * Switches the phone to a camera network when started, then lets the user scan for cameras. If the
 * starting intent carries `camera_wifi_ssid`, `changeWifi` disconnects and connects on a
 * background thread. The scan button shows a loading dialog and runs `ScanCamera`. On success, it
 * hands the found devices to the global `WirelessConnectHolder` and opens `CameraListActivity`.
 * Both scan outcomes close the dialog through `runOnUiThread`.
 */
package com.sydalix.qoocam.ui.view.activity.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.sydalix.common.util.ScanDeviceTool;
import com.sydalix.common.util.StringUtil;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.connect.HiWifiManager;
import com.sydalix.qoocam.model.camera.connect.ScanCamera;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.BaseParamsSetHolder;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.WirelessConnectHolder;

import java.util.List;

public class WaitCameraConnectActivity extends AppCompatActivity {
    private Button mBtnScanCamera = null;
    private LoadingDialog mProgressdlg = null;
    private ScanCamera mScanCamera = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_camera_connect);

        // `initView` must run before `setListener`, which attaches the click listener to the
        // button that `initView` finds.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        mBtnScanCamera = (Button) findViewById(R.id.btn_scan_camera);
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an SSID extra, nothing is switched. When the SSID is present, the password is
        // passed on as read, even if it is null.
        if (intent.getStringExtra("camera_wifi_ssid") == null) {
            return;
        }
        changeWifi(intent.getStringExtra("camera_wifi_ssid"), intent.getStringExtra("camera_wifi_password"));
    }

    private void setListener() {
        mBtnScanCamera.setOnClickListener((view) -> scanCamera());
    }

    private void scanCamera() {
        showWaitDialog();
        // The scanner is created on the first press and reused for later scans.
        if (mScanCamera == null) {
            mScanCamera = new ScanCamera();
        }

        mScanCamera.scanCamera(new ScanCamera.ICameraScanCallBack() {
            @Override
            public void sanSuccess(List<ScanDeviceTool.DeviceInfo> deviceInfoList) {
                // The dialog is closed before the type check, so it closes whether or not the
                // device list is used.
                disWaitDialog();
                BaseParamsSetHolder holder = GlobalSetting.getInstance().getParamsSetHolder();
                // If the global holder is not a `WirelessConnectHolder`, the device list is
                // dropped and no screen opens.
                if (holder instanceof WirelessConnectHolder) {
                    ((WirelessConnectHolder) holder).setListDevice(deviceInfoList);
                    Intent intent = new Intent(WaitCameraConnectActivity.this, CameraListActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void scanFailure() {
                disWaitDialog();
            }
        });
    }

    public void onClickBack(View view) {
        finish();
    }

    private void disWaitDialog() {
        // Dismissal is posted to the UI thread because the scan callbacks call this method and the
        // dialog must only be touched on the main thread.
        runOnUiThread(() -> {
            if (mProgressdlg != null && mProgressdlg.isShowing()) {
                mProgressdlg.dismiss();
            }
        });
    }

    private void showWaitDialog() {
        // The loading dialog and its back-key handler are built only once, then shown again on
        // later scans.
        if (mProgressdlg == null) {
            mProgressdlg = new LoadingDialog(this);
            mProgressdlg.setMessage(getResources().getString(R.string.connect_connect_popup_msg_connecting));

            mProgressdlg.setOnKeyListener((dialog, keyCode, event) -> {
                // Only key-down is handled, so one back press acts once rather than again on
                // key-up.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    // Back on the dialog closes the dialog and also performs the activity's back
                    // action.
                    onBackPressed();
                    return true;
                }

                return false;
            });
        }

        if (mProgressdlg != null) {
            mProgressdlg.show();
        }
    }

    private void changeWifi(String connectingSSID, String connectingKey) {
        // A new thread is started for each call so that the Wi-Fi calls don't run on the UI
        // thread. Disconnect runs before connect, and the SSID and key both pass through
        // `StringUtil.doubleQuote`.
        new Thread() {
            @Override
            public void run() {
                HiWifiManager hiWifiManager = new HiWifiManager(WaitCameraConnectActivity.this);
                //disconnect the current network
                hiWifiManager.disconnectWifi();
                //connect to camera network
                hiWifiManager.connectNetwork(StringUtil.doubleQuote(connectingSSID), StringUtil.doubleQuote(connectingKey));
            }
        }.start();
    }
}
