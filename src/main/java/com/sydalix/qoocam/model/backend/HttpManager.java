/*
 * Fetches music, template, camera tutorial and advertising lists over HTTP through OkGo from a
 * base server URL that callers can change. Each public getter builds its query parameters, picks
 * its endpoint URL and a matching parser from ParserSet, then calls getRemoteData. getRemoteData
 * wraps the parser in an OkGo callback and forwards results to the caller's ResultCallBack.
 * getUrlResource adds the language parameter and sends a GET that falls back to the cache on
 * failure. The first getInstance call also replaces OkGo's shared client with one carrying the
 * timeout interceptor.
 */
package com.sydalix.qoocam.model.backend;

import com.sydalix.common.io.EncryptJsonParser;
import com.sydalix.common.io.ResultCallBack;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.advertisement.AdvertisingSet;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.template.MusicSet;
import com.sydalix.qoocam.model.template.TemplateSet;
import com.sydalix.qoocam.model.tutorial.CameraTutorialSet;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpManager {

    private static final String URL_SERVICE = "/qoocamtemplate/v1/templates";
    private static final String URL_Advertising = "/advertisement/v1/project/%d/list/";
    private static final String URL_TUTORIAL_SERVICE = "/qoocamtemplate/v1/tutorial_video";
    private static final String URL_MUSIC_SERVICE = "/qoocamtemplate/v1/music";

    /**
     * Created lazily by getInstance, so the constructor, and with it the interceptor installation,
     * runs once per instance.
     */
    private static HttpManager mInstance;
    /**
     * Base prepended to every endpoint path; URLs are built at request time, so setServerUrl
     * affects only requests issued after it.
     */
    private String mServerUrl = "https://api.vendor.example";

    private HttpManager() {
        // Rebuilds OkGo's shared client with the interceptor added and installs it back, so every
        // OkGo request, not only those from this class, passes through DynamicConnectTimeout.
        OkHttpClient okHttpClient = OkGo.getInstance().getOkHttpClient();
        okHttpClient = okHttpClient.newBuilder()
                .addInterceptor(new DynamicConnectTimeout())
                .build();
        OkGo.getInstance().setOkHttpClient(okHttpClient);
    }

    public static HttpManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpManager();
        }
        return mInstance;
    }

    public void setServerUrl(String mServerUrl) {
        this.mServerUrl = mServerUrl;
    }

    public void cancelAll() {
        OkGo.getInstance().cancelAll();
    }

    private void getUrlResource(String URL, HttpParams SearchParams, AbsCallback absCallback) {
        // Mutates the caller's params: each request gets a language parameter added here.
        SearchParams.put("language", Util.parseNetworkLanguageCode());

        // Sets the cache mode on the shared OkGo instance: when the network request fails, OkGo
        // falls back to a cached response, which arrives in onCacheSuccess in getRemoteData.
        OkGo.getInstance().setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        try {
            // Tagged with the singleton, though cancelAll cancels all OkGo requests whatever their
            // tag.
            OkGo.<String>get(URL)
                    .tag(this)
                    .params(SearchParams)
                    .execute(absCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getPullTemplateUrl() {
        return mServerUrl + URL_SERVICE;
    }

    private String getCameraTutorialUrl() {
        return mServerUrl + URL_TUTORIAL_SERVICE;
    }

    private String getAdvertisingUrl() {
        // Fills the %d in the path with Constants.mCurPK, which must be an integral type; a value
        // of 12 gives /advertisement/v1/project/12/list/ after the server URL.
        return String.format(mServerUrl + URL_Advertising, Constants.mCurPK);
    }

    private String getMusicUrl() {
        return mServerUrl + URL_MUSIC_SERVICE;
    }

    private <E> void getRemoteData(String URL, HttpParams SearchParams, final
    EncryptJsonParser<E> JsonParser, final ResultCallBack<E> resultCallBack) {
        getUrlResource(URL, SearchParams, new AbsCallback<E>() {
            @Override
            public E convertResponse(Response response) throws Throwable {
                // Parses the whole body into the target type; the parser returns null when the
                // response code is not its success code, and that null is then delivered to
                // onSuccess as the body.
                return JsonParser.parseData(response.body().string());
            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<E> response) {
                // A cached body reached after a failed request is reported as a normal success, so
                // callers get the same onSuccess for cached and fresh data.
                super.onCacheSuccess(response);
                if (resultCallBack != null)
                    resultCallBack.onSuccess(response.body());
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<E> response) {
                if (resultCallBack != null)
                    resultCallBack.onSuccess(response.body());
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<E> response) {
                super.onError(response);
                // The caller's onError takes no arguments, so no error details are passed on.
                if (resultCallBack != null)
                    resultCallBack.onError();
            }
        });
    }

    public void getMusicData(ResultCallBack<MusicSet> resultCallBack) {
        HttpParams params = new HttpParams();
        getRemoteData(getMusicUrl(), params, new ParserSet.MusicParser(), resultCallBack);
    }

    public void getTempalteData(int pullPage, ResultCallBack<TemplateSet> resultCallBack, String cameraCode) {
        HttpParams params = new HttpParams();
        // Asks for pages of up to 100 items; pullPage selects which page.
        params.put("limit", 100);
        params.put("page", pullPage);
        params.put("app_version", Util.getAppVersionNumber());
        params.put("platform", "Android");
        params.put("camera", cameraCode);
        getRemoteData(getPullTemplateUrl(), params, new ParserSet.TemplateParser(), resultCallBack);
    }

    public void getCameraTutorialData(int pullPage, ResultCallBack<CameraTutorialSet> resultCallBack,
                                      String cameraCode) {
        HttpParams params = new HttpParams();
        params.put("limit", 100);
        params.put("page", pullPage);
        params.put("platform", "Android");
        params.put("camera", cameraCode);
        getRemoteData(getCameraTutorialUrl(), params, new ParserSet.CameraTutorialParser(), resultCallBack);
    }

    public void getAdvertisingData(int pullPage, ResultCallBack<AdvertisingSet> resultCallBack) {
        HttpParams params = new HttpParams();
        params.put("limit", 100);
        params.put("page", pullPage);
        getRemoteData(getAdvertisingUrl(), params, new ParserSet.AdvertisingParser(), resultCallBack);
    }

    // Gives the warranty info request longer connect, read and write timeouts.
    static class DynamicConnectTimeout implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String requestUrl = request.url().toString();
            // A plain substring test on the full URL, so any request whose URL contains this path
            // gets the 30-second timeouts; all other requests keep the client defaults.
            if (requestUrl.contains("/cms/v1/warranty/info-app")) {
                return chain
                        .withConnectTimeout(30, TimeUnit.SECONDS)
                        .withReadTimeout(30, TimeUnit.SECONDS)
                        .withWriteTimeout(30, TimeUnit.SECONDS)
                        .proceed(request);
            } else {
                return chain.proceed(request);
            }
        }
    }
}
