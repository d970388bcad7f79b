/*
 * Scans a QR code for a Wi-Fi network, offers to join it, then connects to the camera on that
 * network and finishes with RESULT_OK. A decoded payload goes through parseWifiInfo. If both SSID
 * and password are present, the connect button shows the SSID; otherwise scanning restarts.
 * Tapping the button runs startConnectWifi, which asks the shared APConnectManager to join the
 * network. Its success callback calls connectCamera, which maps the SSID to a camera type code and
 * starts the camera connection, whose result is posted to mHandler to either finish the activity
 * or show a failure dialog.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.sydalix.base.KdBaseApp;
import com.sydalix.camera.ICamera;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.connect.APConnectManager;
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew;
import com.sydalix.qoocam.model.camera.connect.IConnectApCallBack;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.utils.Utils;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;

public class ScanActivity extends FragmentActivity implements OnScannerCompletionListener {

    private ScannerView mScannerView = null;
    private Button mBtnBack = null;
    private TextView mTvTitle = null;
    private Button mConnectCamera = null;
    /**
     * Last parsed scan result; it stays null until a payload is scanned, and startConnectWifi does
     * nothing while it is null.
     */
    private WifiInfo mCurScanWifiInfo = null;
    /**
     * SSID and password copied from the scan when a join starts; connectCamera reads the SSID to
     * choose the camera type and saves both after a successful connection.
     */
    private String connectingSSID="";
    private String connectingKey="12345678";
    /**
     * Guards connectCamera so repeated AP success callbacks start only one camera connection;
     * startConnectWifi resets it to false at the start of each join.
     */
    private boolean mCameraConnecting = false;
    /**
     * Single loading dialog reused by showWaitDialog; it is set back to null only in
     * closeWaitDialog.
     */
    private LoadingDialog mProgressdlg = null;
    private boolean mWifiConnecting = false;
    private APConnectManager mAPConnectManager=null;
    private View mScannerError;
    public static final String KEY_CONNECT = "key_connect";
    /**
     * Message codes posted to mHandler from the camera connection callback.
     */
    public static final int MSG_CAMERA_CONNECT_SUCCESS = 0x67;
    public static final int MSG_CAMERA_CONNECT_FAILURE = 0x68;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        changeStatusBarStatus();
        // Views must be looked up before initData and setListener use them.
        initView();
        initData();
        setListener();
    }
    public void changeStatusBarStatus() {

        Util.changeStatusBar(this, R.color.white, true);
    }
    private void initView() {
        mScannerView = (ScannerView) findViewById(R.id.scanner_view);
        // Decoded results arrive in onScannerCompletion.
        mScannerView.setOnScannerCompletionListener(this);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_header_title);
        mConnectCamera = (Button)findViewById(R.id.connect_camera);
        mScannerError = findViewById(R.id.scanner_error);
        findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
    }
    private void initData() {
        mAPConnectManager= APConnectManager.getInstance();
        mScannerView.setDrawText("", true);
        mScannerView.setScanMode("QR_CODE");
        mTvTitle.setText(Util.getStringById(R.string.connect_label_connection_type_scan));
    }
    private void setListener() {
        mBtnBack.setOnClickListener((view)->{
           finish();
        });
        mConnectCamera.setOnClickListener((view)->{
            startConnectWifi();
        });
    }

    @Override
    public void onScannerCompletion(Result result, ParsedResult parsedResult, Bitmap bitmap) {
        if(result!=null){
            // Only the raw text is used; the parsed result and bitmap are ignored.
            processingScanResult(result.getText());
        }
    }

    @Override
    protected void onResume() { mScannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mScannerView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the connection callback held by the shared manager before the activity is
        // destroyed.
        mAPConnectManager.setConnectApCallBack(null);
        super.onDestroy();
    }
    private void processingScanResult(String strResult){
        if(strResult!=null){
            // A payload such as WIFI:T:WPA;S:Cam1;P:abc; yields ssid Cam1 and password abc and
            // shows the join button; one without a P: entry keeps the empty default password and
            // is rejected.
            mCurScanWifiInfo=parseWifiInfo(strResult);
            if(TextUtils.isEmpty(mCurScanWifiInfo.password)
                    || TextUtils.isEmpty(mCurScanWifiInfo.ssid)){
                // missing ssid or password: keep scanning
                mScannerView.restartPreviewAfterDelay(1000);
                mConnectCamera.setVisibility(View.INVISIBLE);
                mScannerError.setVisibility(View.VISIBLE);
            }else {
                vibration();
                mScannerError.setVisibility(View.INVISIBLE);
                mConnectCamera.setVisibility(View.VISIBLE);
                // The SSID fills the format string, so the button names the network it will join.
                mConnectCamera.setText(String.format(Util.getStringById(R.string.connect_scan_popup_msg_join),mCurScanWifiInfo.ssid));
            }

        }
    }
    private void vibration() {
        // Short vibration confirming a usable scan.
        Utils.INSTANCE.vibrate(this, 20);
    }
    public void closeWaitDialog() {
        if (mProgressdlg != null) {
            // Skipped while the activity is finishing, in which case the reference is kept.
            if (!isFinishing()) {
                mProgressdlg.dismiss();
                mProgressdlg=null;
            }
        }
    }
    public void showWaitDialog() {
        // The dialog and its key listener are built once; later calls just show it again.
        if( mProgressdlg==null){
            mProgressdlg=new LoadingDialog(this);
            mProgressdlg.setMessage(getResources().getString(R.string.connect_connect_popup_msg_connecting));
            mProgressdlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // Back closes the dialog and then runs the activity's back handling,
                            // leaving the screen while a connection may still be pending.
                            dialog.dismiss();
                            onBackPressed();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        if(mProgressdlg!=null){
            mProgressdlg.show();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    // Parses a "WIFI:T:<mode>;S:<ssid>;P:<password>;" QR payload
    private WifiInfo parseWifiInfo(String strInfo) {
        WifiInfo mWifiInfo=new WifiInfo();
        // Splitting on semicolons drops the trailing empty piece, so WIFI:T:WPA;S:Cam1;P:abc;
        // gives three items; the T: field is recognised only with the WIFI: prefix, which sits on
        // the first item.
        String[] mlist = strInfo.split(";");
        if (mlist != null) {
            for (String item : mlist) {

                    if (item != null) {
                        if (item.startsWith("WIFI:T:")) {
                            item = item.replace("WIFI:T:", "");
                            mWifiInfo.wifiMode = item;
                        } else if (item.startsWith("S:")) {
                            item = item.replace("S:", "");
                            mWifiInfo.ssid = item;
                        } else if (item.startsWith("P:")) {
                            item = item.replace("P:", "");
                            mWifiInfo.password = item;
                        }
                    }
                }

        }
        return mWifiInfo;
    }

    /**
     * Holds one parsed payload; ssid starts non-empty and password empty, so without a P: entry
     * the password check in processingScanResult fails, while ssid fails only if S: is present and
     * empty.
     */
    private class WifiInfo {
        public String ssid = "QooCam";
        public String password = "";
        public String wifiMode = "";
    }
    private void startConnectWifi(){

        if(mCurScanWifiInfo!=null){
            // Below Android Q the wait dialog appears as soon as the join starts; on Q and later
            // it first appears when connectCamera picks a camera type.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
                showWaitDialog();
            }
            connectingSSID=mCurScanWifiInfo.ssid;
            connectingKey=mCurScanWifiInfo.password;
            // Both flags are reset so a new join can start a new camera connection.
            mCameraConnecting=false;
            mWifiConnecting=false;
            mAPConnectManager.connectAp(connectingSSID, connectingKey, "", new IConnectApCallBack() {
                @Override
                public void onSuccess() {
                    connectCamera();
                }
                @Override
                public void onFailure() {
                    WifiConnectFail();
                }
                @Override
                public void onLost() {
                    // When the network is lost, the current camera, if any, is disconnected and
                    // the user is sent towards the system Wi-Fi settings.
                    ICamera mCamera = CameraManager.getInstance().getCurCamera();
                    if (mCamera != null) {
                        mCamera.disConnect();
                    }
                    gotoWifiSetting();
                }
            });
        }
    }
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the activity; the camera callback hands its results back through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CAMERA_CONNECT_SUCCESS:
                    closeWaitDialog();
                    startPreview();
                    break;
                case MSG_CAMERA_CONNECT_FAILURE: {
                    // No failure dialog is shown once the activity is finishing.
                    if (!isFinishing()) {
                        CameraConnectFail();
                    }
                }
                break;
            }
        }
    };
    public void startPreview() {
        // The caller receives RESULT_OK once the camera is connected.
        setResult(RESULT_OK);
        finish();
    }
    private void gotoWifiSetting() {
        // Avoids showing a dialog on a finishing activity.
        if (isFinishing()) {
            return;
        }
        StyleDialog mStyleDialog=new StyleDialog(this, 106, false);
        mStyleDialog.setMsg(getResources().getString(R.string.connect_connect_popup_msg_connect_ap));
        mStyleDialog.setCallBack(new StyleDialog.DialogOkCallBack() {
            @Override
            public void onClickOk() {
                mStyleDialog.dismiss();
                // Confirming opens the system Wi-Fi settings and closes this screen.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                finish();
            }
        });
        mStyleDialog.show();
    }
    private void connectCamera() {
        if (mCameraConnecting) {
            return;
        }
        mCameraConnecting = true;
        // The type code stays -1 unless an SSID rule matches, and each match also stores a common
        // equipment type in GlobalSetting.
        int mType=-1;
        // Build flags select which rule set applies, and only one branch runs.
        if(KdBaseApp.isSweepea){
            if(connectingSSID.toUpperCase().startsWith("SW")){
                mType=263;
                GlobalSetting.getInstance().setCommonEquipmentType(5);
            }
        }else if(BuildConfig.isQooCam3){
            if (Util.isQooCam3Camera(connectingSSID)) {
                mType = 262;
                GlobalSetting.getInstance().setCommonEquipmentType(4);
            }
        }else if(BuildConfig.isAkaso) {
            if (Util.isAkaso360Camera(connectingSSID)) {
                mType = 272;
                GlobalSetting.getInstance().setCommonEquipmentType(7);

            }
        }else{
            // The longer, specific prefixes are tested before the plain prefix, because any SSID
            // matching them also starts with the plain one and would otherwise get type 258.
            if (connectingSSID.toUpperCase().startsWith("QOOCAM 8K")) {
                mType = 257;
                GlobalSetting.getInstance().setCommonEquipmentType(1);
            } else if (connectingSSID.toUpperCase().startsWith("QOOCAM EGO")) {
                mType = 261;
                GlobalSetting.getInstance().setCommonEquipmentType(3);
            } else if (Util.isQooCam3Camera(connectingSSID)) {
                mType = 262;
                GlobalSetting.getInstance().setCommonEquipmentType(4);
            } else if (connectingSSID.toUpperCase().startsWith("QOOCAM")) {
                mType = 258;
                GlobalSetting.getInstance().setCommonEquipmentType(0);
            }
            // This check runs after the prefix chain, so a match here overrides any type chosen
            // above.
            if (Util.isAkaso360Camera(connectingSSID)) {
                mType = 272;
                GlobalSetting.getInstance().setCommonEquipmentType(7);
            }
        }
        // With no recognised SSID the method returns with mCameraConnecting still true, so later
        // AP success callbacks are ignored until the next join resets it.
        if(mType<0){
            return;
        }
        showWaitDialog();
        CameraConnectNew.getInstance().ConnectCamera((ret, str, type) -> {
            // Result 0 saves the network credentials and reports success, -2 posts nothing and
            // leaves the wait dialog up, and any other value reports failure; results go through
            // mHandler to reach its thread.
            if (ret == 0) {
                mAPConnectManager.saveConnectedCameraWifi(connectingSSID,connectingKey);
                mHandler.sendEmptyMessage(MSG_CAMERA_CONNECT_SUCCESS);
            }else if (ret != -2) {
                mHandler.sendEmptyMessage(MSG_CAMERA_CONNECT_FAILURE);
            }
        },mType);
    }


    public void CameraConnectFail() {
        if (!isFinishing()) {
            // The dialog work is posted to the UI thread.
            runOnUiThread(()->{
                closeWaitDialog();
                StyleDialog dialog = new StyleDialog(this, 101, false);
                dialog.setMsg(getResources().getString(R.string.connect_connect_popup_header_failed));
                dialog.show();
            });
        }
    }

    public void WifiConnectFail() {
        // A Wi-Fi join failure shows a titled dialog with left-aligned text.
        StyleDialog dialog = new StyleDialog(this, 101, true);
        dialog.setAlertTitle(getResources().getString(R.string.connect_connect_popup_header_failed));
        dialog.setMsg(getResources().getString(R.string.connect_connect_popup_msg_wifi_failed));
        dialog.setTextGravity(Gravity.LEFT);
        dialog.show();
    }
}
