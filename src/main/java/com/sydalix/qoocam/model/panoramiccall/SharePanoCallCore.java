/*
 * Shares a panoramic-call link to WeChat, to QQ, or through a system chooser limited to a few
 * recognised messaging apps. The static block creates the WeChat, QQ and Facebook SDK handles
 * once, when the class first loads. ShareFactory.createShare returns an AbsSharePanoramicCall
 * subclass for the chosen Platform; share stores the link fields and calls doShare, and reShare
 * replays them. Results go through ISharePanoramicCallResult: QQ relays the SDK listener, WeChat
 * reports success right after sending the request, and the chooser path reports success when a
 * broadcast says a target was picked.
 */
package com.sydalix.qoocam.model.panoramiccall;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.facebook.CallbackManager;
import com.sydalix.common.util.AppToast;
import com.sydalix.common.util.BitmapTools;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePanoCallCore {

    private static final String TAG = SharePanoCallCore.class.getName();
    private static final String LOGO_URL = "https://assets.example/resource/img_share_pano_call_logo.jpg";
    public static IWXAPI WECHAT_API;
    public static Tencent TENCENT_API;
    public static CallbackManager FACEBOOK_CALLBACK_MANAGER;
    /**
     * Passed to onFailed when the user cancels a QQ share.
     */
    public static final int ERR_CANCEL = -1;

    static {
        // These handles are built from Util.getContext() during class loading, so that context
        // must be available before anything touches this class.
        WECHAT_API = WXAPIFactory.createWXAPI(Util.getContext(), "WECHAT_APP_ID", false);
        WECHAT_API.registerApp("WECHAT_APP_ID");
        TENCENT_API = Tencent.createInstance("QQ_APP_ID", Util.getContext());
        FACEBOOK_CALLBACK_MANAGER = CallbackManager.Factory.create();
    }

    /**
     * Builds a fresh share object on every call; nothing but the static receiver field is kept
     * between shares.
     */
    public static class ShareFactory {

        // Each share builds a new call object, so the receiver it left registered is kept here.
        private static BroadcastReceiver mShareReceiver;

        public static AbsSharePanoramicCall createShare(Activity activity, Platform platform) {
            // QQ and OTHER are matched explicitly; every other value, WE_CHAT included, falls to
            // the default WeChat implementation.
            switch (platform) {
                case QQ:
                    return new AbsSharePanoramicCall(Platform.QQ) {

                        @Override
                        public void doShare(String webUrl, String title, String content, String thumbnail, ISharePanoramicCallResult r) {
                            // The Bundle keys are the names the QQ SDK reads; the link, title,
                            // summary and thumbnail are passed through unchanged.
                            Bundle params = new Bundle();
                            params.putInt("req_type", 1);
                            params.putString("title", title);
                            params.putString("summary", content);
                            params.putString("targetUrl", webUrl);
                            //图片url 必须
                            params.putString("imageUrl", thumbnail);
                            LogU.i(TAG, "UiError thumbnailPath:" + thumbnail);
                            //qq分享
                            int extarFlag = 1 << 1;
                            params.putInt("cflag", extarFlag);
                            // When QQ is missing, only a toast naming the platform is shown and
                            // the result callback is never invoked.
                            if (TENCENT_API.isQQInstalled(activity)) {

                                TENCENT_API.shareToQQ(activity, params, new IUiListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                        r.onSuccess();
                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                        LogU.i(TAG, "UiError onError:" + uiError.errorDetail + "  ,code=" + uiError.errorCode);
                                        r.onFailed(uiError.errorCode);
                                    }

                                    @Override
                                    public void onCancel() {
                                        LogU.i(TAG, "UiError onCancel:");
                                        // Cancellation is reported through onFailed with
                                        // ERR_CANCEL, so callers distinguish it from an SDK error
                                        // only by the code.
                                        r.onFailed(ERR_CANCEL);
                                    }

                                    @Override
                                    public void onWarning(int i) {
                                    }
                                });
                            } else {
                                showNotInstallToast(activity);
                            }
                        }

                    };

                case OTHER:
                    return new AbsSharePanoramicCall(Platform.OTHER) {
                        // Removes the receiver left by an earlier share, if any. The
                        // IllegalArgumentException catch covers a receiver the activity no longer
                        // holds, and the static field is cleared either way, so a second call does
                        // nothing.
                        private void unregisterShareReceiver() {
                            if (mShareReceiver == null) {
                                return;
                            }
                            try {
                                activity.unregisterReceiver(mShareReceiver);
                            } catch (IllegalArgumentException e) {
                                LogU.i(TAG, "share receiver already unregistered");
                            }
                            mShareReceiver = null;
                        }

                        @Override
                        public void doShare(String url, String title, String content, String thumbnail, ISharePanoramicCallResult shareResult) {
                            // Lists every launcher activity, sorts them by display label and keeps
                            // only the recognised messaging packages, building a direct share
                            // intent for each.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            PackageManager pm = activity.getPackageManager();
                            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
                            // With no launcher activities at all this returns silently, with no
                            // toast and no result callback.
                            if (resolveInfos.isEmpty()) {
                                return;
                            }
                            //应用的排序
                            resolveInfos.sort(new ResolveInfo.DisplayNameComparator(pm));
                            List<Intent> intentList = new ArrayList<>();

                            // map records packages already added, so an app with several launcher
                            // activities yields one entry, aimed at the first activity met in
                            // sorted order.
                            Map<String, String> map = new HashMap<>();
                            for (ResolveInfo resolveInfo : resolveInfos) {
                                ActivityInfo activityInfo = resolveInfo.activityInfo;
                                LogU.i(TAG, "share sourcePackage=" + activityInfo.packageName + " ,入口类=" + activityInfo.name + " ,nonLocalizedLabel=" + resolveInfo.loadLabel(pm));
                                String sourcePackage = activityInfo.packageName;
                                LogU.i(TAG, "分享的链接内容以及地址:" + content + " ," + url);
                                //Skype
                                if (sourcePackage.equals("com.skype.raider") || sourcePackage.equals("com.skype.rover")) {
                                    Intent skypeIntent = new Intent();
                                    skypeIntent.setAction(Intent.ACTION_SEND);
                                    // Content and link are joined by a newline and sent as plain
                                    // text straight to the matched activity.
                                    skypeIntent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
                                    skypeIntent.setType("text/plain");
                                    skypeIntent.setComponent(new ComponentName(sourcePackage, activityInfo.name));
                                    if (!map.containsKey(sourcePackage)) {
                                        intentList.add(new LabeledIntent(skypeIntent, sourcePackage, resolveInfo.loadLabel(pm), resolveInfo.icon));
                                        map.put(sourcePackage, sourcePackage);
                                    }
                                }
                                //Line
                                if (sourcePackage.equals("jp.naver.line.android")) {
                                    try {
                                        // The text is URL-encoded as UTF-8 into a custom-scheme
                                        // URI; any exception while encoding or parsing is printed
                                        // and that app is left out.
                                        Uri uri = Uri.parse("line://msg/text/" + URLEncoder.encode(content + "\n" + url, "UTF-8"));
                                        Intent lineIntent = new Intent();
                                        lineIntent.setAction(Intent.ACTION_VIEW);
                                        lineIntent.setData(uri);
                                        if (!map.containsKey(sourcePackage)) {
                                            intentList.add(new LabeledIntent(lineIntent, sourcePackage, resolveInfo.loadLabel(pm), resolveInfo.icon));
                                            map.put(sourcePackage, sourcePackage);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The empty array only tells toArray the element type.
                            LabeledIntent[] extraIntents = new LabeledIntent[0];
                            if (intentList.size() == 0) {
                                // With no recognised app, the not-installed message gets an empty
                                // platform name and no result callback fires.
                                ToastUtils.showShort(activity.getString(R.string.camera_popup_msg_app_not_installed, ""));
                            } else {
                                //指定第一个是定制的方式
                                Intent share = intentList.remove(0);
                                //开启接收openapp的广播
                                BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        //清除广播
                                        unregisterShareReceiver();
                                        shareResult.onSuccess();
                                    }
                                };

                                //打开应用 产生的广播
                                Intent broadIntent = new Intent("com.kandao.sharepano");
                                // FLAG_IMMUTABLE is required for PendingIntents on Android 12 (API
                                // S) and later. FLAG_UPDATE_CURRENT lets repeat shares reuse
                                // request code 0 with the same broadcast intent.
                                int flag = PendingIntent.FLAG_UPDATE_CURRENT;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    flag |= PendingIntent.FLAG_IMMUTABLE;
                                }
                                PendingIntent pi = PendingIntent.getBroadcast(activity, 0, broadIntent, flag);
                                // The IntentSender has the system send broadIntent when the user
                                // picks a target; the receiver registered below turns that into
                                // onSuccess.
                                Intent chooserIntent = Intent.createChooser(share, null, pi.getIntentSender());
                                if (chooserIntent == null) {
                                    return;
                                }
                                //注册打开的 广播
                                unregisterShareReceiver();
                                mShareReceiver = broadcastReceiver;
                                // Exported so the broadcast sent by the system on the chooser's
                                // behalf can reach it; the receiver unregisters itself on first
                                // delivery.
                                activity.registerReceiver(broadcastReceiver, new IntentFilter("com.kandao.sharepano"), Context.RECEIVER_EXPORTED);
                                LogU.i(TAG, "share targetIntents=" + intentList.size());
                                // 添加其它app支持的跳转方式
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(extraIntents));
                                activity.startActivity(chooserIntent);
                            }

                        }
                    };

                default:
                    return new AbsSharePanoramicCall(Platform.WE_CHAT) {
                        @Override
                        public void doShare(String webUrl, String title, String content, String thumbnail, ISharePanoramicCallResult result) {
                            if (SharePanoCallCore.WECHAT_API.isWXAppInstalled()) {
                                WXWebpageObject webpageObject = new WXWebpageObject();
                                webpageObject.webpageUrl = webUrl;
                                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                                msg.title = title;
                                msg.description = content;
                                // The thumbnail is decoded from a local file path here, unlike QQ,
                                // which receives the string as imageUrl.
                                Bitmap bitmap = BitmapFactory.decodeFile(thumbnail);
                                byte[] bytes = BitmapTools.bitmapToByteArray(bitmap);
                                msg.thumbData = bytes;

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = "wechat_transaction_panoramic_call";
                                // WXSceneSession targets a chat session.
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                req.message = msg;
                                SharePanoCallCore.WECHAT_API.sendReq(req);
                                // Success is reported as soon as the request is handed to the
                                // WeChat API, not when the user finishes sharing in WeChat.
                                result.onSuccess();
                            } else {
                                showNotInstallToast(activity);
                            }
                        }
                    };
            }
        }
    }

    /**
     * Keeps the platform and the arguments of the last share so reShare can repeat it; subclasses
     * supply doShare.
     */
    public abstract static class AbsSharePanoramicCall {

        private final Platform mPlatform;

        private String url;
        private String title;
        private String content;
        private String thumbnailPath;
        private ISharePanoramicCallResult result;

        public AbsSharePanoramicCall(Platform platform) {
            this.mPlatform = platform;
        }

        /**
         * All five arguments are stored before dispatch, so reShare later replays exactly these
         * values, including the result callback.
         */
        public final void share(String url, String title, String content, String thumbnail,
                                ISharePanoramicCallResult result) {
            this.url = url;
            this.title = title;
            this.content = content;
            this.thumbnailPath = thumbnail;
            this.result = result;
            doShare(url, title, content, thumbnail, result);
        }

        public final void reShare() {
            // reShare does nothing until share has run with non-empty url, title, content and
            // thumbnail; result is not checked and is passed on as stored.
            if (TextUtils.isEmpty(url)
                    || TextUtils.isEmpty(title)
                    || TextUtils.isEmpty(content)
                    || TextUtils.isEmpty(thumbnailPath)) {
                return;
            }
            doShare(url, title, content, thumbnailPath, result);
        }

        abstract void doShare(String url, String title, String content, String thumbnail,
                              ISharePanoramicCallResult result);

        /**
         * Fills the not-installed message with the label of the platform given to the constructor.
         */
        void showNotInstallToast(Context context) {
            AppToast.show(context, context.getString(R.string.camera_popup_msg_app_not_installed,
                    context.getString(mPlatform.textRes)), Toast.LENGTH_SHORT);
        }
    }

    /**
     * onFailed is called only by the QQ path, with the SDK's error code or ERR_CANCEL.
     */
    public interface ISharePanoramicCallResult {
        void onSuccess();

        void onFailed(int errCode);
    }

    /**
     * Each platform carries a label string resource, used in the not-installed toast, and a logo
     * drawable resource.
     */
    public enum Platform {
        WE_CHAT(R.string.common_platform_label_wechat, R.drawable.logo_color_wechat),
        QQ(R.string.common_platform_label_qq, R.drawable.logo_color_qq),
        OTHER(R.string.common_platform_label_other, R.drawable.logo_color_other);

        public final int textRes;
        public final int imgRes;

        Platform(int textRes, int imgRes) {
            this.textRes = textRes;
            this.imgRes = imgRes;
        }
    }

}
