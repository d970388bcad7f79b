package com.sydalix.qoocam.model.api.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.model.api.bean.LoginResult;
import com.sydalix.qoocam.model.api.bean.UserInfoBean;
import com.sydalix.qoocam.model.api.bean.UserInfoResult;
import com.sydalix.qoocam.model.api.bean.WechatLoginResult;
import com.sydalix.qoocam.model.api.resp.DefaultResp;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.util.HMAC;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.AccountCommand;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * The vendor account service: login, registration, profile, password, wechat binding, upload
 * tokens and the cloud album. Every request runs on the io scheduler and answers on the main
 * thread, so callers touch their views in the subscriber. Requests that need a signed-in user send
 * the stored access token; an expired token answers 90005, after which the caller refreshes it with
 * updateToken and replays its request.
 */
public class AccountApi {

    private static final String ENV_PRE = "pre_release";
    private static final String ENV_RELEASE = "release";
    private static final String API_ENV = ENV_RELEASE;
    public Api api;

    private final Gson mGson = new Gson();

    /**
     * The cloud storage's upload client for the tokens loadUptoken hands out. In the test setting
     * (API ID 2) it uploads over HTTP to the test up host; otherwise the storage finds its up host.
     */
    public static UploadManager newUploadManager() {
        if (SettingSharedPreferences.getApiID() != 2) {
            return new UploadManager();
        }
        return new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{"up-test.vendor.example"})).useHttps(false).build());
    }

    /**
     * The API ID is read once per instance. Only IDs 0, 1 and 2 assign api.
     */
    public AccountApi() {
        int env = SettingSharedPreferences.getApiID();
        switch (env) {
            case 0:
                api = new ReleaseApi();
                break;
            case 1:
                api = new PreReleaseApi();
                break;
            case 2:
                api = new TestApi();
                break;
        }
    }

    /**
     * Signs "key=value" pairs joined by "&", in the map's (sorted) order, with HMAC-SHA1 and the app
     * secret. Empty values are skipped. Without an app secret there is nothing to sign with, and
     * the sign is left empty.
     */
    public String getSign(Map<String, String> map) {
        String appSecret = api.appSecret();
        if (TextUtils.isEmpty(appSecret)) {
            return "";
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                content.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
        }
        if (content.length() == 0) {
            return "";
        }
        return HMAC.hmacSha1Encrypt(content.substring(0, content.length() - 1), appSecret);
    }

    public String getErrorStringByCode(int code) {
        return AccountErrorCodeManager.getInstance().getErrorByCode(code);
    }

    // ---- verification codes ----

    public Observable<Integer> sendPhoneVerificationCode(Map<String, String> params) {
        return code(post("/ums/v1/captcha/phone", params, false, STRING));
    }

    public Observable<Integer> sendEmailRegisterVerificationCode(Map<String, String> params) {
        return code(post("/ums/v1/captcha/email", params, false, STRING));
    }

    public Observable<Integer> sendForgetPwdVerificationCode(Map<String, String> params) {
        return code(post("/ums/v1/captcha/reset", params, false, STRING));
    }

    public Observable<Integer> sendReplacePhoneVerificationCode(Map<String, String> params) {
        return code(post("/ums/v1/captcha/change-phone", params, true, STRING));
    }

    public Observable<Integer> sendReplaceEmailVerificationCode(Map<String, String> params) {
        return code(post("/ums/v1/captcha/change-email", params, true, STRING));
    }

    /**
     * Checks a code sent for "tag"; the result holds the "key" that the following step sends.
     */
    public Observable<DefaultResp<LinkedTreeMap<String, String>>> checkCode(Map<String, String> params) {
        return post("/ums/v1/captcha/check", params, false, STRING_MAP);
    }

    // ---- login and registration ----

    public Observable<DefaultResp<LoginResult>> loginByPhone(Map<String, String> params) {
        return post("/ums/v1/login/phone", params, false, LOGIN);
    }

    public Observable<DefaultResp<LoginResult>> loginByAccount(Map<String, String> params) {
        return post("/ums/v1/login/password", params, false, LOGIN);
    }

    public Observable<DefaultResp<LoginResult>> registerAndLogin(Map<String, String> params) {
        return post("/ums/v1/register", params, false, LOGIN);
    }

    /**
     * Registers the e-mail whose code was checked ("key") with a password, and logs in.
     */
    public Observable<DefaultResp<LoginResult>> registerEmail(Map<String, String> params) {
        return post("/ums/v1/register/email", params, false, LOGIN);
    }

    public Observable<DefaultResp<WechatLoginResult>> loginByWechat(Map<String, String> params) {
        return post("/ums/v1/wechat/login", params, false, WECHAT_LOGIN);
    }

    public Observable<DefaultResp<WechatLoginResult>> bindPhone(Map<String, String> params) {
        return post("/ums/v1/wechat/bind-phone", params, false, WECHAT_LOGIN);
    }

    public Observable<DefaultResp<WechatLoginResult>> combinePhoneWechat(Map<String, String> params) {
        return post("/ums/v1/wechat/combine", params, false, WECHAT_LOGIN);
    }

    /**
     * Refreshes the access token with the stored refresh token; the result holds "access_token".
     * 90023 means the refresh token has expired too.
     */
    public Observable<DefaultResp<LinkedTreeMap<String, String>>> updateToken() {
        Map<String, String> params = new java.util.TreeMap<>();
        params.put("refresh_token", KDAccountSingleton.getInstance().getRefreshToken());
        return post("/ums/v1/token/refresh", params, false, STRING_MAP);
    }

    /**
     * Refreshes the token, stores it and replays the command. A refused refresh (90023 or no
     * result) reports onLoginAgain; any other code onError.
     */
    public Disposable updateToken(AccountCommand command, UpdateTokenCallback callback) {
        return updateToken().subscribe(resp -> {
            switch (resp.getCode()) {
                case 200:
                    if (resp.getResult() != null) {
                        KDAccountSingleton.getInstance().updateToken(resp.getResult().get("access_token"));
                        command.execute();
                    } else {
                        callback.onLoginAgain();
                    }
                    break;
                case 90023:
                    callback.onLoginAgain();
                    break;
                default:
                    callback.onError(resp.getCode());
                    break;
            }
        }, e -> {
            LogU.e(e);
            callback.onError(ApiConstants.ERR_NETWORK);
        });
    }

    // ---- the signed-in user ----

    public Observable<DefaultResp<UserInfoResult>> loadUserInfo() {
        return get("/ums/v1/user/info", KDAccountSingleton.getInstance().getAccessToken(), USER_INFO);
    }

    /**
     * The user that the given (new) access token belongs to.
     */
    public Observable<DefaultResp<UserInfoBean>> getUserInfo(String token) {
        return get("/ums/v1/user/info", "Bearer " + token, USER_BEAN);
    }

    public Observable<Integer> changeUserInfo(Map<String, String> params) {
        return code(post("/ums/v1/user/update", params, true, STRING));
    }

    public Observable<Integer> deleteUser(Map<String, String> params) {
        return code(post("/ums/v1/user/delete", params, true, STRING));
    }

    public Observable<Integer> verifyPhone(Map<String, String> params) {
        return code(post("/ums/v1/user/phone", params, true, STRING));
    }

    public Observable<Integer> changePhone(Map<String, String> params) {
        return code(post("/ums/v1/user/phone/bind", params, true, STRING));
    }

    public Observable<Integer> replaceUserEmail(Map<String, String> params) {
        return code(post("/ums/v1/user/email", params, true, STRING));
    }

    public Observable<Integer> bindPwd(Map<String, String> params) {
        return code(post("/ums/v1/password/set", params, true, STRING));
    }

    public Observable<Integer> changePwd(Map<String, String> params) {
        return code(post("/ums/v1/password/change", params, true, STRING));
    }

    /**
     * Sets a new password with the "key" from a checked reset code; needs no login.
     */
    public Observable<Integer> resetPwd(Map<String, String> params) {
        return code(post("/ums/v1/password/reset", params, false, STRING));
    }

    public Observable<DefaultResp<UserInfoBean.Wechat>> bindWechat(Map<String, String> params) {
        return post("/ums/v1/wechat/bind", params, true, WECHAT);
    }

    public Observable<Integer> unbindWechat() {
        return code(post("/ums/v1/wechat/unbind", new java.util.TreeMap<String, String>(), true, STRING));
    }

    // ---- uploads and the cloud album ----

    /**
     * A storage upload token for the "policy"; the result holds uptoken, domain and path.
     */
    public Observable<DefaultResp<Object>> loadUptoken(Map<String, String> params) {
        return post("/ums/v1/upload/token", params, true, OBJECT);
    }

    public Observable<DefaultResp<Object>> checkFileAlreadyUploaded(Map<String, String> params) {
        return post("/cloud/v1/resource/check", params, true, OBJECT);
    }

    public Observable<DefaultResp<Object>> saveResourceInfo(Map<String, Object> params) {
        return post("/cloud/v1/resource/save", params, true, OBJECT);
    }

    /**
     * A share pin for a resource; the result holds pin and, when asked for, psw and exp.
     */
    public Observable<DefaultResp<Object>> generateResourcePin(Map<String, Object> params) {
        return post("/cloud/v1/resource/pin", params, true, OBJECT);
    }

    /**
     * The cloud album of the given "type"; the result is a list of resources.
     */
    public Observable<DefaultResp<Object>> loadCloudAlbum(Map<String, String> params) {
        return post("/cloud/v1/album", params, true, OBJECT);
    }

    public Observable<DefaultResp<Object>> deleteCloudAlbum(Map<String, Object> params) {
        return post("/cloud/v1/album/delete", params, true, OBJECT);
    }

    /**
     * The free space of the cloud album, in bytes.
     */
    public Observable<DefaultResp<Long>> loadCloudUsableCapa() {
        return get("/cloud/v1/capacity", KDAccountSingleton.getInstance().getAccessToken(), LONG);
    }

    /**
     * The special-effect videos offered for download: a list of maps with a "link".
     */
    public Observable<DefaultResp<List<Map<String, String>>>> loadMp4Effect() {
        return get("/cloud/v1/effects", null, EFFECTS);
    }

    // ---- transport ----

    private static final Type STRING = new TypeToken<DefaultResp<String>>() {
    }.getType();
    private static final Type OBJECT = new TypeToken<DefaultResp<Object>>() {
    }.getType();
    private static final Type STRING_MAP = new TypeToken<DefaultResp<LinkedTreeMap<String, String>>>() {
    }.getType();
    private static final Type LOGIN = new TypeToken<DefaultResp<LoginResult>>() {
    }.getType();
    private static final Type WECHAT_LOGIN = new TypeToken<DefaultResp<WechatLoginResult>>() {
    }.getType();
    private static final Type WECHAT = new TypeToken<DefaultResp<UserInfoBean.Wechat>>() {
    }.getType();
    private static final Type USER_INFO = new TypeToken<DefaultResp<UserInfoResult>>() {
    }.getType();
    private static final Type USER_BEAN = new TypeToken<DefaultResp<UserInfoBean>>() {
    }.getType();
    private static final Type LONG = new TypeToken<DefaultResp<Long>>() {
    }.getType();
    private static final Type EFFECTS = new TypeToken<DefaultResp<List<Map<String, String>>>>() {
    }.getType();

    private static Observable<Integer> code(Observable<? extends DefaultResp<?>> resp) {
        return resp.map(DefaultResp::getCode);
    }

    /**
     * POSTs the params as JSON; a request that needs the user carries the stored access token.
     */
    private <T> Observable<DefaultResp<T>> post(String path, Map<String, ?> params, boolean auth, Type type) {
        Request<DefaultResp<T>, ?> request = OkGo.<DefaultResp<T>>post(api.baseUrl() + path)
                .upJson(mGson.toJson(params));
        return send(request, auth ? KDAccountSingleton.getInstance().getAccessToken() : null, type);
    }

    private <T> Observable<DefaultResp<T>> get(String path, String authorization, Type type) {
        return send(OkGo.<DefaultResp<T>>get(api.baseUrl() + path), authorization, type);
    }

    /**
     * A body that is not the expected JSON becomes a response with code ERR_DEFAULT, so the
     * subscriber gets an item and shows the generic message.
     */
    private <T> Observable<DefaultResp<T>> send(Request<DefaultResp<T>, ?> request, String authorization, Type type) {
        if (authorization != null) {
            request.headers("Authorization", authorization);
        }
        request.converter(response -> {
            String json = response.body().string();
            DefaultResp<T> resp;
            try {
                resp = mGson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
                resp = null;
            }
            if (resp == null) {
                resp = new DefaultResp<>();
                resp.setCode(ApiConstants.ERR_DEFAULT);
                resp.setMsg(json);
            }
            return resp;
        });
        Observable<Response<DefaultResp<T>>> responses = request.adapt(new ObservableResponse<DefaultResp<T>>());
        return responses
                .map(Response::body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * With API_ENV fixed to release, each method here takes its else branch.
     */
    public static class ReleaseApi implements Api {

        @Override
        public String baseUrl() {
            if (API_ENV.equals(ENV_PRE)) {
                return "https://vums-pre.vendor.example";
            } else {
                return "https://vums.vendor.example";
            }
        }

        @Override
        public String appID() {
            return "";
        }

        @Override
        public String appSecret() {
            return "";
        }
    }

    private static class PreReleaseApi implements Api {
        @Override
        public String baseUrl() {
            return "https://vums-pre.vendor.example";
        }

        @Override
        public String appID() {
            return "";
        }

        @Override
        public String appSecret() {
            return "";
        }
    }

    private static class TestApi implements Api {

        @Override
        public String baseUrl() {
            return "http://vums-test.vendor.example";
        }

        @Override
        public String appID() {
            return "";
        }

        @Override
        public String appSecret() {
            return "";
        }
    }

    public interface Api {
        String baseUrl();

        String appID();

        String appSecret();
    }

    public interface ApiConstants {
        int ERR_DEFAULT = -1;
        int ERR_NETWORK = 90010;
        int CODE_SUCCESS = 200;
    }

    /**
     * How updateToken(command, callback) ends when it does not replay the command.
     */
    public interface UpdateTokenCallback {
        void onError(int code);

        void onLoginAgain();
    }
}
