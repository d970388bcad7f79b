/*
 * Builds HTTP calls to the vendor's CMS backend for camera warranty activation and lookup,
 * firmware update checks and download-size probes. The constructor picks one Api implementation
 * from the stored API ID, and every request method appends its path to that implementation's
 * cmsUrl(), so the ID must select an implementation before any call. Request methods return RxJava
 * Observables built with OkGo: each installs a converter that reads the body as a string and
 * parses it with Gson, adapts the call to an Observable of Response, and maps it to the parsed
 * body. Firmware and insurance parsing fall back to empty objects on malformed JSON instead of
 * emitting an error.
 */
package com.sydalix.qoocam.model.api.camera;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.api.camera.bean.CamInsureInfo;
import com.sydalix.qoocam.model.api.camera.bean.FirmwareInfo;
import com.sydalix.qoocam.model.api.resp.DefaultResp;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.util.HMAC;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.LongConsumer;

import okhttp3.OkHttpClient;

public class CameraApi {

    private static final String ENV_PRE = "pre_release";
    private static final String ENV_RELEASE = "release";
    /**
     * Fixed at ENV_RELEASE; ReleaseApi and PreReleaseApi compare against it to choose their host,
     * so changing it changes what both of them return.
     */
    private static final String API_ENV = ENV_RELEASE;
    /**
     * Set once by the constructor; it stays null when the stored ID is not 0, 1 or 2, and then
     * every request method fails at api.cmsUrl().
     */
    public Api api;

