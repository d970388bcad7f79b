/*
 * Tracks whether the app is in the foreground by counting started activities in an
 * ActivityLifecycleCallbacks, and reacts when that count changes. On the first start it tells the
 * signalling socket the user is back and re-chooses between camera Wi-Fi and mobile data; on the
 * last stop it reports background and may disconnect the camera. register() also watches the
 * connection state and numeric camera events to show or dismiss a disconnect bottom sheet and a
 * connect-fail dialog, and listens for USB attach and detach to change screen orientation. The
 * most recently started activity, held weakly, hosts every dialog and orientation change; it is
 * null until the first activity start.
 */
package com.sydalix.qoocam.ui.view.viewutil;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.sydalix.base.KdBaseApp;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.constant.KdConstant;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.permission.KdOnPermissionCallback;
import com.sydalix.permission.KdPermissionUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.ConnectManagerV5;
import com.sydalix.qoocam.connect.core.State;
import com.sydalix.qoocam.connect.recent.ConnectionActivity;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.connect.APConnectManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.manage.DownLoadManager;
import com.sydalix.qoocam.model.media.manage.DownloadWorker;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.LogoManager;
import com.sydalix.qoocam.model.update.firmware.FirmwareUpgradeActivity;
import com.sydalix.qoocam.model.util.UsbUtil;
import com.sydalix.qoocam.ui.album.activity.EditPhotoActivity;
import com.sydalix.qoocam.ui.album.activity.EditVideoActivity;
import com.sydalix.qoocam.ui.album.activity.OnlinePreviewActivity;
import com.sydalix.qoocam.ui.album.activity.StartExportActivity;
import com.sydalix.qoocam.ui.album.manager.download.DownloadManager;
import com.sydalix.qoocam.ui.presenter.activity.connect.FirmwareUpgradeManagerNew;
import com.sydalix.qoocam.ui.splash.SplashActivity;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.ConnectCameraXBottomDialogFragment;
import com.sydalix.qoocam.ui.view.activity.edit.Edit360VideoActivity;
import com.sydalix.qoocam.ui.view.activity.edit.Edit3DImageActivity;
import com.sydalix.qoocam.ui.view.activity.home.SelectMaterialActivity;
import com.sydalix.qoocam.ui.view.activity.home.StartCameraPreview;
import com.sydalix.qoocam.ui.view.activity.home.TutorailsPlayActivity;
import com.sydalix.qoocam.ui.view.activity.home.observer.VideoDeleteObserver;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.qoocam.ui.view.activity.player.VrPlayerActivity;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.permission.PermisssionExtKt;
import com.sydalix.qoocam.ui.view.start.PrivacyPolicyActivity;
import com.sydalix.webrtc.bean.CurrentUser;
import com.sydalix.webrtc.socket.SocketManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * 监听进入前后台的Activity
 */
public class AppFrontBackHelper {
    /**
     * Replaced on every onActivityStarted, so dialogs always target the newest started page; the
     * weak reference lets a finished activity be collected while it is still stored here.
     */
    private WeakReference<Activity> mActivityRef = null;
    public static final String TAG = "AppFrontBackHelper";
    /**
     * Starts true and is rewritten by start/stop counting; the download listener reads it to
     * disconnect a camera once all downloads finish while the app is in the background.
     */
    private boolean isFront = true;
    /**
     * One-shot skip: when true, the next notify 22 or 24 is swallowed and the flag is cleared, so
     * exactly one such event is ignored per setIgnore(true).
     */
    private boolean ignore = false;
    private TipsDialog mConnectFailDialog;
    /**
     * Checked on the UI thread just before showDisconnectDialog, so setting it false stops later
     * disconnect sheets without affecting ones already shown.
     */
    private boolean mShowDisconnectDialog = true;
    /**
     * SSID saved at background time, but only while a camera access point is connected; onFront
     * compares the current SSID with it. Starting as empty, any non-empty current SSID differs,
     * e.g. "" vs "HomeNet" clears the ignore-disconnect mark.
     */
    private String preSsid = "";
    /**
     * True only after disconnectCamera actually disconnected on going to the background; cleared
     * by notify 21 and read through isBackAutoDisconnect.
     */
    private boolean backAutoDisconnect = false;
    /**
     * Created lazily once and reused across activities; dismissed when a connection attempt
     * starts, on notify 21, or when the connect-fail dialog appears.
     */
    private ConnectCameraXBottomDialogFragment disconnectDialog;
    private StartCameraPreview startCameraPreview;
    private VideoDeleteObserver mVideoDeleteObserver;

