/*
 * Runs a camera firmware upgrade as a chain of dialogs: a confirmation prompt, then for ego
 * cameras an optional burn tip and a readiness check, then a transfer progress dialog, and finally
 * an upgrading, success or failure dialog. selectUpgrade is the branch point; every path that
 * starts a transfer opens the progress dialog and then calls updateFirmware, whose
 * IUpgradeCallBack sends each stage to the matching show method. Each dialog is built on first use
 * and reused afterwards. The static isFirmwareUpgrading flag is raised when updateFirmware finds a
 * camera and cleared by transfer failure, success, upgrade failure or cancel. For ego cameras,
 * setParameter must be called before selectUpgrade runs, or the constructor defaults apply.
 */
package com.sydalix.qoocam.ui.presenter.activity.connect;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.blankj.utilcode.util.ToastUtils;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.camera.IUpgradeCallBack;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.update.CheckUpdateNew;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.ShareStateDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;

/**
 * One instance handles one firmware file; the path and the strong-upgrade mode are fixed at
 * construction and read by every dialog built later.
 */
public class FirmwareUpgradeManagerNew {
    /**
     * Static, so it is shared by every instance; updateFirmware sets it only after a camera is
     * found, and each terminal callback or a cancel with a known camera clears it.
     */
    public static boolean isFirmwareUpgrading;
    /**
     * When true, the user cannot back out: the progress dialog hides its cancel button, the
     * transfer-failed dialog swallows the back key and is built with its third argument false.
     */
    private final boolean mStrongUpgrade;
    private final String mFirmwarePath;
    /**
     * The fields from here to isShooting are set together by setParameter; only the ego path reads
     * the readiness flags, and isEgo also chooses the upgrade flag and burn argument.
     */
    private boolean isEgo;
    private boolean hasEnoughBattery;
    private boolean hasEnoughCapacity;
    private boolean batteryPresent;
    private boolean disConnect;
    private boolean isShooting;
    private ProgressDialog mTransferDialog = null;

    private ShareStateDialog mUpgradeSuccessDialog = null;

    private ShareStateDialog mTransferFailedDialog = null;

    private ShareStateDialog mUpgradeFailedDialog = null;

    private StyleDialog burnTipDialog = null;

    private StyleDialog mUpgradingDialog = null;

    private Context mContext = null;

    private StyleDialog mUpgradeDialog = null;

    private StyleDialog mStrongUpgradeDialog = null;

    private ICamera mCamera = null;
    private Handler mHandler = new Handler();
    /**
     * Invoked when the user cancels the confirmation dialog or the burn tip dialog.
     */
    private StyleDialog.DialogCancelClick mDialogOkCallBack;
    /**
     * Runs before the transfer is stopped when the progress dialog's cancel button is pressed.
     */
    private ProgressDialog.IOnClickListener progressCancelListener;

    /**
     * Told only when updateEgoFirmware finds the camera not ready; the toast has already been
     * shown by then.
     */
    private UpgradeConditionListener mUpgradeConditionListener;

    /**
     * Defaults assume enough battery and enough storage but no battery present, so an ego upgrade
     * stops at the insert-battery check unless setParameter says otherwise.
     */
    public FirmwareUpgradeManagerNew(Context context, String firmwarePath, boolean isStrongUpgrade) {
        mContext = context;
        mStrongUpgrade = isStrongUpgrade;
        mFirmwarePath = firmwarePath;
        isEgo = false;
        hasEnoughBattery = true;
        hasEnoughCapacity = true;
        batteryPresent = false;
        disConnect = false;
        isShooting = false;
    }

    public void setUpgradeConditionListener(UpgradeConditionListener upgradeConditionListener) {
        mUpgradeConditionListener = upgradeConditionListener;
    }

    public void setDialogOkCallBack(StyleDialog.DialogCancelClick dialogOkCallBack) {
        mDialogOkCallBack = dialogOkCallBack;
    }

