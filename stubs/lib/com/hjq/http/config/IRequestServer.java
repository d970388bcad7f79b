// Stand-in for EasyHttp's com.hjq.http.config.IRequestServer (EasyHttp is not served by any registry).
package com.hjq.http.config;

/** The server requests go to: its base URL. A request api that is also a server names its own host. */
public interface IRequestServer {
    String getHost();
}
