package com.sydalix.common.easyhttp.server;

import com.hjq.http.config.IRequestServer;
import com.sydalix.network.ApiHostUtils;

/**
 * The release server EasyHttp requests go to: the app's current backend host.
 */
public class ReleaseServer implements IRequestServer {

    @Override
    public String getHost() {
        return ApiHostUtils.getCurrentHost();
    }
}
