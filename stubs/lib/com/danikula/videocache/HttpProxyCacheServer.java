// Stand-in for AndroidVideoCache's com.danikula.videocache.HttpProxyCacheServer (not served by any registry).
package com.danikula.videocache;

import android.content.Context;

/**
 * The app only asks it for the URL to play; this stand-in runs no local caching proxy, so the
 * player gets the original URL and streams it directly.
 */
public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