    /**
     * Registers the download listener already here, so it is active even before register() is
     * called.
     */
    public AppFrontBackHelper() {
        isFront = true;
        registerDownloadListener();
    }

    /**
     * When one activity opens another, the new one's onStart runs before the old one's onStop, so
     * the count stays above zero while navigating and reaches zero only when every activity is
     * stopped.
     */
    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        private int activityStartCount = 0;

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            // Dismisses the permission interceptor's dialog while the activity saves its state;
            // any exception from the permission helper is printed and swallowed so state saving
            // continues.
            try {
                if (KdPermissionUtil.Companion.getPermission().getPermissionInterceptor() != null) {
                    KdPermissionUtil.Companion.getPermission().getPermissionInterceptor().dismissPermissionDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            mActivityRef = new WeakReference<>(activity);
            activityStartCount++;
            LogU.d(TAG ,"screen onActivityStarted activityStartCount " + activityStartCount);
            // A count of 1 means the app moved from no started activities to one. Example: cold
            // launch goes 0 to 1 and takes this branch; Home opening Preview goes 1 to 2 and takes
            // the else branch.
            if (activityStartCount == 1) {
                // 前台
                isFront = true;
                try {
                    // The front notice is sent only when both the other user id and room id are
                    // non-empty; any exception here is printed so the rest of the start handling
                    // still runs.
                    if (!CurrentUser.getInstance().getOtherUserId().isEmpty() && !CurrentUser.getInstance().getRoomId().isEmpty()){
                        SocketManager.getInstance().sendFront(CurrentUser.getInstance().getRoomId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 过滤处理
                if (!filterEvents(activity)) {
                    onFront(activity);
                }
            } else {
                // While already in the foreground, each newly started page re-picks the network:
                // pages listed in needCameraWifi bind to Wi-Fi, all others switch to mobile;
                // nothing happens until the privacy policy is accepted.
                if (GlobalSetting.getInstance().isAgreePrivacyPolicy()) {
                    if (needCameraWifi(activity)) {
                        APConnectManager.getInstance().rebindToWifi();
                    } else {
                        APConnectManager.getInstance().changeToMobile();
                    }
                }
            }
            // Every start outside the splash and privacy pages checks the full permission set. If
            // any is missing, HomeActivity requests them after a 1000 ms delay, while any other
            // page starts HomeActivity, whose own start then comes back through this method.
            if (!filterPermissionPage(activity)) {
                if (!checkPermission(activity)) {
                    if (activity instanceof HomeActivity) {
                        ThreadUtils.getUiThreadHandler().postDelayed(() -> {
                            checkPermissionAndRequest(activity);
                        }, 1000);
                    } else {
                        activity.startActivity(new Intent(activity, HomeActivity.class));
                    }
                }
            }
            // Runs on every start, splash included, so the stored location flag is cleared as soon
            // as location becomes unavailable.
            checkGpsPermission(activity);
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            LogU.d(TAG ,"screen onActivityStopped activityStartCount " + activityStartCount);
            // Decremented before the test, so zero means the last started activity has just
            // stopped and the app is now in the background.
            activityStartCount--;
            // 后台
            if (activityStartCount == 0) {
                isFront = false;
                try {
                    if (!CurrentUser.getInstance().getOtherUserId().isEmpty() && !CurrentUser.getInstance().getRoomId().isEmpty()){
                        SocketManager.getInstance().sendBackGround(CurrentUser.getInstance().getRoomId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only runs on the transition to background, never on page-to-page navigation.
                disconnectCamera();
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }
    };


    public void register(Application application) {
        // Observed for the application's lifetime; as soon as a connecting state arrives, any
        // shown disconnect sheet is dismissed so it does not sit over a new connection attempt.
        ConnectManagerV5.INSTANCE.getConnectViewModel().getState().observeForever(new Observer<State>() {
            @Override
            public void onChanged(State state) {
                if (state instanceof State.StateConnecting) {
                    // 获取当前打开的 Activity 实例
                    Activity activity = mActivityRef.get();
                    if (activity != null) {
                        if (disconnectDialog != null) {
                            disconnectDialog.dismissAllowingStateLoss();
                        }
                    }
                }
            }
        });
        // Dispatches on the numeric notify id; ids not handled below fall to default and are
        // ignored.
        CameraManager.getInstance().registerCameraEventCallBack(new ICameraEventCallBack() {
            @Override
            public void eventNotify(int notifyId, Object object) {
                switch (notifyId) {
                    // Notify 16 stops a running download.
                    case 16:
                        if (DownLoadManager.getInstance().isDownloading()) {
                            DownLoadManager.getInstance().stop();
                        }
                        break;
                    // Notify 22 and 24 share handling: honour the one-shot ignore flag, reset
                    // preview data, and only when neither the USB check nor the camera connection
                    // check reports a connection, stop downloads and show the disconnect sheet.
                    case 22:
                    case 24:
                        if (ignore) {
                            ignore = false;
                            break;
                        }
                        // 重置预览数据
                        GlobalSetting.getInstance().resetPreviewData();
                        if (!ConnectManagerV5.INSTANCE.isQooCamUsbConnected()&&!CameraManager.getInstance().checkCameraConnect()) {
                            if (DownLoadManager.getInstance().isDownloading()) {
                                DownLoadManager.getInstance().stop();
                            }
                            // Posted to the UI thread because showing the sheet runs a fragment
                            // transaction.
                            ThreadUtils.postOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mShowDisconnectDialog) {
                                        showDisconnectDialog();
                                    }
                                }
                            });
                        }
                        break;
                    // Notify 21 clears backAutoDisconnect and removes the disconnect sheet on the
                    // UI thread, skipping the dismissal when the current page is finishing.
                    case 21:
                        ThreadUtils.postOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Activity activity = mActivityRef.get();
                                backAutoDisconnect = false;
                                if (activity != null) {
                                    if (!activity.isFinishing()) {
                                        // 消除DisconnectDialog
                                        if (disconnectDialog != null) {
                                            disconnectDialog.dismissAllowingStateLoss();
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case 55:
                        // Returning here leaves eventNotify entirely; it has the same effect as
                        // break because nothing follows the switch.
                        Activity activity = mActivityRef.get();
                        if (activity == null) {
                            return;
                        }
                        if(activity.isFinishing())
                            return;
                        // Reads the battery flag from the current camera state; when set it posts
                        // bus event 1002, otherwise it clears DISPLAY_ONCE and posts 1003.
                        // PreviewActivityNew never receives either event.
                        if (CameraManager.getInstance().getCurCamera() != null && CameraManager.getInstance().getCurCamera().getStateItem() != null) {
                            boolean batteryForged = CameraManager.getInstance().getCurCamera().getStateItem().batteryForged;
                            if (!ignoreActivityByBatteryForged(activity)){
                                if (batteryForged) {
                                    EventBusUtil.sendEvent(1002, "");
                                } else {
                                    KdConstant.DISPLAY_ONCE = false;
                                    EventBusUtil.sendEvent(1003, "");
                                }
                            }
                        }
                        break;
                    // Notify 23 finishes any open FirmwareUpgradeActivity.
                    case 23: {
                        ActivityUtils.finishActivity(FirmwareUpgradeActivity.class);
                        break;
                    }
                    // Notify 62 carries the failure reason as its object; it must be an Integer,
                    // since it is cast and unboxed into showConnectFailDialog.
                    case 62:
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showConnectFailDialog((Integer) object);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        // The USB receiver is registered on the application context, so it stays registered
        // independent of any activity.
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        registerUsbReceiver(application);
    }

    /**
     * Builds a new TipsDialog on every call against the current activity; confirming from
     * PreviewActivityNew returns to Home and finishes the preview. The disconnect sheet is then
     * removed so only the failure dialog stays visible.
     */
    private void showConnectFailDialog(int connfailReason){
        Activity activity = mActivityRef == null ? null : mActivityRef.get();
        if (activity == null) {
            return;
        }
        mConnectFailDialog = new TipsDialog.Builder(activity)
                .setTitle(Util.getStringById(R.string.connect_connect_popup_header_failed))
                .setContent(getConnectFailReason(connfailReason))
                .setBackGroundColor(Util.getColorById(R.color.black_3e))
                .setConfirmText(getConnectFailConfirmText(connfailReason))
                .setRadius(14)
                .setClickDismiss(true)
                .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                    @Override
                    public void confirmClick() {
                        if (activity instanceof PreviewActivityNew) {
                            activity.startActivity(new Intent(activity, HomeActivity.class));
                            activity.finish();
                        }
                        mConnectFailDialog.dismiss();
                    }
                })
                .builder();

        if (disconnectDialog != null && disconnectDialog.isAdded()) {
            disconnectDialog.dismiss();
        }
        if (!mConnectFailDialog.isShowing() && !activity.isFinishing()) {
            mConnectFailDialog.show();
        }
    }

    /**
     * One specific reason code selects a dedicated message; every other code, including zero, gets
     * the generic "unable to connect" text.
     */
    private String getConnectFailReason(int connfailReason) {
        if (connfailReason == -2130640886) {
            return Util.getStringById(R.string.connect_popup_msg_camera_stitching);
        } else {
            return  Util.getStringById(R.string.connect_connect_popup_msg_unable_connect);
        }
    }

    /**
     * Uses the same reason code test as getConnectFailReason, so the button text always matches
     * the message chosen.
     */
    private String getConnectFailConfirmText(int connfailReason) {
        if (connfailReason == -2130640886) {
            return Util.getStringById(R.string.common_button_ok);
        } else {
            return  Util.getStringById(R.string.common_button_confirm);
        }
    }

    /**
     * Reverses only the lifecycle callback registration made in register().
     */
    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public void registerUsbReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // RECEIVER_EXPORTED lets the system's USB attach and detach broadcasts reach this
        // receiver.
        context.registerReceiver(mUsbReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // Camera type is derived from the device in the broadcast; only type 260 changes
            // orientation, reverse portrait on attach and normal portrait on detach.
            int cameraType = UsbUtil.getCameraTypeByUsbDevice(usbDevice);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                if (cameraType == 260) {
                    changeActivityDirection(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
            }
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                if (cameraType == 260) {
                    changeActivityDirection(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    };

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public void setShowDisconnectDialog(boolean showDisconnectDialog) {
        this.mShowDisconnectDialog = showDisconnectDialog;
    }

    public boolean isShowDisconnectDialog() {
        return mShowDisconnectDialog;
    }

    public boolean isBackAutoDisconnect() {
        return backAutoDisconnect;
    }

    /**
     * PreviewActivityNew is excluded from the battery bus events sent for notify 55.
     */
    private boolean ignoreActivityByBatteryForged(Activity act) {
        if (act instanceof PreviewActivityNew) {
            return true;
        }
        return false;
    }

    /**
     * Pages on which the disconnect sheet is never shown.
     */
    private boolean ignoreActivity(Activity act) {
        if (act instanceof TutorailsPlayActivity ||
                act instanceof VrPlayerActivity ||
                act instanceof ConnectionActivity) {
            return true;
        }
        return false;
    }

    /**
     * Needs a live, non-finishing FragmentActivity. The single sheet fragment is reused and its
     * arguments refreshed with the camera image, the error icon, the confirm text and the message.
     */
    private void showDisconnectDialog() {
        Activity activity = mActivityRef.get();
        if (activity == null || activity.isFinishing() || !(activity instanceof FragmentActivity)) {
            return;
        }
        if (ignoreActivity(activity)) return;
        FragmentActivity act = (FragmentActivity) activity;
        FragmentTransaction transaction = ((FragmentActivity) act).getSupportFragmentManager().beginTransaction();
        if (disconnectDialog == null) {
            disconnectDialog = new ConnectCameraXBottomDialogFragment();
        }
        // An existing argument bundle is updated in place; otherwise a new one is built with the
        // same two image ids.
        Bundle bundle = disconnectDialog.getArguments();
        if (bundle != null) {
            bundle.putInt("srcId", getShowDisconnectDialogPicture());
            bundle.putInt("secondSrcId", R.mipmap.icon_disconnect_error);
        }else {
            bundle = new Bundle();
            bundle.putInt("srcId", getShowDisconnectDialogPicture());
            bundle.putInt("secondSrcId", R.mipmap.icon_disconnect_error);
        }
        bundle.putString("buttonText", act.getResources().getString(R.string.common_button_confirm));
        bundle.putString("tipsContent", act.getResources().getString(R.string.connect_label_disconnected));
        // AndroidX Fragment.setArguments throws once the fragment's state is saved, so new
        // arguments are applied only before that.
        if (!disconnectDialog.isStateSaved()){
            disconnectDialog.setArguments(bundle);
        }
        // Re-set on every show so it captures the current activity; confirming on Home or an edit
        // page keeps the user there, any other page goes to Home and finishes.
        disconnectDialog.setConfirmClickListener(v -> {
            if (!filterPage(act)) {
                act.startActivity(new Intent(act, HomeActivity.class));
                act.finish();
            }
        });
        // When the connect-fail dialog is already on screen, a sheet that is already added is
        // dismissed.
        if (mConnectFailDialog != null && mConnectFailDialog.isShowing()) {
            if (disconnectDialog.isAdded()) {
                disconnectDialog.dismiss();
            }
        }
        // commitNowAllowingStateLoss runs the add synchronously and tolerates saved state, so
        // isAdded is accurate on the next call and a second add is avoided.
        if (!disconnectDialog.isAdded() && ! act.isFinishing()) {
            transaction.add(disconnectDialog, "").commitNowAllowingStateLoss();
        }
    }

    private boolean filterPage(FragmentActivity act) {
        return (act instanceof HomeActivity
                || act instanceof Edit360VideoActivity
                || act instanceof Edit3DImageActivity);
    }

    /**
     * The sweepea flag overrides the type lookup. Otherwise types 256 and 257 share one image, 263
     * and 264 share another, and any unlisted type, for example 0, falls to the default image.
     */
    public int getShowDisconnectDialogPicture() {
        if (KdBaseApp.isSweepea) {
            return R.mipmap.camera_expose_sweepea;
        }
        int cameraType = CameraManager.getInstance().getCameraType();
        switch (cameraType) {
            case 256:
            case 257:
                return R.mipmap.camera_expose_8k;
            case 261:
                return R.mipmap.camera_expose_ego;
            case 272:
                return R.mipmap.camera_expose_akaso;
            case 263:
            case 264:
                return R.mipmap.camera_expose_sweepea;
            case 265:
                return R.mipmap.camera_expose_cherry;
            case 258:
                return R.mipmap.camera_expose_xeme;
            case 260:
                return R.mipmap.camera_expose_rhino;
            default:
                return R.mipmap.camera_expose_lion;
        }
    }

    /**
     * Only ever writes false: the stored location flag is cleared when location permission is
     * missing or when both GPS and network providers are off; nothing here sets it back to true.
     */
    private void checkGpsPermission(Activity activity) {
        boolean granted = KdPermissionUtil.Companion.getPermission().checkPermission(activity, KdPermissionUtil.Companion.getPERMISSIONS_LOCATION());
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!(gpsEnable || networkEnable) || !granted) {
            SPUtils.getInstance().put("S_KEY_LOCATION_TAG", false);
        }
    }

    /**
     * Runs only on the transition to foreground from a page not filtered by filterEvents.
     */
    private void onFront(Activity activity) {
        LogU.i(TAG, "onFront");
        //1.判断是否已经同意隐私协议
        if (!GlobalSetting.getInstance().isAgreePrivacyPolicy()) {
            return;
        }
        //2.当前WiFi与进入后台前的WiFi不同时，取消忽略本次断开的标记
        String currentWifi = NetworkUtils.getSSID();
        // "<unknown ssid>" is what Android reports when the SSID can't be read, so only a real,
        // non-empty name is compared.
        if (!currentWifi.isEmpty() && !currentWifi.equals("<unknown ssid>") && currentWifi != null) {
            // Example: preSsid "CamAP" and now "HomeNet" clears the ignore-disconnect mark, so the
            // next block takes the normal sync path.
            if (preSsid != null && !currentWifi.equals(preSsid)) {
                ConnectManagerV5.INSTANCE.markIgnoreCurrerntDisconnect(false);
            }
        }
        // Normal path: with a real SSID and no ignore mark, it rebinds to Wi-Fi and syncs state
        // only when no camera is connected. Otherwise the network is picked by page as in
        // onActivityStarted.
        if (!ConnectManagerV5.INSTANCE.isIgnoreCurrerntDisconnect() && !currentWifi.isEmpty() && !currentWifi.equals("<unknown ssid>")) {
            LogU.i(TAG, "onFront normal syncState");
            //还没有连接设备，正常同步状态
            if (!CameraManager.getInstance().checkCameraConnect()) {
                APConnectManager.getInstance().rebindToWifi();
                //同步摄像机连接状态
                ConnectManagerV5.INSTANCE.syncState(false);
            }
        } else {
            //3.根据当前页面决定绑定到相机WiFi还是切换到移动网络
            LogU.i(TAG, "onFront reset ignore");
            if (needCameraWifi(activity)) {
                APConnectManager.getInstance().rebindToWifi();
            } else {
                APConnectManager.getInstance().changeToMobile();
            }
        }
    }

    /**
     * Pages that need the camera's Wi-Fi; every other page is switched to mobile data.
     */
    private boolean needCameraWifi(Activity activity) {
        return activity instanceof PreviewActivityNew || activity instanceof EditPhotoActivity
                || activity instanceof EditVideoActivity || activity instanceof OnlinePreviewActivity || activity instanceof StartExportActivity;
    }

    /**
     * Called when the last activity stops; does nothing until the privacy policy is accepted.
     */
    private void disconnectCamera() {
        LogU.i(TAG, "enter background, disconnect camera");
        if (!GlobalSetting.getInstance().isAgreePrivacyPolicy()) {
            return;
        }

        // 记录断开前的ssid
        if (APConnectManager.getInstance().checkConnectedQooCamAp() > 0) {
            preSsid = NetworkUtils.getSSID();
        }

        if (!ConnectManagerV5.INSTANCE.isIgnoreCurrerntDisconnect()) {
            LogU.i(TAG, "onBack normal tmp disconnect");
            isFront = false;
            // A successful disconnect also marks backAutoDisconnect and clears the cached camera
            // file list, so it is reloaded after reconnecting.
            if (checkDisconnectCamera()) {
                LogU.d(TAG, "disConnect");
                LogU.d("wsn" , "disconnect");
                ConnectManagerV5.INSTANCE.disconnect(true);
                backAutoDisconnect = true;
                FileManager.getInstance().clearListCameraFile();
            }
        } else {
            LogU.i(TAG, "onBack ignore hit");
        }
    }

    /**
     * Example: type 257 with no queued files (0 + 0 < 1) and no active download gives true, but
     * false during a firmware upgrade. Type 262 on PreviewActivityNew gives true unless the camera
     * is shooting. Unlisted types such as 256 keep the initial false.
     */
    private boolean checkDisconnectCamera() {
        boolean canDisConnect = false;
        int cameraType = CameraManager.getInstance().getCameraType();
        if (cameraType == 257 || cameraType == 261 ||
                cameraType == 262 || cameraType == 272 ||
                cameraType == 265 || cameraType == 263) {
            canDisConnect = DownLoadManager.getInstance().getDownloadFileSize() + DownloadManager.INSTANCE.downloadMediaCount() < 1 && !DownLoadManager.getInstance().isDownloading();
            if (FirmwareUpgradeManagerNew.isFirmwareUpgrading) {
                return false;
            }
        }
        Activity activity = mActivityRef.get();
        // For these types, a live FirmwareUpgradeActivity blocks the disconnect whatever the
        // download result was.
        if (cameraType == 263 || cameraType == 262
                || cameraType == 265 || cameraType == 272) {
            if (activity != null && !activity.isFinishing() && activity instanceof FirmwareUpgradeActivity) {
                return false;
            }
        }
        if (cameraType == 262 && activity instanceof PreviewActivityNew) {
            if (CameraManager.getInstance().getCamera() != null && CameraManager.getInstance().getCamera().getStateItem() != null
                    && CameraManager.getInstance().getCamera().getStateItem().isShooting()) {
                canDisConnect = false;
            } else {
                canDisConnect = true;
            }
        }
        return canDisConnect;
    }


    /**
     * Covers the case where a background disconnect was held back by downloads: when every
     * download has finished and the app is still in the background, a connected type 257 camera is
     * disconnected here.
     */
    private void registerDownloadListener() {
        DownLoadManager.getInstance().registerDownloadStateListener(new DownLoadManager.IDownLoadListener() {
            @Override
            public void onProgressChanged(String resolution, int progress) {

            }

            @Override
            public void onDownLoadStateChange(String name, String code, DownloadWorker.DOWNLOAD_STATE state) {
                LogU.i(TAG, "screen state " + state);
                if (state == DownloadWorker.DOWNLOAD_STATE.ALL_FINISH && !isFront) {
                    if (CameraManager.getInstance().checkCameraConnect() && CameraManager.getInstance().getCameraType() == 257) {
                        CameraManager.getInstance().getCamera().disConnect();
                    }
                }
            }
        });
    }

    /**
     * @param activity 当前打开的activity
     * @return 是否为闪屏页或连接页，这些页面不处理回到前台的逻辑
     */
    private boolean filterEvents(Activity activity) {
        // A null activity is not filtered, so onFront would still run.
        if (activity != null) {
            return activity instanceof SplashActivity
                    || activity instanceof ConnectionActivity;
        }
        return false;
    }



    private boolean filterPermissionPage(Activity activity) {
        return activity instanceof SplashActivity ||
                activity instanceof PrivacyPolicyActivity;
    }

    private boolean filterLoadDataPage(Activity activity) {
        return activity instanceof SelectMaterialActivity;
    }


    /**
     * No-op before any activity has started or when the stored activity is destroyed.
     */
    private void changeActivityDirection(int iDirction) {
        if (mActivityRef != null && mActivityRef.get() != null) {
            Activity act = mActivityRef.get();
            if (!act.isDestroyed()) {
                act.setRequestedOrientation(iDirction);
            }
        }
    }

    /**
     * The permission set depends on SDK: 33+ uses high BLE and high storage, 31 to 32 uses high
     * BLE and legacy storage, lower uses low BLE and legacy storage. Returns a boxed Boolean that
     * onActivityStarted unboxes.
     */
    public Boolean checkPermission(Activity activity) {
        String[] permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = StringUtil.mergeStringArrays(
                    KdPermissionUtil.Companion.getPERMISSIONS_LOCATION(),
                    KdPermissionUtil.Companion.getPERMISSION_HIGH_BLE(),
                    KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permission = StringUtil.mergeStringArrays(
                    KdPermissionUtil.Companion.getPERMISSIONS_LOCATION(),
                    KdPermissionUtil.Companion.getPERMISSION_HIGH_BLE(),
                    KdPermissionUtil.Companion.getPERMISSIONS_STORAGE());
        } else {
            permission = StringUtil.mergeStringArrays(
                    KdPermissionUtil.Companion.getPERMISSIONS_LOCATION(),
                    KdPermissionUtil.Companion.getPERMISSION_LOW_BLE(),
                    KdPermissionUtil.Companion.getPERMISSIONS_STORAGE());
        }
        return KdPermissionUtil.Companion.getPermission().checkPermission(activity, permission);
    }

    /**
     * Below SDK 31 the requested set holds only location and storage, without the BLE group that
     * checkPermission tests; any exception while building or requesting is printed and swallowed.
     */
    public void checkPermissionAndRequest(Activity activity) {
        try {
            String[] permission;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = StringUtil.mergeStringArrays(
                        KdPermissionUtil.Companion.getPERMISSIONS_LOCATION(),
                        KdPermissionUtil.Companion.getPERMISSION_HIGH_BLE(),
                        KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permission = StringUtil.mergeStringArrays(
                        KdPermissionUtil.Companion.getPERMISSIONS_LOCATION(),
                        KdPermissionUtil.Companion.getPERMISSION_HIGH_BLE(),
                        KdPermissionUtil.Companion.getPERMISSIONS_STORAGE());
            } else {
                permission = StringUtil.mergeStringArrays(
                        KdPermissionUtil.Companion.getPERMISSIONS_LOCATION(),
                        KdPermissionUtil.Companion.getPERMISSIONS_STORAGE());
            }
            requestPermission(activity, permission);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Storage-dependent managers start only when the granted list's text equals the storage
     * group's text exactly and all were granted. Example: granted [a, b] matches storage [a, b],
     * but a callback also listing location permissions does not.
     */
    private void requestPermission(Activity activity, String... permission) {
        KdPermissionUtil.Companion.getPermission().requestPermission(activity, new KdOnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                String storagePermissions = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    storagePermissions = Arrays.asList(KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE()).toString();
                } else {
                    storagePermissions = Arrays.asList(KdPermissionUtil.Companion.getPERMISSIONS_STORAGE()).toString();
                }
                if (permissions.toString().equals(storagePermissions)) {
                    if (all) {
                        LogU.d("requestPermission init");
                        FileManager.getInstance().init();
                        LogoManager.getInstance().init();
                        DownLoadManager.getInstance().downloadSpecialEffect();
                    }
                }
            }
            @Override
            public String permissionDialogButtonText() {
                return  Util.getStringById(R.string.perm_setting_button_enter);
            }

            @Override
            public String permissionDialogTitle() {
                return  PermisssionExtKt.getPermissionDialogTitle(activity);
            }

            @Override
            public boolean permissionDialogShowClose() {
                // The permission dialog has no close button, so the user must use the settings
                // button.
                return false;
            }
        }, permission);
    }
}
