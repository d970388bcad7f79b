/*
 * Static entry point for a live-broadcast SDK. init only stores the application and ids; start
 * then sets up AppLog, the auth manager and the request manager's logger. When AppLog reports
 * device ids, onRegisterSuccess passes the stored ids to LiveRequestManager, which serves every
 * broadcast, room-status and account call. Login goes through DouyinAuthManager and reports its
 * result both to the caller's callback and as an analytics event. init must come before start, and
 * a callback-style broadcast request made before registration finishes is parked in
 * startBroadcastTask and run once registration completes.
 */
package com.bytedance.android.openlive.broadcast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.android.dy.saas.auth.AuthCallback;
import com.bytedance.android.dy.saas.auth.DouyinAuthManager;
import com.bytedance.android.dy.saas.auth.Token;
import com.bytedance.android.dy.saas.auth.handler.DefaultAuthApiEventHandler;
import com.bytedance.android.dy.saas.paramsfetcher.material.LiveInitMaterialManager;
import com.bytedance.android.openlive.broadcast.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.model.CamType;
import com.bytedance.android.openlive.broadcast.model.EndLiveResp;
import com.bytedance.android.openlive.broadcast.model.LiveAngle;
import com.bytedance.android.openlive.broadcast.model.RoomStatusResp;
import com.bytedance.android.openlive.broadcast.model.SendStatusResp;
import com.bytedance.android.openlive.broadcast.model.StartLiveResp;
import com.bytedance.android.openlive.broadcast.util.AppLogImp;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;

import org.json.JSONObject;

import java.io.File;

public class DouyinLiveApi {
    private static final String TAG = "DouyinLiveApi";

    /**
     * Null until init runs; read by start, initAppLog and fetchInitMaterial.
     */
    private static Application application;

    private static final String MSDATA_DOWNLOAD_DIR_PATH = ".msdata_lc/";

    /**
     * These three, together with versionCode, are only stored by init and are forwarded to
     * LiveRequestManager.initConfig each time onRegisterSuccess runs.
     */
    private static String clientKey = "";
    private static long webcastAppId = 0l;
    private static long appId = 0L;

    private static long versionCode;

    /**
     * 注册完成后的后续动作
     */
    private static Runnable startBroadcastTask;

    /**
     * Set only by init and never cleared; start does nothing while it is false.
     */
    private static boolean hasInitialized;


    private static String licenseStr = "YOUR_LICENSE_STRING";

    private static String sdkID = "219989";

    private static final String AUTH_CALLBACK_ACTIVITY
            = "com.bytedance.android.dy.saas.auth.handler.DefaultDouyinAuthorizeActivity";

