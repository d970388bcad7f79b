// Stand-in for OkGo's com.lzy.okgo.request.base.BodyRequest (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.request.base;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A request with a body: a given RequestBody, else JSON (upJson), else a multipart form (files,
 * or isMultipart) or a url-encoded form of the params. isSpliceUrl also puts the params in the URL.
 */
@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    protected transient RequestBody requestBody;
    protected String json;
    protected boolean isMultipart = false;
    protected boolean isSpliceUrl = false;

    public BodyRequest(String url) {
        super(url);
    }

    public R isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return (R) this;
    }

    public R isSpliceUrl(boolean isSpliceUrl) {
        this.isSpliceUrl = isSpliceUrl;
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    public R addFileParams(String key, List<File> files) {
        params.putFileParams(key, files);
        return (R) this;
    }

    public R upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return (R) this;
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    public R upJson(org.json.JSONObject jsonObject) {
        this.json = jsonObject.toString();
        return (R) this;
    }

    protected abstract String method();

    protected RequestBody generateRequestBody() {
        if (requestBody != null) {
            return requestBody;
        }
        if (json != null) {
            return RequestBody.create(json, MEDIA_TYPE_JSON);
        }
        if (isMultipart || !params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.addFormDataPart(entry.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
                for (File file : entry.getValue()) {
                    // Every file part is sent as application/octet-stream under the file's own
                    // name, where OkGo guesses each part's content type from the file name.
                    builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(file, MEDIA_TYPE_STREAM));
                }
            }
            if (params.urlParamsMap.isEmpty() && params.fileParamsMap.isEmpty()) {
                // OkHttp's MultipartBody.Builder throws when build is called with no parts. With
                // isMultipart set and no params, this stub sends an empty body without a content
                // type instead.
                return RequestBody.create(new byte[0], null);
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                builder.add(entry.getKey(), value);
            }
        }
        return builder.build();
    }

    @Override
    public okhttp3.Request generateRequest() {
        HttpUrl httpUrl = isSpliceUrl ? urlWithParams() : HttpUrl.get(url);
        return requestBuilder(httpUrl).method(method(), generateRequestBody()).build();
    }
}