    /**
     * Posted to the UI thread because the upgrade callback calls it. It closes the progress
     * dialog, builds the failure dialog once, and sets the message again on every call because
     * each failure can carry a different reason.
     */
    public void showTransferFailed(String info) {
        final String errorInfo = info;
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTransferDialog != null) {
                    mTransferDialog.dismiss();
                }
                if (mTransferFailedDialog == null) {
                    mTransferFailedDialog = new ShareStateDialog(mContext, 108, !mStrongUpgrade);
                    mTransferFailedDialog.setDialogTitle(Util.getStringById(R.string.firmware_transfer_popup_msg_transfer_error));
                    mTransferFailedDialog.setBtnOkText(Util.getStringById(R.string.common_button_try_again));
                    mTransferFailedDialog.setDialogCallback(new ShareStateDialog.DialogCallBack() {

                        @Override
                        public void onClickOk() {
                            // Retry goes back through selectUpgrade, which reopens the progress
                            // dialog and starts a new transfer.
                            selectUpgrade();
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
                    // mStrongUpgrade is final, so a key listener set on the first build stays
                    // correct for the dialog's whole life.
                    if (mStrongUpgrade) {
                        mTransferFailedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Consuming the back key-down keeps a strong-upgrade failure on
                                // screen; all other keys pass through.
                                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK)) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                    }
                }
                mTransferFailedDialog.setDialogMsg(errorInfo);
                // show throws BadTokenException when the window token is gone, for example after
                // the activity has been destroyed; catching it keeps a late callback from crashing
                // the app.
                try {
                    if (!mTransferFailedDialog.isShowing()) {
                        mTransferFailedDialog.show();
                    }
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called just before updateFirmware on every path that starts a transfer.
     */
    private void showTransferDialog() {
        if (mTransferDialog == null) {
            mTransferDialog = new ProgressDialog(mContext);
            mTransferDialog.setTitleText(Util.getStringById(R.string.firmware_transfer_button_transfer_to_camera));
            mTransferDialog.setButtonText(Util.getStringById(R.string.common_button_cancel));
            mTransferDialog.setProgress(0);
            mTransferDialog.setButtonListener(new ProgressDialog.IOnClickListener() {

                @Override
                public void onclick() {
                    if (progressCancelListener != null) {
                        progressCancelListener.onclick();
                    }
                    cancleTransfer();
                }
            });
            if (mStrongUpgrade) {
                mTransferDialog.hideCancelButton();
            }
        }
        // Closes a visible failure dialog so a retry started from it doesn't leave two dialogs on
        // screen.
        if (mTransferFailedDialog != null) {
            mTransferFailedDialog.dismiss();
        }
        if (!mTransferDialog.isShowing()) {
            // The dialog is reused, so the progress is reset to 0 each time it opens; otherwise it
            // would start at the last transfer's percentage.
            mTransferDialog.setProgress(0);
            mTransferDialog.show();
        }

    }

    /**
     * The stop result is ignored. The flag is cleared only when a camera reference exists, which
     * means updateFirmware has run at least once.
     */
    private void cancleTransfer() {
        if (mCamera != null) {
            mCamera.stopUpgradeFirmware(new ICommandCallBack() {

                @Override
                public void onResult(int resultCode, float progress, Object param) {

                }
            });
            isFirmwareUpgrading = false;
        }

    }

    /**
     * Fetches the current camera on every call. With none, it returns before the flag is set, no
     * callback fires, and any progress dialog already shown is closed.
     */
    public void updateFirmware() {
        mCamera = CameraManager.getInstance().getCamera();
        if (null == mCamera) {
            if (mTransferDialog != null) {
                mTransferDialog.dismiss();
            }
            return;
        }
        // From here the upgrade is marked as running until one of the callbacks below clears it.
        isFirmwareUpgrading = true;
        int flag = 0;
        boolean needBurn = false;
        // Non-ego cameras get flag 0 and no burn; ego cameras get flag 261 and the burn state
        // reported by CheckUpdateNew.
        if (isEgo) {
            needBurn = CheckUpdateNew.getInstance().isBurn();
            flag = 261;
        }
        mCamera.upgradeFirmware(mFirmwarePath, flag, needBurn,CheckUpdateNew.getInstance().getVersionName(), new IUpgradeCallBack() {

            @Override
            public void upgradeProgress(float progress) {
                // The float progress is truncated for the dialog, so 42.9 becomes 42.
                showUpgradeProgress((int) progress);
            }

            @Override
            public void upgrading() {
                // The camera reports that it is installing; showUpgrading swaps the progress
                // dialog for the upgrading dialog.
                showUpgrading();
            }

            @Override
            public void transferComplete() {
                transfercomplete();
            }

            @Override
            public void transferFailure(int code, String message) {
                // Maps the camera's reason string to a localized message; a null or unrecognized
                // reason becomes the literal "unknown mistake".
                String info;
                if (message != null) {
                    switch (message) {
                        case "no_sdcard_error":
                            info = Util.getStringById(R.string.common_error_no_micro_card);
                            break;
                        case "recording_error":
                            info = Util.getStringById(R.string.firmware_upgrade_popup_msg_camera_working);
                            break;
                        case "low_battery":
                            // The wording of the low-battery message depends on the camera type,
                            // with type 258 getting its own text.
                            if (CameraManager.getInstance().getCameraType() == 258) {
                                info = Util.getStringById(R.string.firmware_upgrade_popup_msg_low_battery);
                            } else {
                                info = Util.getStringById(R.string.firmware_msg_low_power_unicorn);
                            }
                            break;
                        default:
                            info = "unknown mistake";
                            break;
                    }
                } else {
                    info = "unknown mistake";
                }
                // Cleared before the failure dialog appears, so a retry's updateFirmware can raise
                // it again.
                isFirmwareUpgrading = false;

                showTransferFailed(info);
            }

            @Override
            public void upgradSuccessed() {
                showUpgradeSuccess();
                isFirmwareUpgrading = false;
            }

            @Override
            public void upgradeFailed(int code, String message) {
                showUpgradeFailed();
                isFirmwareUpgrading = false;
            }
        });
    }

    /**
     * Has no body, so transferComplete has no visible effect; the progress dialog closes only when
     * upgrading() fires.
     */
    private void transfercomplete() {
    }

    /**
     * Does nothing until showTransferDialog has created the progress dialog.
     */
    public void showUpgradeProgress(int progress) {
        if (mTransferDialog != null) {
            mTransferDialog.setProgress(progress);
        }

    }

    /**
     * The result is delayed by 0 ms for camera type 258 and 20000 ms for other types. mHandler was
     * built with no looper argument, so the delayed task runs on the thread that constructed this
     * object.
     */
    public void showUpgradeSuccess() {
        int time = 0;
        if (CameraManager.getInstance().getCameraType() == 258) {
            time = 0;
        } else {
            time = 20000;
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mUpgradingDialog != null) {
                    mUpgradingDialog.dismiss();
                }
                if (mUpgradeSuccessDialog == null) {
                    mUpgradeSuccessDialog = new ShareStateDialog(mContext, 107);
                    mUpgradeSuccessDialog.setDialogTitle(Util.getStringById(R.string.firmware_upgrade_popup_header_upgrade_success));

                    String str = Util.getStringById(R.string.firmware_upgrade_popup_msg_success_restart);

                    mUpgradeSuccessDialog.setDialogMsg(str);
                }
                if (!mUpgradeSuccessDialog.isShowing()) {
                    mUpgradeSuccessDialog.show();
                }
            }
        }, time);
    }

    /**
     * Posted to the UI thread; it closes the upgrading dialog and shows a fixed failure message,
     * because the callback's code and message are not passed in.
     */
    public void showUpgradeFailed() {
        ThreadUtils.postOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mUpgradingDialog != null) {
                    mUpgradingDialog.dismiss();
                }
                if (mUpgradeFailedDialog == null) {
                    mUpgradeFailedDialog = new ShareStateDialog(mContext, 108);
                    mUpgradeFailedDialog.setDialogTitle(Util.getStringById(R.string.firmware_upgrade_popup_msg_upgrade_error));
                    mUpgradeFailedDialog.setDialogMsg(Util.getStringById(R.string.firmware_upgrade_popup_msg_upgrade_failed));
                }
                if (!mUpgradeFailedDialog.isShowing()) {
                    mUpgradeFailedDialog.show();
                }
            }
        });

    }

    /**
     * Posted to the UI thread; it replaces the progress dialog with an upgrading dialog whose only
     * button closes it.
     */
    public void showUpgrading() {
        ThreadUtils.postOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mTransferDialog != null) {
                    mTransferDialog.dismiss();
                }
                if (mUpgradingDialog == null) {
                    mUpgradingDialog = new StyleDialog(mContext, 101, true);
                    mUpgradingDialog.setAlertTitle(Util.getStringById(R.string.firmware_upgrade_label_upgrading));
                    mUpgradingDialog.setMsg(Util.getStringById(R.string.firmware_upgrade_popup_msg_success_ego));
                    mUpgradingDialog.setOkMsg(Util.getStringById(R.string.common_button_close));
                    mUpgradingDialog.setCallBack(new StyleDialog.DialogOkCallBack() {

                        @Override
                        public void onClickOk() {
                            mUpgradingDialog.dismiss();
                        }
                    });
                }
                // Showing is skipped while the activity is finishing; mContext must be an Activity
                // here or the cast throws.
                if (!mUpgradingDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                    mUpgradingDialog.show();
                }
            }
        });
    }

    /**
     * The dialog's title and text are always the fixed power-up tip; OK continues into
     * selectUpgrade.
     */
    public void showUpgradeFirmware(int messageStringId, String msg) {
        StyleDialog.DialogCallBack callback = new StyleDialog.DialogCallBack() {
            @Override
            public void onClickOk() {// 点击确定
                selectUpgrade();
            }

            @Override
            public void onClickCancel() {// 点击取消
                if (mDialogOkCallBack != null) {
                    mDialogOkCallBack.onCancelClick();
                }
            }
        };

        if (mUpgradeDialog == null) {
            mUpgradeDialog = new StyleDialog(mContext, true);
            mUpgradeDialog.setContentLeftDirection();
            mUpgradeDialog.setOkMsg(Util.getStringById(R.string.common_button_confirm));

            mUpgradeDialog.setAlertTitle(Util.getStringById(R.string.common_header_tips));
            mUpgradeDialog.setMsg(Util.getStringById(R.string.firmware_msg_powerup_msg));
            mUpgradeDialog.setCallBack(callback);
        }
        // The callback is rebound on every show because each call builds a new one.
        if (!mUpgradeDialog.isShowing()) {
            mUpgradeDialog.setCallBack(callback);
            mUpgradeDialog.show();
        }
    }

    /**
     * Non-ego cameras start the transfer at once. Ego cameras first show the burn tip when
     * CheckUpdateNew reports a burn; either way they pass the readiness check in
     * updateEgoFirmware.
     */
    private void selectUpgrade() {
        if (!isEgo) {
            showTransferDialog();
            updateFirmware();
        } else {
            if (CheckUpdateNew.getInstance().isBurn()) {
                isBurn();
            } else {
                updateEgoFirmware();
            }
        }
    }

    private void isBurn() {
        // Returns without a dialog if the burn state has been cleared since selectUpgrade checked
        // it.
        if (!CheckUpdateNew.getInstance().isBurn()) {
            return;
        }
        StyleDialog.DialogCallBack callback = new StyleDialog.DialogCallBack() {
            @Override
            public void onClickOk() {
                updateEgoFirmware();
            }

            @Override
            public void onClickCancel() {
                if (mDialogOkCallBack != null) {
                    mDialogOkCallBack.onCancelClick();
                }
            }
        };

        if (burnTipDialog == null) {
            burnTipDialog = new StyleDialog(mContext, true);
            burnTipDialog.setContentLeftDirection();
            burnTipDialog.setOkMsg(Util.getStringById(R.string.setting_format_popup_button_format));
            burnTipDialog.setAlertTitle(Util.getStringById(R.string.common_header_tips));
            burnTipDialog.setMsg(Util.getStringById(R.string.camera_preview_msg_card_format_error));
            burnTipDialog.setCallBack(callback);
        }
        // Shown on every call, without a showing check, unlike the other dialogs.
        burnTipDialog.show();
    }

    /**
     * Returns with no feedback when no camera is connected.
     */
    private void updateEgoFirmware() {
        ICamera camera = CameraManager.getInstance().getCamera();
        if (camera == null) {
            return;
        }
        // SD card presence is read live from the camera state; the other conditions come from
        // setParameter.
        if (upgradeCondition(camera.getState(null).existSDCard, hasEnoughBattery, batteryPresent, hasEnoughCapacity, disConnect, isShooting)) {
            showTransferDialog();
            updateFirmware();

        } else if (mUpgradeConditionListener != null){
            mUpgradeConditionListener.onError();

        }
    }

    /**
     * Cancel does nothing here, so mDialogOkCallBack is not notified; OK follows the same
     * selectUpgrade path as the normal prompt.
     */
    public void showStrongUpgradeDialog() {
        if (mStrongUpgradeDialog == null) {
            mStrongUpgradeDialog = new StyleDialog(mContext, 101, true);
            mStrongUpgradeDialog.setAlertTitle(Util.getStringById(R.string.common_header_tips));
            mStrongUpgradeDialog.setMsg(Util.getStringById(R.string.firmware_msg_powerup_msg));
            mStrongUpgradeDialog.setCallBack(new StyleDialog.DialogCallBack() {

                @Override
                public void onClickOk() {
                    selectUpgrade();
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        mStrongUpgradeDialog.show();
    }

    /**
     * The argument order (ego, battery, capacity, disconnect, batteryPresent, shooting) differs
     * from the field order, so callers must match this signature.
     */
    public void setParameter(boolean isEgo, boolean hasEnoughBattery, boolean hasEnoughCapacity, boolean disConnect, boolean batteryPresent, boolean isShooting) {
        this.isEgo = isEgo;
        this.hasEnoughBattery = hasEnoughBattery;
        this.hasEnoughCapacity = hasEnoughCapacity;
        this.disConnect = disConnect;
        this.batteryPresent = batteryPresent;
        this.isShooting = isShooting;
    }

    /**
     * 判断接回以后升级的条件
     *
     * @param SD    true 有 false 没有
     * @param power true 有 false 没有
     */
    public boolean upgradeCondition(boolean SD, boolean power, boolean hasBattery, boolean capacity, boolean disconnect, boolean isShooing) {

        if (isShooing) {
            ToastUtils.showLong(Util.getStringById(R.string.firmware_upgrade_popup_msg_camera_working));
            dialogDismiss();
            showDisconnect(disconnect);
            return false;
        }

        if (!SD) {
            ToastUtils.showLong(Util.getStringById(R.string.common_error_no_micro_card));
            dialogDismiss();
            showDisconnect(disconnect);
            return false;
        }
        if (!hasBattery) {
            ToastUtils.showLong(Util.getStringById(R.string.firmware_check_popup_msg_insert_battery));
            dialogDismiss();
            showDisconnect(disconnect);
            return false;
        }
        if (!power) {
            // The low-battery message is formatted with a fixed "50%" threshold.
            ToastUtils.showLong(String.format(Util.getStringById(R.string.firmware_check_popup_msg_low_battery_need_adapter), "50%"));
            dialogDismiss();
            showDisconnect(disconnect);
            return false;
        }
        if (!capacity) {
            ToastUtils.showLong(Util.getStringById(R.string.camera_preview_msg_card_full));
            showDisconnect(disconnect);
            dialogDismiss();
            return false;
        }
        return true;
    }

    /**
     * Only disconnects when asked; it looks up the current camera again rather than using mCamera.
     */
    private void showDisconnect(boolean disconnect) {
        if (disconnect) {
            CameraManager.getInstance().getCamera().disConnect();
        }
    }

    public void setProgressCancelListener(ProgressDialog.IOnClickListener progressCancelListener) {
        this.progressCancelListener = progressCancelListener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface UpgradeConditionListener {
        void onError();
    }

    /**
     * Closes only the burn tip, strong prompt and normal prompt; the progress, upgrading and
     * result dialogs are left as they are.
     */
    private void dialogDismiss() {
        if (burnTipDialog != null && burnTipDialog.isShowing()) {
            burnTipDialog.dismiss();
        }
        if (mStrongUpgradeDialog != null && mStrongUpgradeDialog.isShowing()) {
            mStrongUpgradeDialog.dismiss();

        }
        if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
            mUpgradeDialog.dismiss();

        }
    }
}
