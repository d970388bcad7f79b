/*
 * Chooses a route to the camera preview screen for the given activity. checkCameraConnect tries,
 * in order, an existing CameraManager connection, an attached USB camera, a connected camera
 * access point, the stored remote-control IP and station mode. The last three are handed to
 * connectCamera with a camera type. connectCamera starts a CameraConnectNew connection whose
 * callback opens PreviewActivityNew or, on failure, ConnectionActivity, and then dismisses the
 * waiting dialog. startPreview falls back to ConnectionActivity only when checkCameraConnect
 * returns false, and that happens only when no connection attempt was started.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.KeyEvent;

import com.sydalix.common.util.NetworkUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.recent.ConnectionActivity;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.connect.APConnectManager;
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.util.UsbUtil;
import com.sydalix.qoocam.ui.presenter.activity.connect.FirmwareUpgradeManagerNew;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;

public class StartCameraPreview {
    /**
     * The activity used as context for dialogs, intents and the USB service; several paths call
     * finish() on it.
     */
    private Activity mCurActivity = null;
    private FirmwareUpgradeManagerNew mFirmwareUpgradeManager = null;
    /**
     * Created lazily on first show and reused after that.
     */
    private LoadingDialog mWaitingDialog = null;

    private static final int MAX_CONNECT_TIME = 20000;
    private static final int TIME_OUT_CHECK = 100;

    public StartCameraPreview(Activity activity) {
        mCurActivity = activity;
    }

    private void showConnectingDialog() {
        ThreadUtils.runOnUiThread(() -> showWaitDialog(mCurActivity.getResources().getString(R.string.connect_connect_popup_msg_connecting)));
    }

    /**
     * When the dialog is already showing, or the activity is finishing, the method returns before
     * setMessage, so a visible dialog keeps its old message. The show itself is posted to the UI
     * thread instead of running inline.
     */
    private void showWaitDialog(String message) {

        if (mWaitingDialog == null) {
            mWaitingDialog = new LoadingDialog(mCurActivity);
            // swallow the back key so the dialog can't be dismissed by the user
            mWaitingDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if(event.getAction() != KeyEvent.ACTION_DOWN){
                    return false;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            });
        }
        if (mWaitingDialog.isShowing() || mCurActivity.isFinishing()) {
            return;
        }

        mWaitingDialog.setMessage(message);
        ThreadUtils.postOnUiThread(new Runnable() {

            @Override
            public void run() {
                mWaitingDialog.show();
            }
        });
    }

    /**
     * Runs on the UI thread; a dialog that was never created is skipped.
     */
    private void dismissWaitDialog() {
        ThreadUtils.runOnUiThread(() -> {
            if (mWaitingDialog != null) {
                mWaitingDialog.dismiss();
            }
        });
    }

    /**
     * checkCameraConnect(true) returns false only when no connection attempt was started, and then
     * the user is sent to ConnectionActivity and this activity is finished. A true result does not
     * mean the camera is connected yet, because connectCamera reports failures later in its
     * callback.
     */
    public void startPreview() {
        if (!checkCameraConnect(true)) {
            startSelectWifiAcitivity();
        }
    }

    private void startSelectWifiAcitivity() {
        Intent intent = new Intent(mCurActivity, ConnectionActivity.class);
        mCurActivity.startActivity(intent);
        mCurActivity.finish();
    }

    /**
     * Unlike the USB and failure paths, this leaves the current activity running.
     */
    private void startPriviewAcitity() {
        Intent intent = new Intent(mCurActivity, PreviewActivityNew.class);
        mCurActivity.startActivity(intent);
    }

    /**
     * Returns true when a preview was opened, a USB camera was found or a connection was started.
     * It returns false only for an invalid remote-control IP, or when no access point, remote
     * control or station mode applies. With bStartPreviewActivity false, nothing is opened
     * directly and a USB device only makes the method return true.
     */
    public boolean checkCameraConnect(final Boolean bStartPreviewActivity) {
        boolean iResult = true;
        if (CameraManager.getInstance().checkCameraConnect()) {
            if (bStartPreviewActivity) {
                startPriviewAcitity();
            }
        } else {
            UsbDevice device = UsbUtil.findUsbCameraDevice((UsbManager) mCurActivity.getSystemService(Context.USB_SERVICE));
            // The USB device is handed to the preview as the extra "from_usb_insert". The current
            // activity is then finished and remote control is turned off.
            if (device != null && bStartPreviewActivity) {
                Intent intent = new Intent(mCurActivity, PreviewActivityNew.class);
                intent.putExtra("from_usb_insert", device);
                mCurActivity.startActivity(intent);
                mCurActivity.finish();
                GlobalSetting.getInstance().setRemoteControlEnable(false);
            } else if (device != null) {
                return iResult;
            } else {
                // A non-negative id means a camera access point is connected, and that id is
                // passed on as the type for the connect call. This check comes before the
                // remote-control and station-mode settings, so it wins when more than one applies.
                int camerId = APConnectManager.getInstance().checkConnectedQooCamAp();
                if (camerId >= 0) {
                    connectCamera(bStartPreviewActivity, camerId);
                } else if (GlobalSetting.getInstance().isRemoteControlEnable() == true) {
                    // The equipment type is set to 1 before the IP is checked, so it changes even
                    // when no connect starts.
                    GlobalSetting.getInstance().setCommonEquipmentType(1);
                    // The connect starts only for a valid stored IP. With an invalid IP nothing
                    // starts and the method returns false.
                    if (NetworkUtil.isIP(GlobalSetting.getInstance().getRemoteControlIp())) {
                        connectCamera(bStartPreviewActivity, 0x101);
                    } else {
                        iResult = false;
                    }
                } else if (GlobalSetting.getInstance().isStaModeEnable() == true) {
                    // Station mode maps the current camera type to an equipment type and connects
                    // with the same type. For example, 0x106 sets equipment type 4 and connects as
                    // 0x106, while any type not listed sets 1 and connects as 0x101.
                    if (CameraManager.getInstance().getCameraType() == 0x105) {
                        GlobalSetting.getInstance().setCommonEquipmentType(3);
                        connectCamera(bStartPreviewActivity, 0x105);
                    } else if (CameraManager.getInstance().getCameraType() == 0x106) {
                        GlobalSetting.getInstance().setCommonEquipmentType(4);
                        connectCamera(bStartPreviewActivity, 0x106);
                    } else if (CameraManager.getInstance().getCameraType() == 0x110) {
                        GlobalSetting.getInstance().setCommonEquipmentType(7);
                        connectCamera(bStartPreviewActivity, 0x110);
                    } else if (CameraManager.getInstance().getCameraType() == 0x107) {
                        GlobalSetting.getInstance().setCommonEquipmentType(5);
                        connectCamera(bStartPreviewActivity, 0x107);
                    } else {
                        GlobalSetting.getInstance().setCommonEquipmentType(1);
                        connectCamera(bStartPreviewActivity, 0x101);
                    }
                } else {
                    iResult = false;
                }
            }
        }

        return iResult;
    }

    /**
     * A result code of 0 counts as success. -2 leads to no navigation at all. Any other code sends
     * the user to ConnectionActivity when bStartPreviewActivity is true. The waiting dialog is
     * dismissed in every case.
     */
    private synchronized void connectCamera(final boolean bStartPreviewActivity, int iCameraType) {
        CameraConnectNew.getInstance().ConnectCamera((resultCode, errorMsg, param) -> {
            if (resultCode == 0) {
                if (bStartPreviewActivity) {
                    startPriviewAcitity();
                } else {
                    // When no preview was requested, the preview still opens if a camera of one of
                    // these types, or one where isWatermelon is true, reports a non-idle state and
                    // the current activity is not already PreviewActivityNew.
                    if ((CameraManager.getInstance().getCameraType() == 0x101 ||
                            CameraManager.getInstance().getCameraType() == 0x105 ||
                            CameraManager.getInstance().getCameraType() == 0x106 ||
                            CameraManager.getInstance().isWatermelon() ||
                            CameraManager.getInstance().getCameraType() == 0x107)
                            && !CameraManager.getInstance().getCamera().getState(null).isIdle()) {
                        if (mCurActivity != null && mCurActivity instanceof PreviewActivityNew == false) {
                            startPriviewAcitity();
                        }
                    }

                    // This option is set after every successful connect where no preview was
                    // requested, whether or not the preview opened above.
                    CameraManager.getInstance().getCamera().setOptionValue(55334, "1", null);
                }
            } else if (resultCode != -2) {
                if (bStartPreviewActivity) {
                    startSelectWifiAcitivity();
                }
            }

            dismissWaitDialog();
        }, iCameraType);
    }
}
