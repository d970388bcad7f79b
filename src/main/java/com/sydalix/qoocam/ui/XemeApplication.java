/*
 * Sets up shared services at process start in two stages. onCreate does the work needed regardless
 * of consent: context holders, foreground/background tracking, language, the media manager and the
 * global OkGo client. It then starts a background thread that probes decoder abilities. Logging,
 * storage-backed managers, permissions, EasyHttp and the third-party SDKs live in lazyInit, which
 * onCreate calls only once the privacy policy is accepted and which is public so it can run later.
 * The instance also owns the front/back helper and a lazily built HttpProxyCacheServer reached
 * through getProxy.
 */
package com.sydalix.qoocam.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;

import com.blankj.utilcode.util.LanguageUtils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.bytedance.android.openlive.broadcast.DouyinLiveApi;
import com.facebook.FacebookSdk;
import com.hjq.http.EasyConfig;
import com.sydalix.base.KdBaseApp;
import com.sydalix.common.crash.CrashHandler;
import com.sydalix.common.easyhttp.model.AutoRequestHandler;
import com.sydalix.common.easyhttp.server.ReleaseServer;
import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.decoder.DecoderProcess;
import com.sydalix.meidacore.decoder.config.DecoderConfig;
import com.sydalix.meidacore.decoder.test.DeviceTest;
import com.sydalix.meidacore.util.GLUtil;
import com.sydalix.permission.KdPermissionUtil;
import com.sydalix.qoocam.connect.ConnectManagerV5;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.LogoManager;
import com.sydalix.qoocam.model.template.TemplateManager;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.ui.album.manager.media.ExternalStorageUriManager;
import com.sydalix.qoocam.ui.album.manager.media.MediaManager;
import com.sydalix.qoocam.ui.album.manager.system.KdCodecManager;
import com.sydalix.qoocam.ui.view.dialog.ShareDialog;
import com.sydalix.qoocam.ui.view.permission.PermissionInterceptor;
import com.sydalix.qoocam.ui.view.viewutil.AppFrontBackHelper;
import com.sydalix.util.logcat.LogcatInfo;
import com.kwai.opensdk.auth.KwaiOpenSdkAuth;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.SSLSession;

import kotlin.Unit;

import okhttp3.OkHttpClient;

public class XemeApplication extends KdBaseApp {
    private final String TAG = XemeApplication.class.getSimpleName();

    private AppFrontBackHelper helper;
    private HttpProxyCacheServer proxy;
    private Locale lastLocale = null;

