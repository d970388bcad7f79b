/*
 * Connects the app to a Kwai account in order to publish videos and to get, check and stop live
 * push addresses, and persists the account state through ThirdPartyUtil, LiveUtil and shared
 * preferences. shareVideo, generateLiveAddress and checkLiveUrlStatus each start with
 * generateAccessToken. That call reuses an unexpired token, exchanges the stored open id at the
 * oauth URL, or falls back to the Kwai SDK authorization screen. On token-expiry codes these
 * operations restart themselves from the top. Video sharing chains four steps: an upload token,
 * parallel fragment uploads, a completion request and a publish request. The steps pass state to
 * each other through instance fields such as mUploadToken, mEndPoint, mCaption and mCoverBitmap.
 */
package com.sydalix.qoocam.model.account.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.annotations.SerializedName;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ActivityLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.sydalix.common.easyhttp.api.UploadFileApi;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.common.IntegerCallback;
import com.sydalix.qoocam.model.live.LiveManager;
import com.sydalix.qoocam.model.live.LiveParameter;
import com.sydalix.qoocam.model.live.LiveUtil;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants;
import com.sydalix.qoocam.ui.view.dialog.JumpToKuaiDialog;
import com.sydalix.util.KdSharedPreferenceHelper;
import com.kwai.auth.common.InternalResponse;
import com.kwai.opensdk.auth.IKwaiAuthListener;
import com.kwai.opensdk.auth.IKwaiOpenSdkAuth;
import com.kwai.opensdk.auth.KwaiOpenSdkAuth;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is a single lazily created instance, obtained through getInstance. mUserName is assigned
 * here but not declared in this class, so it comes from AbsThirdParty.
 */
public class KwaiSocialSingleton extends AbsThirdParty {

    private static final String TAG = "KwaiSocialSingleton";

    /**
     * Both cover paths are in the app cache directory and are computed when the class is
     * initialized, so Util.getContext() must already return a context at that point. postPublish
     * writes VIDEO_COVER_PATH, and unbind deletes LIVE_COVER_PATH.
     */
    public static final String VIDEO_COVER_PATH = Util.getContext().getCacheDir().getAbsolutePath() + File.separator + "kwai_cover.png";
    public static final String LIVE_COVER_PATH = Util.getContext().getCacheDir().getAbsolutePath()
            + File.separator + "kwai_live_cover.png";

    public static final int KWAI_ERR_NO_LIVE_SCOPE = 400006;

    /**
     * KWAI 触发风控
     */
    public static final int KWAI_ERR_RISK_CONTROL = 400020;

    /**
     * 没有安装快手客户端
     */
    public static final int KWAI_ERR_NO_APP = -1005;

    /**
     * 用户取消上传
     */
    public static final int ERR_USER_CANCEL = -2;

    /**
     * 默认的错误码
     */
    private static final int ERR_DEFAULT = -1;

    /**
     * 直播Url失效
     */
    public static final int KWAI_ERR_LIVE_URL_EXPIRED = -201;

    /**
     * 直播Url状态为直播结束
     */
    public static final int KWAI_ERR_LIVE_END = -202;

    /**
     * 直播Url状态为直播中
     */
    public static final int KWAI_ERR_LIVE_LVING = -203;

    public static final int KWAI_ERR_LIVE_CAPTION_TOO_LONG = -204;

    public static final int KWAI_ERR_PUBLISHING = -205;

    /**
     * SUCCESS is the result value checked for the oauth, user_info, start_upload, fragment and
     * publish responses. The live pushUrls and status responses are checked against 0 instead, so
     * the two must not be swapped when a new endpoint is added.
     */
    private static final int SUCCESS = 1;
    /**
     * kwai bizId
     */
    public static final String KWAI_BIZID = "YOUR_KWAI_BIZ_ID";

    /**
     * kwai openapi url
     */
    public static final String KWAI_OPEN_API_URL = "https://open.kuaishou.com";

    /**
     * kwai app id
     */
    public static final String KWAI_APP_ID = "YOUR_KWAI_APP_ID";

    /**
     * 快手正式环境授权Api获取地址
     */
    public static final String KANDAO_OAUTH_URL_PRD = "https://vums.vendor.example/social/v1/third/kuaishou/oauth";

    /**
     * 快手预生产环境授权Api获取地址
     */
    public static final String KANDAO_OAUTH_URL_PRE_TEST = "https://vums-pre.vendor.example/social/v1/third/kuaishou/oauth";

    /**
     * This field is static, so it is shared across the process. setApiId switches it, and both
     * token exchanges read it when they send their request, so a switch affects the next exchange
     * but not a token already held.
     */
    private static String mKandaoOauthUrl = KANDAO_OAUTH_URL_PRD;

    /**
     * These server result codes drive the retry paths. Expired or invalid token codes cause the
     * cached token to be dropped. KWAI_ERR_REFRESH_TOKEN_EXPIRED makes generateAccessTokenByOpenId
     * forget the open id and user name, so the next attempt goes through SDK authorization.
     */
    private static final int KWAI_ERR_ACCESS_TOKEN_INVALID = 100200102;

    private static final int KWAI_ERR_ACCESS_TOKEN_EXPIRED = 100200108;
    private static final int KWAI_ERR_AUTH_EXPIRED = 100200110;
    public static final int KWAI_ERR_REFRESH_TOKEN_EXPIRED = 100200113;

    /**
     * These are the JSON keys and form parameter names used by the requests below. KEY_RESULT is
     * the status field read from each parsed response body.
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_UPLOAD_TOKEN = "upload_token";
    private static final String KEY_ENDPOINT = "endpoint";

    private static final String KEY_RESULT = "result";

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_BIZID = "bizId";
    private static final String KEY_FILE = "file";
    private static final String KEY_CAPTION = "caption";
    private static final String KEY_PANORAMIC = "panoramic";
    private static final String KEY_LIVE_STREAM_NAME = "liveStreamName";
    private static final String KEY_PUSH_URL = "pushUrl";

    /**
     * cancelShare(true) sets this flag and shareVideo resets it just before a new upload starts.
     * Failing fragment callbacks read it to report ERR_USER_CANCEL instead of ERR_DEFAULT.
     */
    private boolean isUserCancelUpload;

    /**
     * Holds the push address and stream name for one live slot, with an absolute expiry in epoch
     * milliseconds. The SerializedName annotations fix the JSON field names used when the object
     * is serialized with Gson.
     */
    public static class KwaiLive {
        @SerializedName("push_url")
        private String mPushUrl;
        @SerializedName("stream_name")
        private String mStreamName;
        /**
         * 地址过期时间
         */
        @SerializedName("expired_time")
        private long mExpiredTime;

