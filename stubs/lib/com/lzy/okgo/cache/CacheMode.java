// Stand-in for OkGo's com.lzy.okgo.cache.CacheMode (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.cache;

/** How a request uses the response cache. */
public enum CacheMode {
    /** No cache is read or written. */
    NO_CACHE,
    /** A GET response is cached; when the request fails, the cached one is delivered through onCacheSuccess. */
    REQUEST_FAILED_READ_CACHE
}