    static {
        isSweepea = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Util.init(this);
        AppUtil.init(this);

        // The helper is created only here; the setters below null-check it, while
        // isBackAutoDisconnect and onTerminate rely on this having run.
        initAppFrontBackCallBack();
        GLUtil.initContext(this);
        ConnectManagerV5.INSTANCE.initContext(this);
        CameraManager.initContext(this);

        adapterSystemLanguage();
        if (!KdBaseApp.isSweepea) {
            MediaManager.Companion.getInstance().init();
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        GlobalSetting.getInstance().resetPreviewData();
        ExternalStorageUriManager.Companion.getInstance().deleteFile();
        // OkGo is configured before the consent check, so its requests, such as the image fetch in
        // the playback player, work even when lazyInit is deferred.
        initOkGo();

        if (GlobalSetting.getInstance().isAgreePrivacyPolicy()){
            lazyInit();
        }

        // The probe runs off the main thread after a one-second pause; an interrupt during the
        // sleep is only printed and the probe still runs, and its boolean result turns 4K hardware
        // decoding on or off in DecoderConfig.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            boolean value = new DeviceTest().testDecoder(this);
            DecoderConfig.set4KHardDecode(value);
            // The callback has a Kotlin function type, so the lambda must return Unit.INSTANCE.
            KdCodecManager.Companion.getInstance().check10bitEncode(codecResult -> {
                System.out.println("Callback result: " + codecResult);
                return Unit.INSTANCE;
            });
            LogU.i(" DeviceTest result " + value);
        }).start();
    }

    public void lazyInit(){
        // Setting lastLocale here is what enables onConfigurationChanged; until lazyInit runs,
        // locale changes are ignored there.
        lastLocale = LanguageUtils.getSystemLanguage();
        initXlog();
        ShareDialog.initApp();
        initLocalLogCatch();
        DecoderProcess.Companion.getInstance().init();
        GlobalSetting.getInstance().initApiUrl();
        TemplateSampleManager.getInstance().checkTutorialUpdated();
        // API levels above TIRAMISU (33) check the high storage permission set and older ones the
        // regular set; FileManager and LogoManager start only if that check passes and are skipped
        // here otherwise.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU ? KdPermissionUtil.Companion.getPermission().checkPermission(getApplicationContext(), KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE()) : KdPermissionUtil.Companion.getPermission().checkPermission(getApplicationContext(), KdPermissionUtil.Companion.getPERMISSIONS_STORAGE())) {
            FileManager.getInstance().init();
            LogoManager.getInstance().init();
        }
        TemplateManager.getInstance().installDefaultTemplate();
        initPermission();
        MMKV.initialize(this);

        initEasyHttp();
        // Auto-init, automatic event logging and advertiser ID collection are switched off here
        // and switched back on only after fullyInitialize at the end of this method, so they stay
        // off while the SDKs in between start.
        FacebookSdk.setAutoInitEnabled(false);
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.setAdvertiserIDCollectionEnabled(false);
        //友盟 统计
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Umeng");//预初始化
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng",
                UMConfigure.DEVICE_TYPE_PHONE, "");
        //开启友盟Debug 日志打印
        UMConfigure.setLogEnabled(true);
        // The analytics SDK does not capture uncaught exceptions; crash capture in debug builds
        // goes through CrashHandler in initXlog.
        MobclickAgent.setCatchUncaughtExceptions(false);
        //初始化kwai
        KwaiOpenSdkAuth.init(this);
        //初始化抖音直播 (its client key and app ids are placeholders here, as for Umeng)
        DouyinLiveApi.init(this, 0L, 0L, com.blankj.utilcode.util.AppUtils.getAppVersionCode(), "DOUYIN_CLIENT_KEY_PLACEHOLDER");
        DouyinLiveApi.start();
        LogU.init();
        initRxJavaCrash();
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
    }


    private void initRxJavaCrash(){
        // UndeliverableException is unwrapped first so the type checks test the real cause; IO and
        // interrupt errors, typical after a dispose such as the playback player's stop, return
        // early. Once a handler is installed, RxJava stops passing undeliverable errors to the
        // thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                e = e.getCause();
            }
            if ((e instanceof IOException)) {
                // fine, irrelevant network problem or API that throws on cancellation
                return;
            }
            if (e instanceof InterruptedException) {
                // fine, some blocking code was interrupted by a dispose call
                return;
            }
        });
    }

    private void initEasyHttp() {
        ReleaseServer releaseServer = new ReleaseServer();

        // The client uses OkHttp defaults; requests target ReleaseServer and results pass through
        // AutoRequestHandler, which receives this application.
        EasyConfig.with(new OkHttpClient.Builder()
                .build())

                .setLogEnabled(false)//是否输出日志
                .setServer(releaseServer)//服务器配置
                .setHandler(new AutoRequestHandler(this))
                // 设置请求重试次数
                .setRetryCount(1)

                // 设置请求重试时间
                .setRetryTime(2000)
                .into();
    }


    private void initPermission() {
        KdPermissionUtil.Companion.getPermission().init(new PermissionInterceptor());;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        helper.unRegister(this);
    }


    private void initXlog() {
        LogU.initXLog(3);
        //本地崩溃日志
        if (AppUtil.isApkInDebug()) {
            CrashHandler.getInstance().init(this);
        }
    }


    private void initLocalLogCatch() {

    }

    private static boolean verifyHostname(String hostname, SSLSession session) {
        return true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    private void initOkGo() {
        HttpHeaders headers = new HttpHeaders();
        // These headers and the empty params are attached to every OkGo request, including the
        // playback player's image fetch.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Content-Language", "en-US");
        HttpParams params = new HttpParams();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Full request and response bodies are logged only in debug builds.
        if (Util.isApkInDebug()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.setColorLevel(Level.INFO);
            builder.addInterceptor(loggingInterceptor);
        }
        builder.readTimeout(15000L, TimeUnit.MILLISECONDS);  //全局的读取超时时间
        builder.writeTimeout(15000L, TimeUnit.MILLISECONDS);  //全局的写入超时时间
        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);//全局的连接超时时间

        OkGo.getInstance().init(this)                       //必须调用初始化
                .setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置将使用默认的
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)     //全局统一缓存模式
                .setCacheTime(-1L)   //全局统一缓存时间，永不过期
                .setRetryCount(1)
                .addCommonHeaders(headers)                      //全局公共头
                .addCommonParams(params);                       //全局公共参数
    }


    public static HttpProxyCacheServer getProxy(Context context) {
        XemeApplication app = (XemeApplication) context.getApplicationContext();
        // The cast needs the application context to be this class; the first call builds the
        // proxy, and later calls return the same instance.
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    private void initAppFrontBackCallBack() {
        helper = new AppFrontBackHelper();
        helper.register(this);
    }

    public void setIgnoreDisconnect(boolean ignoreDisconnect) {
        if (helper != null) {
            helper.setIgnore(ignoreDisconnect);
        }
    }

    public void setShowDisconnectDialog(boolean showDisconnectDialog) {
        if (helper != null) {
            helper.setShowDisconnectDialog(showDisconnectDialog);
        }
    }

    public boolean isShowDisconnectDialog() {
        if (helper != null) {
            return helper.isShowDisconnectDialog();
        }
        return false;
    }

    public boolean isBackAutoDisconnect() {
        return helper.isBackAutoDisconnect();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a real locale change is handled: lastLocale is updated, the language is reapplied
        // and only then is super called, so configuration changes that keep the locale never reach
        // the superclass.
        if (lastLocale != null && !newConfig.locale.equals(lastLocale)) {
            lastLocale = newConfig.locale;
            adapterSystemLanguage();
            super.onConfigurationChanged(newConfig);
        }
    }

    private void adapterSystemLanguage() {
        LogU.i("XemeApplication", "application onConfigurationChanged -00--");
        // Applies the first locale of the current resource configuration.
        LanguageUtils.applyLanguage(getResources().getConfiguration().getLocales().get(0),false);
    }

    private static void onLogcatInfo(LogcatInfo info) {

    }
}