        public String getPushUrl() {
            return this.mPushUrl;
        }

        public void setPushUrl(String pushUrl) {
            this.mPushUrl = pushUrl;
        }

        public String getStreamName() {
            return this.mStreamName;
        }

        public void setStreamName(String streamName) {
            this.mStreamName = streamName;
        }

        public long getExpiredTime() {
            return this.mExpiredTime;
        }

        public void setExpiredTime(long liveExpiredTime) {
            this.mExpiredTime = liveExpiredTime;
        }

        /**
         * Compares the device wall clock with the stored expiry, so an object left at the default
         * expiry of 0 is never available. generateLiveAddress sets the expiry to now plus
         * 172,800,000 ms.
         */
        public boolean isAvailable() {
            return System.currentTimeMillis() < mExpiredTime;
        }
    }

    /**
     * A request body that streams one byte range of a file, so a large video can be sent as
     * several fragment requests without loading it into memory. Each instance adds the bytes it
     * writes to a ProgressHandler, and all fragments of one upload share that handler.
     */
    public static class UploadFileSegmentRequestBody extends RequestBody {
        private File mFile;
        private long mOffset;
        private long mContentLength;
        private ProgressHandler mHandler;

        public UploadFileSegmentRequestBody(File file, long offset, long contentLength, ProgressHandler handler) {
            this.mFile = file;
            this.mOffset = offset;
            this.mContentLength = contentLength;
            this.mHandler = handler;
        }

