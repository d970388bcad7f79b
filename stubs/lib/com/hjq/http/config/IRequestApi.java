// Stand-in for EasyHttp's com.hjq.http.config.IRequestApi (EasyHttp is not served by any registry).
package com.hjq.http.config;

/**
 * A request: its path under the server's host. The object's own fields (not static or transient)
 * are sent as the request's form parameters.
 */
public interface IRequestApi {
    String getApi();
}
