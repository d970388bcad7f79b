/*
 * Describes an EasyHttp request to an upload-completion endpoint, whose URL is getHost joined with
 * getApi; it carries a fragment count and an upload token, and Bean holds the response's string
 * result.
 */
package com.sydalix.common.easyhttp.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public final class UploadFileApi implements IRequestServer, IRequestApi {
    private int fragment_count;
    private String upload_token;

    @Override
    public String getHost() {
        return "https://upload.kuaishouzt.com/";
    }

    @Override
    public String getApi() {
        return "api/upload/complete/";
    }

    /**
     * Both values are stored as given, with no check for a zero count or a null token.
     */
    public UploadFileApi(int fragment_count, String upload_token) {
        this.fragment_count = fragment_count;
        this.upload_token = upload_token;
    }

    public final static class Bean {

        private String result;
        public String getResult() {
            return result;
        }

    }
}