        @Nullable
        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The file is opened and seeked on every writeTo call and closed in finally, so each
            // write of this body starts again from mOffset.
            RandomAccessFile randomAccessFile = new RandomAccessFile(mFile, "r");
            try {
                randomAccessFile.seek(mOffset);
                final int lenMax = 1024;
                byte[] bytes = new byte[lenMax];
                long len = 0;
                // Copies whole 1024-byte blocks while a full block still fits in the range, then
                // copies the tail. With mContentLength 2,500, the loop writes two blocks and stops
                // at len 2,048, because 3,072 would exceed 2,500; remains then becomes 452.
                while (len + lenMax <= mContentLength) {
                    randomAccessFile.read(bytes);
                    sink.buffer().write(bytes);
                    sink.buffer().flush();
                    // Locks the shared handler so that reading getProcessedLength and setting the
                    // new total happen as one step. Fragments upload concurrently, and
                    // setProcessedLength synchronizes on the same object, so increments from
                    // different fragments are not lost.
                    synchronized (mHandler) {
                        mHandler.setProcessedLength(mHandler.getProcessedLength() + lenMax);
                    }
                    len += lenMax;
                }
                // The cast to int holds because remains is below 1,024 once the loop ends.
                int remains = (int) (mContentLength - len);
                byte[] remainBytes = new byte[remains];
                randomAccessFile.read(remainBytes);
                sink.buffer().write(remainBytes);
                sink.buffer().flush();
                synchronized (mHandler) {
                    mHandler.setProcessedLength(mHandler.getProcessedLength() + remains);
                }
            } finally {
                randomAccessFile.close();
            }
        }
    }

    /**
     * shareVideo sets these and postPublish reads them when the last fragment finishes. They are
     * read at publish time, not captured when the upload task is created.
     */
    private Bitmap mCoverBitmap;
    private String mCaption;
    private boolean isPanoVideo;
    /**
     * generateUploadVideoToken writes these on success. mUploadToken goes into every fragment URL,
     * the completion API and the publish URL. mEndPoint is the host that receives the fragments.
     */
    private String mUploadToken;
    private String mFilePath;
    private String mEndPoint;
    /**
     * A dedicated client with 60-second timeouts, used for fragment uploads and the publish
     * request. cancelShare cancels only calls on this client, so token, user info, live and
     * completion requests are not affected by it.
     */
    private OkHttpClient mShareClient;

    private IKwaiOpenSdkAuth mKwaiOpenSdkAuth;
    /**
     * Loaded from ThirdPartyUtil at construction and replaced through setAccessToken, which also
     * persists it. Null means there is no token, and the next generateAccessToken performs a fresh
     * exchange.
     */
    private Token mAccessToken;
    /**
     * Two independent live slots, one panoramic and one plane, each persisted through setKwaiLive.
     * generateLiveAddress fills the pano slot only when it receives panoramic == 2.
     */
    private KwaiLive mKwaiPanoLive;
    private KwaiLive mKwaiPlaneLive;
    /**
     * isBound reports a non-null open id. A known open id is also what lets generateAccessToken
     * refresh a token without showing the SDK authorization screen.
     */
    private String mOpenId;
    private String mHeadUrl;

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    private static class SingletonHolder {
        private final static KwaiSocialSingleton INSTANCE = new KwaiSocialSingleton();
    }

    /**
     * Restores the persisted token, open id, user name and both live slots, so a bound account
     * survives restarts. The avatar URL is restored only when a user name is known, because its
     * preference key is derived from that name.
     */
    private KwaiSocialSingleton() {
        this.mKwaiOpenSdkAuth = new KwaiOpenSdkAuth();
        this.mAccessToken = ThirdPartyUtil.loadKwaiSocialAccessToken();
        this.mOpenId = ThirdPartyUtil.loadKwaiOpenId();
        this.mUserName = ThirdPartyUtil.loadKwaiUserName();
        if (!TextUtils.isEmpty(mUserName)) {
            String cacheKey = LiveConstants.getAvatarCacheKey("kwai", mUserName);
            mHeadUrl = KdSharedPreferenceHelper.Companion.getInstance().getString(cacheKey, "");
        }

        this.mKwaiPanoLive = LiveUtil.loadKwaiLiveParam(true);
        this.mKwaiPlaneLive = LiveUtil.loadKwaiLiveParam(false);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        this.mShareClient = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * Assigns and persists the name. Passing null, as unbind and the refresh-token expiry path do,
     * clears the stored name.
     */
    @Override
    public void setUserName(String userName, boolean phone) {
        mUserName = userName;
        ThirdPartyUtil.saveKwaiUserName(userName);
    }

    @Override
    public void setUserName(String userName) {
        mUserName = userName;
        ThirdPartyUtil.saveKwaiUserName(userName);
    }

    public String getHeadUrl() {
        return mHeadUrl;
    }

    /**
     * The preference key is built from the current mUserName, so the name has to be set before
     * calling this. queryUserName keeps that order.
     */
    public void setHeadUrl(String headUrl) {
        this.mHeadUrl = headUrl;
        String cacheKey = LiveConstants.getAvatarCacheKey("kwai", mUserName);
        KdSharedPreferenceHelper.Companion.getInstance().put(cacheKey, headUrl);
    }

    /**
     * Always runs SDK authorization, even when a valid token is cached, and then fetches the user
     * name and avatar. bindCallback succeeds only after both steps, and a failure in either step
     * reaches bindCallback as an error code.
     */
    @Override
    public void bind(Activity activity, IntegerCallback bindCallback) {
        IntegerCallback accessTokenCallback = new IntegerCallback() {
            @Override
            public void onSuccess() {
                queryUserName(bindCallback);
            }

            @Override
            public void onFailed(Integer err) {
                super.onFailed(err);
                if (bindCallback != null) {
                    bindCallback.onFailed(err);
                }
            }
        };
        generateAccessTokenByAuth(activity, accessTokenCallback);
    }

    /**
     * Clears only local binding state; no server request is made. The live parameter for the
     * "kwai" platform is reset to a default user name with no description or URLs. Both live slots
     * are emptied and persisted as null.
     */
    @Override
    public void unbind() {
        setAccessToken(null);
        LiveParameter liveParam = LiveManager.getInstance().getLiveParameterByPlatform("kwai");
        if (liveParam != null) {
            liveParam.setLiveProUserName("QooCamUser");
            liveParam.setLiveDescription(null);
            liveParam.setLiveProUrl(null);
            liveParam.setLivePlaneUrl(null);
        }
        File kwaiCoverFile = new File(KwaiSocialSingleton.LIVE_COVER_PATH);
        if (kwaiCoverFile.exists()) {
            boolean delete = kwaiCoverFile.delete();
        }
        setOpenId(null);
        setUserName(null);
        setKwaiLive(null, true);
        setKwaiLive(null, false);
    }

    /**
     * Returns an empty string instead of null when the slot is empty. A stored object whose URL is
     * null still yields null.
     */
    public String getPanoLiveUrl() {
        return mKwaiPanoLive == null ? "" : mKwaiPanoLive.getPushUrl();
    }

    public String getPlaneLiveUrl() {
        return mKwaiPlaneLive == null ? "" : mKwaiPlaneLive.getPushUrl();
    }

    public KwaiLive getPanoLive() {
        return mKwaiPanoLive;
    }

    public KwaiLive getPlaneLive() {
        return mKwaiPlaneLive;
    }

    /**
     * Bound means an open id is known. The token may still be missing or expired;
     * generateAccessToken then refreshes it through the open id.
     */
    @Override
    public boolean isBound() {
        return mOpenId != null;
    }

    public static KwaiSocialSingleton getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 上传视频
     *
     * @param filePath         视频本地路径
     * @param isPanoramic      是否全景
     * @param cover            视频封面
     * @param shareCallback    上传状态监听回调
     */
    public void shareVideo(final Activity activity, final String filePath, final boolean isPanoramic,
                           final Bitmap cover, final String caption, final IntegerCallback shareCallback) {
        // These values are kept on the singleton for postPublish, which runs only after every
        // fragment has been uploaded.
        this.mCoverBitmap = cover;
        this.mCaption = caption;
        this.isPanoVideo = isPanoramic;
        mFilePath = filePath;
        // If getting a token fails with an expired access or refresh token, the whole share
        // restarts. After a refresh-token failure the open id has already been cleared, so the
        // restart goes through SDK authorization.
        IntegerCallback accessTokenCallback = new IntegerCallback() {
            @Override
            public void onSuccess() {
                // Refreshes the stored name and avatar alongside the upload. Its result is not
                // awaited and no callback is passed.
                queryUserName(null);
                IntegerCallback uploadTokenCallback = new IntegerCallback() {
                    @Override
                    public void onSuccess() {
                        // The flag is reset before the task starts, so a cancel from an earlier
                        // share does not turn this upload's errors into ERR_USER_CANCEL.
                        isUserCancelUpload = false;
                        File file = new File(filePath);
                        // The progress handler is sized to the whole file, so bytes from all
                        // fragments add up to 100 percent. onStart is reported after start() has
                        // queued the fragment requests.
                        new KwaiSocialUploadVideoTask(mEndPoint, file, shareCallback, new ProgressHandler(file.length()) {
                            @Override
                            public void onProgressChanged(int progress) {
                                shareCallback.onProgress(progress);
                            }
                        }).start();
                        shareCallback.onStart();
                    }

                    @Override
                    public void onFailed(Integer err) {
                        super.onFailed(err);
                        // generateUploadVideoToken has already nulled the token for both the
                        // invalid and expired codes. Only the expired code restarts the share; an
                        // invalid-token code reaches shareCallback unchanged.
                        if (err == KWAI_ERR_ACCESS_TOKEN_EXPIRED) {
                            setAccessToken(null);
                            shareVideo(activity, filePath, isPanoramic, cover, caption, shareCallback);
                        } else {
                            shareCallback.onFailed(err);
                        }
                    }
                };
                generateUploadVideoToken(uploadTokenCallback);
            }

            @Override
            public void onFailed(Integer err) {
                super.onFailed(err);
                if (err == KWAI_ERR_ACCESS_TOKEN_EXPIRED || err == KWAI_ERR_REFRESH_TOKEN_EXPIRED) {
                    shareVideo(activity, filePath, isPanoramic, cover, caption, shareCallback);
                } else {
                    shareCallback.onFailed(err);
                }
            }
        };
        generateAccessToken(activity, accessTokenCallback);
    }

    /**
     * 获取直播地址
     *
     * @param getPushUrlCallback 成功或失败回调
     * @param caption            直播描述
     * @param panoramic          2 为全景
     * @param cover              直播封面本地路径
     */
    public void generateLiveAddress(final Activity activity, final String caption,
                                    final int panoramic, final File cover, final IntegerCallback getPushUrlCallback) {
        // Besides checking the token, this calls queryUserName before asking for a push URL. A
        // rejected token is therefore caught there, mapped to KWAI_ERR_ACCESS_TOKEN_EXPIRED,
        // cleared, and the whole call is retried.
        IntegerCallback accessTokenCallback = new IntegerCallback() {
            @Override
            public void onSuccess() {
                LogU.i(TAG, "generateLiveAddress accessTokenCallback onSuccess");
                IntegerCallback queryUserNameCallback = new IntegerCallback() {
                    @Override
                    public void onSuccess() {
                        // Sends a multipart POST with the app id and token in the query string,
                        // and the cover file and panoramic value as form parts. The caption part
                        // is added only when it is non-empty.
                        PostRequest postRequest = OkGo.post(KWAI_OPEN_API_URL + "/openapi/kwaiUser/live/pushUrls"
                                + "?" + KEY_APP_ID + "=" + KWAI_APP_ID
                                + "&" + KEY_ACCESS_TOKEN + "=" + mAccessToken.getToken())
                                .isMultipart(true)
                                .params(KEY_FILE, cover)
                                .params(KEY_PANORAMIC, panoramic);

                        LogU.i(TAG, KEY_APP_ID + "=" + KWAI_APP_ID);
                        LogU.i(TAG, KEY_BIZID + "=" + KWAI_BIZID + " ," + KEY_FILE + "=" + cover + " ," + KEY_PANORAMIC + "=" + panoramic);
                        if (!TextUtils.isEmpty(caption)) {
                            postRequest.params(KEY_CAPTION, caption);
                            LogU.i(TAG, KEY_CAPTION + "=" + caption);
                        }

                        postRequest.execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    int errCode = jsonObject.getInt(KEY_RESULT);
                                    LogU.i(TAG, "generateLiveAddress queryUserName errCode=" + errCode);

                                    // This endpoint signals success with result 0, not with
                                    // SUCCESS.
                                    if (errCode == 0) {
                                        jsonObject = jsonObject.getJSONObject("content");
                                        KwaiLive kwaiLive = new KwaiLive();
                                        String pushUrl = jsonObject.getString(KEY_PUSH_URL);
                                        String streamName = jsonObject.getString(KEY_LIVE_STREAM_NAME);
                                        kwaiLive.setPushUrl(pushUrl);
                                        kwaiLive.setStreamName(streamName);
                                        // No expiry is read from the response, so the address gets
                                        // a local lifetime of 2 × 86,400,000 ms = 172,800,000 ms.
                                        // The int product 86,400,000 fits before the
                                        // multiplication by 2L widens it to long.
                                        long expiredTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000 * 2L;
                                        kwaiLive.setExpiredTime(expiredTime);
                                        // panoramic == 2 selects the pano slot; any other value,
                                        // such as 1, stores the address in the plane slot.
                                        setKwaiLive(kwaiLive, panoramic == 2);
                                        getPushUrlCallback.onSuccess();
                                    } else if (errCode == KWAI_ERR_RISK_CONTROL) {
                                        JSONObject jsonObjectContent = jsonObject.getJSONObject("content");
                                        awakeKwaiApp(activity, jsonObjectContent, getPushUrlCallback);
                                    } else {
                                        getPushUrlCallback.onFailed(errCode);
                                    }
                                } catch (JSONException e) {
                                    LogU.i(TAG, "generateLiveAddress queryUserName JSONException=" + e.toString());
                                    getPushUrlCallback.onFailed(ERR_DEFAULT);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                getPushUrlCallback.onFailed(ERR_DEFAULT);
                            }
                        });
                    }

                    @Override
                    public void onFailed(Integer err) {
                        super.onFailed(err);
                        if (err == KWAI_ERR_ACCESS_TOKEN_EXPIRED) {
                            setAccessToken(null);
                            generateLiveAddress(activity, caption, panoramic, cover, getPushUrlCallback);
                        } else {
                            getPushUrlCallback.onFailed(err);
                        }
                    }
                };
                queryUserName(queryUserNameCallback);
            }

            @Override
            public void onFailed(Integer err) {
                super.onFailed(err);
                LogU.i(TAG, "generateLiveAddress errCode=" + err);
                if (err == KWAI_ERR_ACCESS_TOKEN_EXPIRED || err == KWAI_ERR_REFRESH_TOKEN_EXPIRED) {
                    generateLiveAddress(activity, caption, panoramic, cover, getPushUrlCallback);
                } else {
                    getPushUrlCallback.onFailed(err);
                }
            }
        };
        generateAccessToken(activity, accessTokenCallback);
    }

    /**
     * Reads the verify message and URL from the response content and asks the user, through
     * JumpToKuaiDialog, whether to open that URL. If either field is missing, the exception is
     * caught at the end and only logged, and getPushUrlCallback receives no call.
     */
    private void awakeKwaiApp(Activity activity, JSONObject jsonObject, IntegerCallback getPushUrlCallback) {
        try {
            String failReason = jsonObject.getString("verifyErrorMsg");
            String riskKwaiFaceUrl = jsonObject.getString("envokeKwaiFaceVerifyUrl");
            JumpToKuaiDialog jumpToKuaiDialog = new JumpToKuaiDialog(activity);
            String content = activity.getString(R.string.camera_live_popup_msg_kwai_verify);
            jumpToKuaiDialog.setContent(content);
            jumpToKuaiDialog.setCallBack(new JumpToKuaiDialog.IPrivacyPolicyCallBack() {
                @Override
                public void agree() {
                    // Lists launcher activities using MATCH_ALL and checks whether any belongs to
                    // the package com.smile.gifmaker. If the list is empty, the method returns
                    // before reporting anything to the callback.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    PackageManager packageManager = activity.getPackageManager();
                    final List<ResolveInfo> launchInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
                    if (launchInfo.isEmpty()) {
                        return;
                    }
                    // Sorting by label and logging each entry only affect the log. The decision
                    // depends only on whether the package appears, and the map keeps a single
                    // entry however many launcher activities that package has.
                    launchInfo.sort(new ResolveInfo.DisplayNameComparator(packageManager));
                    Map<String, String> allAppMap = new HashMap<>();
                    for (ResolveInfo resolveInfo : launchInfo) {
                        ActivityInfo info = resolveInfo.activityInfo;
                        LogU.i(TAG, "awakeKwaiApp sourcePackage=" + info.packageName +
                                " ,入口类=" + info.name + " ,nonLocalizedLabel=" + resolveInfo.loadLabel(packageManager));
                        String packageName = info.packageName;
                        if ("com.smile.gifmaker".equals(packageName)) {
                            if (!allAppMap.containsKey(packageName)) {
                                allAppMap.put(packageName, packageName);
                            }
                        }
                    }
                    // Both branches then report KWAI_ERR_RISK_CONTROL, so the live request still
                    // counts as failed and the caller has to request the address again after
                    // verification.
                    if (allAppMap.containsKey("com.smile.gifmaker")) {
                        Uri uri = Uri.parse(riskKwaiFaceUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(it);
                    } else {
                        String kuaishou = activity.getString(R.string.common_platform_label_kwai);
                        String showMsg = activity.getString(R.string.camera_popup_msg_app_not_installed, kuaishou);
                        ToastUtils.showShort(showMsg);
                    }
                    getPushUrlCallback.onFailed(KWAI_ERR_RISK_CONTROL);
                }

                @Override
                public void fail() {
                    getPushUrlCallback.onFailed(KWAI_ERR_RISK_CONTROL);
                }
            });
            jumpToKuaiDialog.show();
        } catch (Exception e) {
            LogU.i(TAG, "awakeKwaiApp Exception=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * A cached, unexpired token succeeds at once, synchronously on the caller's thread. Otherwise
     * a known open id is exchanged at the oauth URL. The SDK authorization screen appears only
     * when there is no open id.
     */
    private void generateAccessToken(Activity activity, IntegerCallback accessTokenCallback) {
        boolean accessTokenAvailable = isAccessTokenAvailable();
        if (accessTokenAvailable) {
            LogU.d(TAG, "accessTokenAvailable");
            accessTokenCallback.onSuccess();
        } else {
            if (mOpenId != null) {
                generateAccessTokenByOpenId(accessTokenCallback);
            } else {
                generateAccessTokenByAuth(activity, accessTokenCallback);
            }
        }
    }

    /**
     * Posts the open id as JSON to mKandaoOauthUrl. On SUCCESS the token expires at now plus
     * expires_in seconds; for example, expires_in 7,200 gives now + 7,200,000 ms. A refresh-token
     * expiry clears the open id and user name, which unbinds the account, so the next
     * generateAccessToken falls through to SDK authorization.
     */
    private void generateAccessTokenByOpenId(IntegerCallback accessTokenCallback) {
        LogU.d(TAG, "generateAccessTokenByOpenId");
        Map<String, Object> openId = new HashMap<>();
        openId.put(KEY_OPEN_ID, mOpenId);
        JSONObject jsonObject = new JSONObject(openId);
        PostRequest postRequest = OkGo.post(mKandaoOauthUrl)
                .upJson(jsonObject);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject result = new JSONObject(response.body());
                    int errCode = result.getInt(KEY_RESULT);
                    if (errCode == SUCCESS) {
                        Token accessToken = new Token();
                        String token = result.getString(KEY_ACCESS_TOKEN);
                        long expiresIn = result.getLong(KEY_EXPIRES_IN);
                        long expTimeMs = System.currentTimeMillis() + expiresIn * 1000;
                        accessToken.setToken(token);
                        accessToken.setExpTimeMs(expTimeMs);
                        setAccessToken(accessToken);
                        LogU.d(TAG, "accessToken updated");
                        accessTokenCallback.onSuccess();
                    } else if (errCode == KWAI_ERR_REFRESH_TOKEN_EXPIRED) {
                        setOpenId(null);
                        setUserName(null);
                        accessTokenCallback.onFailed(errCode);
                    } else {
                        accessTokenCallback.onFailed(errCode);
                    }
                } catch (Exception e) {
                    accessTokenCallback.onFailed(ERR_DEFAULT);
                    LogU.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                accessTokenCallback.onFailed(ERR_DEFAULT);
            }
        });
    }

    /**
     * Opens Kwai SDK authorization for the user_info, user_video_publish and user_video_live
     * scopes and exchanges the returned code at the same oauth URL. That response also carries the
     * open id, which is stored so later refreshes can skip this screen. A cancel is reported as
     * ERR_DEFAULT. An SDK error passes the SDK's own code and shows its message as a toast.
     */
    private void generateAccessTokenByAuth(Activity activity, IntegerCallback accessTokenCallback) {
        LogU.d(TAG, "generateAccessTokenByAuth");
        IKwaiAuthListener authListener = new IKwaiAuthListener() {
            @Override
            public void onSuccess(InternalResponse response) {
                Map<String, Object> code = new HashMap<>();
                code.put(KEY_CODE, response.getCode());
                JSONObject jsonObject = new JSONObject(code);
                PostRequest postRequest = OkGo.post(mKandaoOauthUrl)
                        .upJson(jsonObject);
                postRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject result = new JSONObject(response.body());
                            int errCode = result.getInt(KEY_RESULT);
                            if (errCode == SUCCESS) {
                                Token accessToken = new Token();
                                String token = result.getString(KEY_ACCESS_TOKEN);
                                long expiresIn = result.getLong(KEY_EXPIRES_IN);
                                long expTimeMs = System.currentTimeMillis() + expiresIn * 1000;
                                accessToken.setToken(token);
                                accessToken.setExpTimeMs(expTimeMs);
                                setAccessToken(accessToken);
                                LogU.d(TAG, "accessToken updated");
                                String openId = result.getString(KEY_OPEN_ID);
                                setOpenId(openId);
                                accessTokenCallback.onSuccess();
                            } else {
                                accessTokenCallback.onFailed(errCode);
                            }
                        } catch (Exception e) {
                            accessTokenCallback.onFailed(ERR_DEFAULT);
                            LogU.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        accessTokenCallback.onFailed(ERR_DEFAULT);
                    }
                });
            }

            @Override
            public void onFailed(String code, int errorCode, String errorMessage) {
                LogU.e("error code is: " + errorCode + " errMsg is: "
                        + errorMessage);
                ToastUtils.showLong(errorMessage);
                accessTokenCallback.onFailed(errorCode);
            }

            @Override
            public void onCancel() {
                accessTokenCallback.onFailed(ERR_DEFAULT);
            }
        };
        mKwaiOpenSdkAuth.sendAuthReqToKwai(activity,
                "user_info,user_video_publish,user_video_live", 1,
                authListener, new String[]{"kwai_app"});
    }

    /**
     * The local slot is cleared before the stop request, and the response is only logged, so the
     * address is dropped whatever the server answers. Without a token the stop request is not
     * sent.
     */
    public void stopLive(boolean panoramic) {
        KwaiLive kwaiLive = panoramic ? mKwaiPanoLive : mKwaiPlaneLive;
        if (kwaiLive != null) {
            setKwaiLive(null, panoramic);
            if (mAccessToken == null) {
                return;
            }
            // isSpliceUrl(true) makes OkGo put the parameters into the URL query instead of the
            // POST body.
            OkGo.post(KWAI_OPEN_API_URL + "/openapi/kwaiUser/live/stopPush")
                    .isSpliceUrl(true)
                    .params(KEY_LIVE_STREAM_NAME, kwaiLive.getStreamName())
                    .params(KEY_BIZID, KWAI_BIZID)
                    .params(KEY_APP_ID, KWAI_APP_ID)
                    .params(KEY_ACCESS_TOKEN, mAccessToken.getToken())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            LogU.d(response.body());
                        }
                    });
        }
    }

    /**
     * Checks whether the stored address for a slot can still be pushed to. An empty slot fails at
     * once with KWAI_ERR_LIVE_URL_EXPIRED and no network call; the local expiry in KwaiLive is not
     * consulted here.
     */
    public void checkLiveUrlStatus(final Activity activity, final boolean panoramic, final IntegerCallback checkUrlCallback) {
        final KwaiLive kwaiLive = panoramic ? mKwaiPanoLive : mKwaiPlaneLive;
        if (kwaiLive == null) {
            checkUrlCallback.onFailed(KWAI_ERR_LIVE_URL_EXPIRED);
            return;
        }

        IntegerCallback accessTokenCallback = new IntegerCallback() {
            @Override
            public void onSuccess() {
                // Sends a GET with the stream name in the path and the app id and current token as
                // query parameters.
                OkGo.get(KWAI_OPEN_API_URL + "/openapi/kwaiUser/live/status/" + kwaiLive.getStreamName())
                        .params(KEY_APP_ID, KWAI_APP_ID)
                        .params(KEY_ACCESS_TOKEN, mAccessToken.getToken())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    JSONObject result = new JSONObject(response.body());
                                    int errCode = result.getInt(KEY_RESULT);
                                    // Only LIVE_NOT_START counts as usable. LIVING and LIVE_END
                                    // map to their own codes, which lets callers tell an active
                                    // stream from a finished one. Any other status gives
                                    // ERR_DEFAULT.
                                    if (errCode == 0) {
                                        result = result.getJSONObject("content");
                                        String status = result.getString("status");
                                        if ("LIVE_NOT_START".equals(status)) {
                                            checkUrlCallback.onSuccess();
                                        } else if ("LIVING".equals(status)) {
                                            checkUrlCallback.onFailed(KWAI_ERR_LIVE_LVING);
                                        } else if ("LIVE_END".equals(status)) {
                                            LogU.d(TAG, "KwaiLiveUrl is end");
                                            checkUrlCallback.onFailed(KWAI_ERR_LIVE_END);
                                        } else {
                                            checkUrlCallback.onFailed(ERR_DEFAULT);
                                        }
                                    } else if (errCode == KWAI_ERR_ACCESS_TOKEN_EXPIRED) {
                                        setAccessToken(null);
                                        checkLiveUrlStatus(activity, panoramic, checkUrlCallback);
                                    } else {
                                        checkUrlCallback.onFailed(errCode);
                                    }
                                } catch (JSONException e) {
                                    checkUrlCallback.onFailed(ERR_DEFAULT);
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                checkUrlCallback.onFailed(ERR_DEFAULT);
                            }
                        });
            }

            @Override
            public void onFailed(Integer err) {
                super.onFailed(err);
                if (err == KWAI_ERR_ACCESS_TOKEN_EXPIRED || err == KWAI_ERR_REFRESH_TOKEN_EXPIRED) {
                    checkLiveUrlStatus(activity, panoramic, checkUrlCallback);
                } else {
                    checkUrlCallback.onFailed(err);
                }
            }
        };
        generateAccessToken(activity, accessTokenCallback);
    }

    /**
     * Reads mAccessToken directly, so a token must already be set. On success it stores the name
     * and then the avatar, in the order setHeadUrl needs. Failures are normalized: an expired or
     * invalid token becomes KWAI_ERR_ACCESS_TOKEN_EXPIRED and everything else becomes ERR_DEFAULT,
     * so callers only check one token code. The callback may be null.
     */
    public void queryUserName(final IntegerCallback callback) {
        OkGo.get(KWAI_OPEN_API_URL + "/openapi/user_info")
                .params(KEY_APP_ID, KWAI_APP_ID)
                .params(KEY_ACCESS_TOKEN, mAccessToken.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject result = new JSONObject(response.body());
                            int errCode = result.getInt(KEY_RESULT);
                            if (errCode == SUCCESS) {
                                result = result.getJSONObject("user_info");
                                String userName = result.getString("name");
                                setUserName(userName);
                                String headUrl = result.getString("head");
                                setHeadUrl(headUrl);
                                LogU.d(TAG, "mUserName:" + mUserName + ",headUrl:" + headUrl);
                                if (callback != null) {
                                    callback.onSuccess();
                                }

                            } else {
                                LogU.i(TAG, "KwaiSocialSingleton onFailed " + "ERR_DEFAULT=" + ERR_DEFAULT);
                                if (callback != null) {
                                    boolean tokenRejected = errCode == KWAI_ERR_ACCESS_TOKEN_EXPIRED
                                            || errCode == KWAI_ERR_ACCESS_TOKEN_INVALID;
                                    callback.onFailed(tokenRejected ? KWAI_ERR_ACCESS_TOKEN_EXPIRED : ERR_DEFAULT);
                                }
                            }
                        } catch (JSONException e) {
                            LogU.i(TAG, "KwaiSocialSingleton onFailed JSONException=" + e.toString());
                            LogU.e(TAG, e);
                            if (callback != null) {
                                callback.onFailed(ERR_DEFAULT);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (callback != null) {
                            callback.onFailed(ERR_DEFAULT);
                        }
                    }
                });
    }

    /**
     * Reads mAccessToken for both the log and the request, so a token must already be set. Opens
     * an upload session and, on SUCCESS, stores the upload token and endpoint for the fragment
     * step. Expired or invalid token codes drop the cached token before reporting. NO_CACHE stops
     * OkGo from answering from its cache.
     */
    public void generateUploadVideoToken(final IntegerCallback uploadTokenCallback) {

        LogU.d("postComplete mAccessToken 00=" + mAccessToken.getToken().length());

        PostRequest postRequest = OkGo.post(KWAI_OPEN_API_URL + "/openapi/photo/start_upload")
                .isSpliceUrl(true)
                .params(KEY_ACCESS_TOKEN, mAccessToken.getToken())
                .params(KEY_APP_ID, KWAI_APP_ID)
                .cacheMode(CacheMode.NO_CACHE);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject result = new JSONObject(response.body());
                    int errCode = result.getInt(KEY_RESULT);
                    if (errCode == SUCCESS) {
                        mUploadToken = result.getString(KEY_UPLOAD_TOKEN);
                        mEndPoint = result.getString(KEY_ENDPOINT);

                        LogU.d("postComplete mUploadToken11=" + mUploadToken.length());

                        uploadTokenCallback.onSuccess();
                    } else if (errCode == KWAI_ERR_ACCESS_TOKEN_INVALID
                            || errCode == KWAI_ERR_ACCESS_TOKEN_EXPIRED) {
                        setAccessToken(null);
                        uploadTokenCallback.onFailed(errCode);
                    } else {
                        uploadTokenCallback.onFailed(errCode);
                    }
                } catch (Exception e) {
                    uploadTokenCallback.onFailed(ERR_DEFAULT);
                    LogU.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                uploadTokenCallback.onFailed(ERR_DEFAULT);
            }
        });
    }

    /**
     * A token that expires exactly now counts as unavailable. The check uses the device clock.
     */
    public boolean isAccessTokenAvailable() {
        return mAccessToken != null && mAccessToken.getExpTimeMs() > System.currentTimeMillis();
    }

    /**
     * 0 selects the production oauth URL and 1 or 2 the pre-production one. Any other value leaves
     * the current URL in place.
     */
    public static void setApiId(int apiId) {

        switch (apiId) {
            case 0:
                KwaiSocialSingleton.mKandaoOauthUrl = KwaiSocialSingleton.KANDAO_OAUTH_URL_PRD;
                break;
            case 1:
            case 2:
                KwaiSocialSingleton.mKandaoOauthUrl = KwaiSocialSingleton.KANDAO_OAUTH_URL_PRE_TEST;
                break;

            default:
                break;
        }
    }

    /**
     * Updates memory and storage together, and null is passed through to storage as well. unbind
     * and the token-expiry paths rely on this to drop a token.
     */
    public void setAccessToken(Token accessToken) {
        this.mAccessToken = accessToken;
        ThirdPartyUtil.saveKwaiSocialAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        this.mOpenId = openId;
        ThirdPartyUtil.saveKwaiOpenId(openId);
    }

    /**
     * Cancels both waiting and running calls on mShareClient. This covers fragment and publish
     * requests but not the completion request sent through EasyHttp. The flag is set before
     * cancelling, so cancelled calls report ERR_USER_CANCEL when userCancel is true; the fragment
     * error path passes false.
     */
    public void cancelShare(boolean userCancel) {
        isUserCancelUpload = userCancel;
        for (Call call : mShareClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : mShareClient.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    /**
     * An inner, non-static class, so it reads mUploadToken, isPanoVideo, mCaption, mCoverBitmap,
     * mAccessToken and mShareClient from the singleton. Its own mEndPoint shadows the outer field
     * and holds the value passed to the constructor.
     */
    public class KwaiSocialUploadVideoTask {
        /**
         * Segment bounds in bytes: 10,240,000 and 51,200,000.
         */
        public static final int MIN_SEGMENT_SIZE = 1024 * 10000;
        public static final int MAX_SEGMENT_SIZE = 1024 * 50000;
        private String mEndPoint;
        private File mFile;
        private ProgressHandler mProgressHandler;
        private IntegerCallback mShareCallback;
        private int mCompletedFragment;

        public KwaiSocialUploadVideoTask(final String endPoint, final File file, final IntegerCallback callback,
                                         final ProgressHandler progressHandler) {
            this.mEndPoint = endPoint;
            this.mFile = file;
            this.mProgressHandler = progressHandler;
            this.mShareCallback = callback;
        }

        /**
         * A file below MIN_SEGMENT_SIZE is sent as one fragment. Otherwise the segment size is a
         * tenth of the file, clamped to MIN and MAX. A 60,000,000-byte file: a tenth is 6,000,000,
         * below MIN, so it is sent as 6 segments of 10,240,000 bytes, the last only 8,800,000. A
         * 200,000,000-byte file gives 10 segments of 20,000,000 bytes. A 1,000,000,000-byte file
         * exceeds the MAX bound, giving 20 segments of 51,200,000 bytes, the last 27,200,000.
         */
        public void start() {
            RequestBody[] requestBodies;
            long fileLength = mFile.length();
            long contentLengthPreRequest = 0;
            if (fileLength < MIN_SEGMENT_SIZE) {
                contentLengthPreRequest = fileLength;
                requestBodies = new RequestBody[1];
                requestBodies[0] = new UploadFileSegmentRequestBody(mFile, 0, contentLengthPreRequest,
                        mProgressHandler);
            } else {
                contentLengthPreRequest = MIN_SEGMENT_SIZE;
                long min = fileLength / 10;
                if (min >= MIN_SEGMENT_SIZE) {
                    contentLengthPreRequest = MAX_SEGMENT_SIZE;
                    if (min <= MAX_SEGMENT_SIZE) {
                        contentLengthPreRequest = min;
                    }
                }
                LogU.d(TAG, contentLengthPreRequest + "");
                // Ceiling division: one extra request is added when the file length is not an
                // exact multiple of the segment size.
                int requestTimes = (int) (fileLength / contentLengthPreRequest +
                        (fileLength % contentLengthPreRequest == 0 ? 0 : 1));
                requestBodies = new RequestBody[requestTimes];
                for (int i = 0; i < requestTimes; i++) {
                    long offset = i * contentLengthPreRequest;
                    // Every segment except possibly the last has the full size; the last takes
                    // whatever remains after its offset.
                    long contentLength = (i + 1) * contentLengthPreRequest <= fileLength ?
                            contentLengthPreRequest :
                            fileLength - offset;
                    RequestBody requestBody = new UploadFileSegmentRequestBody(mFile, offset,
                            contentLength, mProgressHandler);
                    requestBodies[i] = requestBody;
                }
            }
            // All fragment requests are queued at once and may finish in any order, each carrying
            // its index as fragment_id. Completion is detected by counting successes, not by
            // order.
            for (int i = 0; i < requestBodies.length; i++) {
                final RequestBody[] temp = requestBodies;
                PostRequest postRequest = OkGo.post("https://" + this.mEndPoint + "/api/upload/fragment"
                        + "?fragment_id=" + i + "&upload_token=" + mUploadToken)
                        .client(mShareClient)
                        .upRequestBody(requestBodies[i]);
                postRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject result = new JSONObject(response.body());
                            LogU.d(TAG, response.body());
                            int errCode = result.getInt(KEY_RESULT);
                            if (errCode == SUCCESS) {
                                // The lock guards the increment so that exactly one callback sees
                                // the final count. KWAI_ERR_PUBLISHING is then reported through
                                // onFailed to signal that all fragments have arrived and
                                // publishing has begun. The final result comes later from
                                // postPublish.
                                synchronized (KwaiSocialSingleton.this) {
                                    if (++mCompletedFragment == temp.length) {//判断视频是否上传完成
                                        mShareCallback.onFailed(KWAI_ERR_PUBLISHING);
                                        postComplete(temp.length);
                                    }
                                }
                            } else {
                                // A server error on one fragment reports that code and cancels the
                                // remaining fragment calls with userCancel false. The share
                                // callback can then receive further onFailed calls, carrying
                                // ERR_DEFAULT, from the cancelled fragments.
                                mShareCallback.onFailed(result.getInt(KEY_RESULT));
                                cancelShare(false);
                            }
                        } catch (Exception e) {
                            LogU.e(e.getMessage());
                            // Parse errors and transport errors follow the same rule: a cancel
                            // requested by the user is reported as ERR_USER_CANCEL, and anything
                            // else as ERR_DEFAULT.
                            if (isUserCancelUpload) {
                                mShareCallback.onFailed(ERR_USER_CANCEL);
                            } else {
                                mShareCallback.onFailed(ERR_DEFAULT);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (isUserCancelUpload) {
                            mShareCallback.onFailed(ERR_USER_CANCEL);
                        } else {
                            mShareCallback.onFailed(ERR_DEFAULT);
                        }
                    }
                });
            }
        }

        /**
         * Tells the server, through UploadFileApi, how many fragments make up the upload. The
         * request is tied to the lifecycle of whichever activity is on top at that moment.
         * Publishing is requested only after this call succeeds.
         */
        private void postComplete(final int fragmentLength) {

            LogU.d("postComplete mEndPoint=" + mEndPoint);

            LogU.d("postComplete mUploadToken33=" + mUploadToken.length());

            com.hjq.http.request.PostRequest postRequest =
                    EasyHttp.post(new ActivityLifecycle(ActivityUtils.getTopActivity()))
                            .api(new UploadFileApi(fragmentLength, mUploadToken));
            postRequest.request(new HttpCallback<Object>(new OnHttpListener() {
                @Override
                public void onSucceed(Object result) {
                    postPublish();
                }

                @Override
                public void onFail(Exception e) {
                    mShareCallback.onFailed(ERR_DEFAULT);
                }
            }));
        }

        /**
         * The access token, app id and upload token go in the URL query; the cover, caption and
         * stereo type go as form parts. stereo_type is SPHERICAL_VIDEO_360 for a panoramic share
         * and NOT_SPHERICAL_VIDEO otherwise.
         */
        private void postPublish() {
            String url = KWAI_OPEN_API_URL + "/openapi/photo/publish?" + KEY_ACCESS_TOKEN + "=" + mAccessToken.getToken()
                    + "&app_id=" + KWAI_APP_ID
                    + "&upload_token=" + mUploadToken;
            LogU.d("KwaiSocialSingleton", KWAI_OPEN_API_URL + "/openapi/photo/publish");
            String stereoType = "NOT_SPHERICAL_VIDEO";
            if (isPanoVideo) {
                stereoType = "SPHERICAL_VIDEO_360";
            }
            File coverFile = new File(VIDEO_COVER_PATH);
            LogU.i(TAG, "postPublish VIDEO_COVER_PATH=" + VIDEO_COVER_PATH);
            LogU.i(TAG, "postPublish mCoverBitmap=" + mCoverBitmap);
            LogU.i(TAG, "postPublish mFilePath=" + mFilePath);
            // If no cover was supplied and the video file exists, a micro thumbnail is taken from
            // the video. The PNG is then written to VIDEO_COVER_PATH. A failed write is only
            // logged, and the publish request is still sent.
            if (null == mCoverBitmap && FileUtils.checkFileExist(mFilePath)) {
                mCoverBitmap = ThumbnailUtils.createVideoThumbnail(mFilePath, MediaStore.Video.Thumbnails.MICRO_KIND);
            }
            try {
                FileUtils.savePNGImage(mCoverBitmap, coverFile.getAbsolutePath(), false);
            } catch (IOException e) {
                LogU.e(TAG, e.getMessage());
            }
            LogU.i(TAG, "postPublish coverFile=" + coverFile.exists());
            PostRequest postRequest = OkGo.post(url)
                    .client(mShareClient)
                    .params("cover", coverFile)
                    .params(KEY_CAPTION, mCaption)
                    .params("stereo_type", stereoType);
            postRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    LogU.d(response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int errCode = jsonObject.getInt(KEY_RESULT);
                        // This is the outcome of the whole share: within the share flow, this line
                        // is the only place where the share callback receives onSuccess.
                        if (errCode == SUCCESS) {
                            mShareCallback.onSuccess();
                        } else {
                            mShareCallback.onFailed(jsonObject.getInt(KEY_RESULT));
                        }
                    } catch (Exception e) {
                        LogU.e(e.getMessage());
                        mShareCallback.onFailed(ERR_DEFAULT);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    mShareCallback.onFailed(ERR_DEFAULT);
                }
            });
        }
    }

    /**
     * Both checks require a stored slot whose expiry is still in the future; a missing slot counts
     * as unavailable.
     */
    public boolean isPanoLiveAvailable() {
        return mKwaiPanoLive != null && mKwaiPanoLive.isAvailable();
    }

    public boolean isPlaneLiveAvailable() {
        return mKwaiPlaneLive != null && mKwaiPlaneLive.isAvailable();
    }

    /**
     * Updates memory and storage together; passing null empties the slot in both.
     */
    public void setKwaiLive(KwaiLive kwaiLive, boolean isPanoramic) {
        if (isPanoramic) {
            mKwaiPanoLive = kwaiLive;
        } else {
            mKwaiPlaneLive = kwaiLive;
        }
        LiveUtil.saveKwaiLiveParam(kwaiLive, isPanoramic, true);
    }

    /**
     * Turns byte counts into an integer percentage and calls onProgressChanged only when that
     * percentage changes. For a 1,024,000-byte file, 512,000 processed bytes give 50; further
     * writes stay at 50, firing nothing, until 522,240 bytes are reached.
     */
    public abstract static class ProgressHandler {
        private long mProcessedLength;
        private long mContentLength;
        private int mProgress;

        public ProgressHandler(long contentLength) {
            mContentLength = contentLength;
        }

        public long getProcessedLength() {
            return mProcessedLength;
        }

        /**
         * Synchronized on this handler, the same monitor writeTo locks before reading the total,
         * so read-add-set steps from parallel fragments do not interleave. onProgressChanged runs
         * while that lock is held, on whichever thread is writing the fragment.
         */
        public synchronized void setProcessedLength(long processedLength) {
            this.mProcessedLength = processedLength;
            long progress = processedLength * 100 / mContentLength;
            if (progress == this.mProgress) {
                return;
            }
            this.mProgress = (int) progress;
            onProgressChanged(this.mProgress);
        }

        public abstract void onProgressChanged(int progress);
    }
}