    /**
     * Creates the download directory under the app's files dir if it is absent, then runs the
     * material manager on a new background thread, keyed by appId as a string. The completion
     * callback only posts a debug log to the main thread. application must already be set by init.
     */
    private static void fetchInitMaterial() {
        new Thread(() -> {
            File root = new File(application.getFilesDir(), MSDATA_DOWNLOAD_DIR_PATH);
            if (!root.exists()) {
                root.mkdirs();
            }
            LiveInitMaterialManager materialManager = new LiveInitMaterialManager();
            materialManager.run(String.valueOf(DouyinLiveApi.appId), application, root.getAbsolutePath(), configParams -> {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    Log.d(TAG, "run() called");
                });
            });
        }).start();
    }

    public static AccountInfoResp getAccountInfo() {
        return LiveRequestManager.getInstance().getAccountInfo();
    }

    public static String getDid() {
        return AppLog.getDid();
    }

    public static RoomStatusResp getRoomStatus(String roomId) {
        return LiveRequestManager.getInstance().getRoomStatus(roomId);
    }

    /**
     * 如果设置了授权回调activity,此接口用来处理授权结果
     *
     * @param activity
     * @param intent
     */
    public static void handleLoginIntent(Activity activity, Intent intent) {
        DouYinOpenApiFactory.create(activity).handleIntent(intent, new DefaultAuthApiEventHandler(activity));
    }

    /**
     * Does no I/O and may be called again to overwrite the values. start and onRegisterSuccess
     * read what is stored here, so it must run first.
     */
    public static void init(Application application, long appId, long webcastAppId, long versionCode, String clientKey) {
        DouyinLiveApi.clientKey = clientKey;
        DouyinLiveApi.webcastAppId = webcastAppId;
        DouyinLiveApi.versionCode = versionCode;
        DouyinLiveApi.appId = appId;
        DouyinLiveApi.application = application;
        hasInitialized = true;
    }

    /**
     * Configures AppLog with fixed id, channel and version values and turns off the identifier
     * sources listed below. It then registers an observer whose onIdLoaded and onRemoteIdGet both
     * forward iid to onRegisterSuccess, so registration can fire more than once.
     */
    private static void initAppLog(Application application) {
        boolean debug = false;
        long aid = 220110L;
        InitConfig config = new InitConfig(String.valueOf(aid), "tiny_broadcast");
        config.setUriConfig(0);
        // app versionName
        config.setVersion("1.0.0.0");
        // app version code
        config.setVersionCode(1000);
        // enable test setting
        config.setLocalTest(debug);
        // enable auto pv log
        config.setAutoStart(true);
        // enable auto ab update
        config.setAbEnable(true);
        config.setMigrateEnabled(false);
        config.setAndroidIdEnabled(false);
        config.setOperatorInfoEnabled(false);
        config.setMacEnable(false);
        config.setGaidEnabled(false);
        config.setOaidEnabled(false);
        // Follows the local debug flag, which is false here.
        config.setImeiEnable(debug);
        AppLog.init(application, config);

        AppLog.addDataObserver(new IDataObserver() {
            @Override
            public void onRemoteConfigGet(boolean success, JSONObject config) {
            }

            @Override
            public void onRemoteAbConfigGet(boolean success, JSONObject config) {

            }

            @Override
            public void onIdLoaded(String did, String iid, String ssid) {
                // 成功获取id后回调
                onRegisterSuccess(iid);
            }

            @Override
            public void onAbVidsChange(String vids, String extVids) {

            }

            /**
             * 远端拉取到id后回调
             */
            @Override
            public void onRemoteIdGet(boolean success, String did, String iid, String ssid, String bdDid, String udid, String install_id_str) {
                onRegisterSuccess(iid);
            }
        });
    }

    /**
     * True only when a stored token exists and both its access token and open id are non-empty.
     * After quitLogin saves a null token, this returns false.
     */
    public static boolean isAuthorized() {
        return DouyinAuthManager.INSTANCE.fetchToken() != null
                && !TextUtils.isEmpty(DouyinAuthManager.INSTANCE.fetchToken().getAccessToken())
                && !TextUtils.isEmpty(DouyinAuthManager.INSTANCE.fetchToken().getOpenId());
    }

    public static boolean isInitialized() {
        return hasInitialized;
    }

    public static void login(Activity activity, AccountAuthCallback callback) {
        loginWithLocalEntry(activity, AUTH_CALLBACK_ACTIVITY, callback);
    }

    /**
     * Sends the same event name as loginSuccessLog, but with interact_authorized_type "0" and the
     * error message as the error code.
     */
    static void loginFailLog(String aweme_authorization_error_code) {
        Bundle extraData = new Bundle();
        extraData.putString("source", "start_live");
        extraData.putString("interact_authorized_type", "0");
        extraData.putString("aweme_authorization_error_code", aweme_authorization_error_code);
        extraData.putString("user_type", "anchor");
        LiveRequestManager.getInstance().getAppLog().onEventV3("tobsdk_livesdk_aweme_authorization_result", extraData);
    }

    static void loginSuccessLog() {
        Bundle extraData = new Bundle();
        extraData.putString("source", "start_live");
        extraData.putString("interact_authorized_type", "1");
        extraData.putString("user_type", "anchor");
        LiveRequestManager.getInstance().getAppLog().onEventV3("tobsdk_livesdk_aweme_authorization_result", extraData);
    }

    /**
     * @param activity
     * @param localEntry 授权回调activity，需要手动配置在工程manifest文件中
     *                   例如AndroidManifest.xml：
     *                   <activity
     *                   android:name=".wxapi.DouyinLoginActivity"
     *                   android:exported="true"
     *                   android:screenOrientation="portrait"
     *                   android:theme="@android:style/Theme.Translucent.NoTitleBar" />
     */
    public static void loginWithLocalEntry(Activity activity, String localEntry, AccountAuthCallback callback) {
        // A null activity returns silently, so the callback is never invoked.
        if (activity == null) {
            return;
        }

        DouyinAuthManager.INSTANCE.requestAuth(activity, new AuthCallback() {

            @Override
            public void onAuth(Token token, String bdpToken) {
                if (callback != null) {
                    callback.onSuccess();
                }
                loginSuccessLog();
            }

            @Override
            public void onCancel(String errorMessage) {
                if (callback != null) {
                    // A cancellation is reported to the caller as failure code 1 with the auth
                    // manager's message.
                    callback.onFailed(1, errorMessage);
                }
                loginFailLog(errorMessage);
            }

            // Token expiry triggers neither the callback nor an analytics event.
            @Override
            public void onRefreshTokenExpired() {
            }
        }, "user_info,webcast.lightweight.room", localEntry);
    }

    /**
     * Synchronized on the class, the same lock as the private startBroadcast, so a request cannot
     * be parked while this method is running and draining the task. The parameter receives the iid
     * passed in by the AppLog observer.
     */
    static synchronized void onRegisterSuccess(String did) {
        LiveRequestManager.getInstance().initConfig(did, versionCode, webcastAppId, clientKey, appId, sdkID);
        if (startBroadcastTask != null) {
            // Clearing after the run means a parked request runs at most once, even when both
            // AppLog callbacks arrive. It runs on the thread that called this method, while the
            // class lock is held.
            startBroadcastTask.run();
            startBroadcastTask = null;
        }
    }

    public static SendStatusResp pauseBroadcast(String roomId) {
        // Sends status code 3 for the room; resumeBroadcast uses the same call with 2.
        return LiveRequestManager.getInstance().sendStatus(roomId, 3);
    }

    /**
     * 退出登录
     */
    public static void quitLogin() {
        DouyinAuthManager.INSTANCE.saveToken(null);
    }

    public static SendStatusResp resumeBroadcast(String roomId) {
        return LiveRequestManager.getInstance().sendStatus(roomId, 2);
    }


    /**
     * 初始化done之后才能start，在application调用就行
     */
    public static void start() {
        // Without init, application and clientKey have never been set, so start logs an error and
        // stops before touching AppLog or auth.
        if (!isInitialized()) {
            Log.e(TAG, "has not init, please do init first !!!");
            return;
        }

        // The AppLog observer is registered here, and it later triggers onRegisterSuccess. The
        // AppLogImp set below is what loginSuccessLog and loginFailLog send their events through.
        initAppLog(application);

        DouyinAuthManager.INSTANCE.init(application, clientKey);

        AppLogImp appLogImp = new AppLogImp();
        LiveRequestManager.getInstance().setAppLog(appLogImp);
    }

    /**
     * 开始直播
     * 需要登录
     */
    public static StartLiveResp startBroadcast() {
        // Synchronous, with no angle or camera type. It does not wait for registration the way the
        // callback overloads do.
        return LiveRequestManager.getInstance().startBroadcast(null,null);
    }

    public static StartLiveResp startBroadcast(LiveAngle liveAngle,CamType camType) {
        return LiveRequestManager.getInstance().startBroadcast(liveAngle,camType);
    }

    public static void startBroadcast(LiveAngle liveAngle,CamType camType,OnBroadcastCallback callback) {
        startBroadcast(liveAngle,camType,null,callback);
    }

    /**
     * With isGame null it starts a normal broadcast using angle and camera. Otherwise it starts a
     * game broadcast and ignores both. If LiveRequestManager has not finished init, the same
     * choice is wrapped in startBroadcastTask. A later call before registration replaces that
     * task, so only the latest callback fires.
     */
    private static synchronized void startBroadcast(LiveAngle liveAngle,CamType camType,Boolean isGame,OnBroadcastCallback callback) {
        if (LiveRequestManager.getInstance().isHasInit()) {
            StartLiveResp resp;
            if(isGame==null) {
                resp = LiveRequestManager.getInstance().startBroadcast(liveAngle,camType);
            }else {
                resp = LiveRequestManager.getInstance().startGameBroadcast(isGame);
            }
            if (callback != null) {
                callback.onResult(resp);
            }
        } else {
            startBroadcastTask = () -> {
                StartLiveResp resp;
                if(isGame==null) {
                    resp = LiveRequestManager.getInstance().startBroadcast(liveAngle,camType);
                }else {
                    resp = LiveRequestManager.getInstance().startGameBroadcast(isGame);
                }
                if (callback != null) {
                    callback.onResult(resp);
                }
            };
        }
    }

    /**
     * 开始直播
     * 需要登录
     *
     * @param isGame 横屏开播 true，竖屏开播false
     */
    public static StartLiveResp startGameBroadcast(boolean isGame) {
        // Synchronous call that does not wait for registration.
        return LiveRequestManager.getInstance().startGameBroadcast(isGame);
    }

    /**
     * 开始直播
     * 需要登录
     * @param isGame
     * @param callback
     */
    public static void startGameBroadcast(boolean isGame,OnBroadcastCallback callback) {
        startBroadcast(null,null,isGame,callback);
    }

    /**
     * 关闭直播流，需要登录
     */
    public static EndLiveResp turnOffBroadcast(String roomId) {
        return LiveRequestManager.getInstance().turnOffBroadcast(roomId);
    }
}
