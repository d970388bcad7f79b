/*
 * Lets the user connect to a camera at a typed IP address for remote shooting, then opens the
 * preview screen. A tap on the connect label either ends an active remote session, or validates
 * the IP, tears down the current camera and starts an attempt. Each attempt arms a 20 second
 * timeout and asks CameraConnectNew to connect. Results and timeouts arrive as messages on
 * mHandler, whose switch retries one failed attempt and then reports the error. The remote flag
 * and IP are written to the shared GlobalSetting before connecting, and the flag is cleared on
 * final failure or manual disconnect.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sydalix.common.util.NetworkUtil;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;

/**
 * 远程拍摄设置（常规设备）
 */
public class RemoteControlSettingActivity extends FragmentActivity {
    /**
     * These are the message codes handled by mHandler. A timeout is turned into a failure message,
     * so both paths share the retry logic.
     */
    private final static int CAMERA_CONNECT_SUCCESS = 100;
    private final static int CAMERA_CONNECT_FAILURE = 101;
    private final static int CAMERA_CONNECT_TIMEOUT = 102;
    /** 最大尝试时间 */
    private final static int MAX_TIME_OUT = 20000;
    /**
     * The count is reset on each tap and incremented in checkCameraState. With 2, the first
     * failure retries (1<2) and the second one is final (2<2 is false).
     */
    private final static int MAX_TRY_COUNT = 2;
    private EditText mEtInputIP=null;
    private Button mRemoteTitleBack=null;
    private TextView mTvConnectCamera=null;
    private TextView mTvConnectState=null;
    private String mCameraIp=null;
    private GlobalSetting mGlobalSetting=null;
    private LoadingDialog mProgressdlg=null;
    private Handler mHandler=null;
    private int mCurTryCount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control);
        initView();
        setListener();
        initData();
    }
    @Override
    protected void onDestroy() {
        // Dropping all pending messages and posted runnables stops a delayed connect, timeout or
        // result from running after the activity is gone. Dismissing the dialog keeps its window
        // from leaking.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        dismissWaitDialog();
        super.onDestroy();
    }
    private void initView(){
        mRemoteTitleBack=findViewById(R.id.remote_title_back);
        mEtInputIP=findViewById(R.id.camera_ip_edit);
        mTvConnectCamera=findViewById(R.id.remote_connect);
        mTvConnectState=findViewById(R.id.connect_state);
    }
    private void setListener(){
        mRemoteTitleBack.setOnClickListener(v->{finish();});
        mTvConnectCamera.setOnClickListener(v->{
            // A session counts as active only when it is both flagged as remote and still
            // connected; otherwise a new connection starts even if the flag is set.
            if(mGlobalSetting.isRemoteControlEnable() && CameraManager.getInstance().checkCameraConnect()){
                CameraManager.getInstance().getCamera().disConnect();
                mGlobalSetting.setRemoteControlEnable(false);
                mTvConnectCamera.setText(Util.getStringById(R.string.connect_button_connect));
            }else{
                mCurTryCount=0;
                int connectWaitTime=0;
                // An existing connection is closed and the first attempt is delayed 3000 ms,
                // giving the old link time to drop before reconnecting.
                if(CameraManager.getInstance().checkCameraConnect()){
                    CameraManager.getInstance().getCamera().disConnect();
                    connectWaitTime=3000;
                }
                /** 销毁相机 */
                CameraManager.getInstance().destroyCamera();

                checkCameraState(connectWaitTime);
            }
        });
        mEtInputIP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mCameraIp follows the field on every edit, so checkCameraState reads the current
                // text. The setText in initData also passes through here, because this watcher is
                // registered first.
                mCameraIp=s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    private void initData(){
        mGlobalSetting=GlobalSetting.getInstance();
        // The handler is created with the no-argument constructor during onCreate, so it runs on
        // the main thread. View updates therefore happen there, whatever thread the connect
        // callback uses.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive while the activity is finishing are ignored.
                if (isFinishing()) {
                    return;
                }
                switch (msg.what){
                    case  CAMERA_CONNECT_SUCCESS:
                        mTvConnectCamera.setText(Util.getStringById(R.string.setting_connect_popup_button_disconnect));
                        dismissWaitDialog();
                        mGlobalSetting.setRemoteControlEnable(true);
                        // The pending timeout must be cancelled here, or it would later post a
                        // failure after success.
                        mHandler.removeMessages(CAMERA_CONNECT_TIMEOUT);
                        startPreviewActivity();
                        break;
                    case CAMERA_CONNECT_FAILURE:
                        // The retry runs with no extra delay, and checkCameraState increments the
                        // count again.
                        if(mCurTryCount<MAX_TRY_COUNT){
                            checkCameraState(0);
                        }else{
                            dismissWaitDialog();
                            mGlobalSetting.setRemoteControlEnable(false);
                            mHandler.removeMessages(CAMERA_CONNECT_TIMEOUT);
                            showErrorState(Util.getStringById(R.string.setting_msg_remote_connect_fail));
                        }
                        break;
                    case CAMERA_CONNECT_TIMEOUT:
                        mHandler.sendEmptyMessage(CAMERA_CONNECT_FAILURE);
                        break;
                }
            }
        };
        mCameraIp=mGlobalSetting.getRemoteControlIp();
        mEtInputIP.setText(mCameraIp);
        mEtInputIP.requestFocus();
        // The label reads disconnect only when a remote session is flagged and still connected;
        // otherwise the layout's default text stays.
        if (mGlobalSetting.isRemoteControlEnable() && CameraManager.getInstance().checkCameraConnect()){
            mTvConnectCamera.setText(Util.getStringById(R.string.setting_connect_popup_button_disconnect));
        }

    }

    /** 开始预览界面 */
    private void startPreviewActivity(){
        Intent intent=new Intent(RemoteControlSettingActivity.this, PreviewActivityNew.class);
        startActivity(intent);
        finish();
    }

    private void checkCameraState(int connectWaitTime){
        // A missing or invalid IP shows an error and returns before the try count is incremented
        // or a timeout is armed.
        if (mCameraIp == null || !NetworkUtil.isIP(mCameraIp)) {
            showErrorState(Util.getStringById(R.string.setting_label_connect_ip_error));
            return;
        }
        mCurTryCount++;
        showErrorState("");
        showWaitDialog();
        /** 设置最大尝试20s  */
        mHandler.removeMessages(CAMERA_CONNECT_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(CAMERA_CONNECT_TIMEOUT, MAX_TIME_OUT);
        mHandler.postDelayed(() -> connectCamera(), connectWaitTime);
    }

    /** 连接相机 */
    private void connectCamera(){
        // A still-connected camera is disconnected and the connect call is postponed 3000 ms;
        // otherwise it runs on the next pass of the message loop.
        int connectWaitTime=0;
        /** 连接状态的处理 */
        if (CameraManager.getInstance().checkCameraConnect()) {
            CameraManager.getInstance().getCamera().disConnect();
            /** 等待连接信号断开 */
            connectWaitTime=3000;
        }
        /** 设置远程拍摄 */
        mGlobalSetting.setRemoteControlEnable(true);
        /** 设置IP地址 */
        mGlobalSetting.setRemoteControlIp(mCameraIp);
        mHandler.postDelayed(()-> {
            /** 设置设备类型 */
            mGlobalSetting.setCommonEquipmentType(1);
            CameraConnectNew.getInstance().ConnectCamera((code, msg, extra) -> {
                // Callback code 0 means success; any other code counts as a failure and may
                // trigger the one retry.
                if(code == 0){
                    mHandler.sendEmptyMessage(CAMERA_CONNECT_SUCCESS);
                }else{
                    mHandler.sendEmptyMessage(CAMERA_CONNECT_FAILURE);
                }
            },257);
        },connectWaitTime);
    }

    /** 显示等待提示框 */
    private void showWaitDialog() {
        // The dialog is built once and reused across retries. Its key listener reacts only to
        // ACTION_DOWN, so one back press is handled once, and it passes that press to the
        // activity's onBackPressed.
        if (mProgressdlg == null) {
            mProgressdlg = new LoadingDialog(this);
            mProgressdlg.setMessage(getResources().getString(R.string.connect_connect_popup_msg_connecting));
            mProgressdlg.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                }
                return false;
            });
        }
        // show is skipped while the activity is finishing, so no window is opened for a closing
        // screen.
        if (mProgressdlg != null && !isFinishing()) {
            mProgressdlg.show();
        }
    }
    /** 关闭等待提示框 */
    private void dismissWaitDialog() {
        if (mProgressdlg != null && mProgressdlg.isShowing()) {
            mProgressdlg.dismiss();
        }
    }

    /** 显示连接错误 */
    private void showErrorState(String errorMsg){
        // Passing an empty string clears any earlier error.
        mTvConnectState.setText(errorMsg);
    }
}