    public CameraApi() {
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
     * Joins the map's non-empty entries as key=value pairs separated by '&', in the map's
     * iteration order, and HMAC-SHA1s that string with appSecret; for example {a=1, b=, c=x} signs
     * "a=1&c=x". Entries with null or empty values are left out entirely.
     */
    public String getSignNotLoggedIn(Map<String, String> map, String appSecret) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                content.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
        }
        // The substring drops the trailing '&'; if every value is empty the builder is empty and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        return HMAC.hmacSha1Encrypt(content.toString().substring(0, content.length() - 1), appSecret);
    }

    /**
     * Posts params as a JSON object body and emits the server's DefaultResp. The request is sent
     * only when the returned Observable is subscribed, and a body Gson cannot parse throws inside
     * the converter, reaching subscribers as an error rather than a value.
     */
    public Observable<DefaultResp<String>> activateCamera(Map<String, String> params) {
        String url = api.cmsUrl() + "/cms/v1/warranty/activate";
        String jsonData = new Gson().toJson(params);
        return OkGo.<DefaultResp<String>>post(url)
                .upJson(jsonData)
                .converter(response -> {
                    String json = response.body().string();
                    return new Gson().fromJson(json, new TypeToken<DefaultResp<String>>() {
                    }.getType());
                })
                .adapt(new ObservableResponse<>())
                .map(Response::body);
    }

    /**
     * Same JSON post as activateCamera, but it tolerates a response whose result field cannot be
     * read as a CamInsureInfo.
     */
    public Observable<DefaultResp<CamInsureInfo>> fetchCamInsureInfo(Map<String, String> params) {
        String url = api.cmsUrl() + "/cms/v1/warranty/info-app";
        Gson gson = new Gson();
        String jsonData = gson.toJson(params);
        return OkGo.<DefaultResp<CamInsureInfo>>post(url)
                .upJson(jsonData)
                .converter(response -> {
                    String json = response.body().string();
                    DefaultResp<CamInsureInfo> insureInfo;
                    try {
                        insureInfo = gson.fromJson(json, new TypeToken<DefaultResp<CamInsureInfo>>() {
                        }.getType());
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        // result is not an insurance object; keep code and message only
                        DefaultResp<String> resp = gson.fromJson(json, new TypeToken<DefaultResp<String>>() {
                        }.getType());
                        // The rebuilt response keeps code and message and gets a blank
                        // CamInsureInfo, so subscribers can call getResult() without a null check;
                        // if the second parse also fails, its JsonSyntaxException escapes the
                        // converter.
                        insureInfo = new DefaultResp<>();
                        insureInfo.setMsg(resp.getMsg());
                        insureInfo.setCode(resp.getCode());
                        insureInfo.setResult(new CamInsureInfo());
                    }
                    return insureInfo;
                })
                .adapt(new ObservableResponse<>())
                .map(Response::body);
    }

    /**
     * Returns null, not an Observable, when params has no title, so callers must check before
     * subscribing. A missing current_ver falls back to
     * SettingSharedPreferences.getLastQoocamEgoVersionCode() for EAGLE_DEVICE and to an empty
     * string for any other device type.
     */
    public Observable<FirmwareInfo> requireNewFirmware(Map<String, String> params) throws UnsupportedEncodingException {
        String url = api.cmsUrl() + "/app/v1/check/update";
        Gson gson = new Gson();
        String version = params.get("current_ver");
        String title = params.get("title");
        if (TextUtils.isEmpty(version)) {
            if (GlobalSetting.getInstance().getCommonEquipmentType() == GlobalSetting.EAGLE_DEVICE) {
                version = String.valueOf(SettingSharedPreferences.getLastQoocamEgoVersionCode());
            } else {
                version = "";
            }
        }
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        // The title is encoded into the URL by hand while the other parameters go through
        // params(); URLEncoder uses form encoding, which turns spaces into '+', so those become
        // %20, e.g. "A B" becomes "A+B" and then "A%20B".
        String queryUrl = String.format(url + "?title=%s", URLEncoder.encode(title, "UTF-8").replace("+", "%20"));
        return OkGo.<FirmwareInfo>get(queryUrl)
                .params("language", Util.parseNetworkLanguageCode())
                .params("p", "CAMERA")
                .params("current_ver", version)
                .params("app_version", Util.getAppVersionNumber())
                .headers("Tenant-ID", "")
                .cacheMode(CacheMode.NO_CACHE)
                .converter((response) -> {
                    String json = response.body().string();
                    LogU.i("api>",json);
                    FirmwareInfo firmwareInfo;
                    try {
                        firmwareInfo = gson.fromJson(json, new TypeToken<FirmwareInfo>() {
                        }.getType());
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        firmwareInfo = new FirmwareInfo();
                    }
                    return firmwareInfo;
                })
                .adapt(new ObservableResponse<>())
                .map(Response::body);
    }

    /**
     * Returns null unless both title and version_code are non-empty; the passed title is only
     * checked for presence, and the request always sends the fixed title "Cherry".
     */
    public Observable<FirmwareInfo> requireCherryFirmware(Map<String, String> params) {
        String url = api.cmsUrl() + "/app/v1/incremental/update";
        String title = params.get("title");
        String versionCode = params.get("version_code");
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(versionCode)) {
            return null;
        }
        return OkGo.<FirmwareInfo>get(url)
                .params("title", "Cherry")
                .params("version_code", versionCode)
                .params("language", Util.parseNetworkLanguageCode())
                .cacheMode(CacheMode.NO_CACHE)
                .converter((response) -> {
                    String json = response.body().string();
                    LogU.i("api>",json);
                    FirmwareInfo firmwareInfo;
                    try {
                        firmwareInfo = GsonUtils.fromJson(json, FirmwareInfo.class);
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        firmwareInfo = new FirmwareInfo();
                    }
                    return firmwareInfo;
                })
                .adapt(new ObservableResponse<>())
                .map(Response::body);
    }

    /**
     * Sends an asynchronous HEAD request and reports the Content-Length header as the file size
     * through callback, or any failure through errorCallback.
     */
    public void preDownloadGetFileSize(String downloadUrl, final LongConsumer callback, final Consumer<Throwable> errorCallback) {
        OkGo.<Long>head(downloadUrl)
                .execute(new AbsCallback<Long>() {

                    @Override
                    public void onError(Response<Long> response) {
                        super.onError(response);
                        errorCallback.accept(response.getException());
                    }

                    @Override
                    public Long convertResponse(okhttp3.Response response) throws Throwable {
                        // A missing header gives parseLong(null), and a non-numeric one fails the
                        // same way; OkGo routes the NumberFormatException to onError and so to
                        // errorCallback.
                        return Long.parseLong(response.header("Content-Length"));
                    }

                    @Override
                    public void onSuccess(Response<Long> response) {
                        callback.accept(response.body().longValue());
                    }
                });
    }

    /**
     * Blocking variant: runs the HEAD request on the calling thread with a client derived from
     * OkGo's shared client but limited to a 2-second call timeout. It returns the raw response,
     * which the caller must close to release the connection.
     */
    public okhttp3.Response preDownloadGetFileSize(String downloadUrl) throws IOException {
        return OkGo.head(downloadUrl)
                .client(new OkHttpClient.Builder(OkGo.getInstance().getOkHttpClient())
                        .callTimeout(2, TimeUnit.SECONDS)
                        .build())
                .execute();
    }

    public static class ReleaseApi implements Api {

        @Override
        public String baseUrl() {
            if (API_ENV.equals(ENV_PRE)) {
                return "";
            } else {
                return "";
            }
        }

        @Override
        public String cmsUrl() {
            // With API_ENV fixed to ENV_RELEASE this takes the else branch.
            if (API_ENV.equals(ENV_PRE)) {
                return "https://precms.camvendor.example";
            } else {
                return "https://api.camvendor.example";
            }
        }

        @Override
        public String appID() {
            if (API_ENV.equals(ENV_PRE)) {
                return "";
            } else {
                return "";
            }
        }

        @Override
        public String appSecret() {
            if (API_ENV.equals(ENV_PRE)) {
                return "";
            } else {
                return "";
            }
        }
    }

    private static class PreReleaseApi implements Api {
        @Override
        public String baseUrl() {
            if (API_ENV.equals(ENV_RELEASE)) {
                return "";
            } else {
                return "";
            }
        }

        @Override
        public String cmsUrl() {
            // The test is the reverse of ReleaseApi's: while API_ENV is ENV_RELEASE this returns
            // the same host as ReleaseApi.cmsUrl(), and the other host is returned only when
            // API_ENV holds a different value.
            if (API_ENV.equals(ENV_RELEASE)) {
                return "https://api.camvendor.example";
            } else {
                return "https://precms.camvendor.example";
            }
        }

        @Override
        public String appID() {
            if (API_ENV.equals(ENV_RELEASE)) {
                return "";
            } else {
                return "";
            }
        }

        @Override
        public String appSecret() {
            if (API_ENV.equals(ENV_RELEASE)) {
                return "";
            } else {
                return "";
            }
        }
    }

    private static class TestApi implements Api {

        @Override
        public String baseUrl() {
            return "";
        }

        @Override
        public String cmsUrl() {
            return "https://cms-test.camvendor.example";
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

    /**
     * Host configuration chosen by the constructor; the request methods in this class read only
     * cmsUrl() from it.
     */
    public interface Api {
        String baseUrl();

        String cmsUrl();

        String appID();

        String appSecret();
    }

    public interface ApiConstants {
        int ERR_DEFAULT = -1;
        int CODE_SUCCESS = 200;
    }
}
