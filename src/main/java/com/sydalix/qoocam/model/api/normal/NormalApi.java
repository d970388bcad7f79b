/*
 * Uploads user feedback, optionally with a zip of recent log files, to the CMS backend chosen by
 * the stored API ID. The constructor selects one Api implementation the same way CameraApi does,
 * and feedback() appends its path to that implementation's cmsUrl(). The zip is created and
 * attached when feedback() is called, while the multipart post runs only on subscription; a
 * doOnNext step then removes the zip once the server answers with code 0. Unparseable replies
 * become a DefaultResp carrying ApiConstants.ERR_DEFAULT instead of an error.
 */
package com.sydalix.qoocam.model.api.normal;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sydalix.common.log.LogFileHelper;
import com.sydalix.qoocam.model.api.resp.DefaultResp;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.utils.CrashUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NormalApi {

    private static final String ENV_PRE = "pre_release";
    private static final String ENV_RELEASE = "release";
    private static final String API_ENV = ENV_RELEASE;
    /**
     * Stays null when the stored ID is not 0, 1 or 2, in which case feedback() fails at
     * api.cmsUrl().
     */
    public Api api;

    public NormalApi() {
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
     * params become multipart form fields; the log zip, when present, goes in the "file" part.
     */
    public Observable<DefaultResp<String>> feedback(boolean hasLog, Map<String, String> params) {
        String cmsUrl = api.cmsUrl();
        String url = cmsUrl + "/log/v2/collect";
        PostRequest<DefaultResp<String>> post = OkGo.<DefaultResp<String>>post(url)
                .headers("Tenant-ID", "")
                .isMultipart(true)
                .params(params);
        File zipFile = null;
        if (hasLog) {
            // The zip is built now, on the caller's thread and before any subscription, so if the
            // Observable is never subscribed nothing here deletes it.
            File logZip = LogFileHelper.zipRecentLogFiles(7);
            // A null, missing or zero-length zip is skipped, so the feedback is sent without an
            // attachment rather than with an empty file.
            if (logZip != null && logZip.exists() && logZip.length() > 0) {
                zipFile = logZip;
                List<File> logFile = new ArrayList<>();
                logFile.add(logZip);
                post = post.addFileParams("file", logFile);
            }
        }
        // only the uploaded zip is deleted after a successful response
        final File finalZipFile = zipFile;

        return post
                .converter(response -> {
                    String json = response.body().string();
                    DefaultResp<String> result;
                    try {
                        result = new Gson()
                                .fromJson(json, new TypeToken<DefaultResp<String>>() {
                                }.getType());
                    } catch (JsonSyntaxException e) {
                        // A body that is not valid JSON for DefaultResp is logged and turned into
                        // a response with ERR_DEFAULT, the parser message and the raw body as
                        // result, so subscribers still receive a value; its code is not 0, so the
                        // zip is kept.
                        CrashUtil.INSTANCE.logException(e, "feedback exception");
                        result = new DefaultResp<>();
                        result.setCode(NormalApi.ApiConstants.ERR_DEFAULT);
                        result.setMsg(e.getMessage());
                        result.setResult(json);
                    }
                    return result;
                })
                .adapt(new ObservableResponse<>())
                .map(Response::body)
                .doOnNext(resp -> {
                    // Success here means code 0, not ApiConstants.CODE_SUCCESS; any other code, or
                    // an error in the stream, leaves the zip on disk.
                    if (resp != null && resp.getCode() == 0 && finalZipFile != null) {
                        LogFileHelper.deleteZipFile(finalZipFile);
                    }
                });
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
            // While API_ENV is ENV_RELEASE this returns the same host as ReleaseApi.cmsUrl(); the
            // other host is used only when API_ENV holds a different value.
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
     * Host configuration chosen by the constructor; feedback() reads only cmsUrl() from it.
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
