package com.sydalix.unicorn.cmdengin;

import java.net.HttpURLConnection;

/**
 * Reads the HTTP connection HttpCommandManager opened for a command (null when opening failed).
 */
public interface IHttpResponseReceiver {
    Object receiveResponse(HttpURLConnection conn);
}
