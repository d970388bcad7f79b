// Stand-in for EasyHttp's com.hjq.http.EasyConfig (EasyHttp is not served by any registry).
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import okhttp3.OkHttpClient;

/** The settings every EasyHttp request uses, made active by into(). */
public final class EasyConfig {
    private static volatile EasyConfig sConfig;

    private final OkHttpClient client;
    private IRequestServer server;
    private IRequestHandler handler;
    private boolean logEnabled = true;
    private int retryCount;
    private long retryTime = 2000;

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig.with(client)...into() was not called");
        }
        return sConfig;
    }

    public EasyConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
        return this;
    }

    public EasyConfig setRetryCount(int count) {
        if (count < 0) {
            throw new IllegalArgumentException("retry count must be >= 0");
        }
        this.retryCount = count;
        return this;
    }

    public EasyConfig setRetryTime(long milliseconds) {
        if (milliseconds < 0) {
            throw new IllegalArgumentException("retry time must be >= 0");
        }
        this.retryTime = milliseconds;
        return this;
    }

    /**
     * Only the client is checked here; EasyHttp's into() also rejects a missing server or handler,
     * so a setup without them is accepted here but fails with the library.
     */
    public void into() {
        if (client == null) {
            throw new IllegalArgumentException("the OkHttpClient must not be null");
        }
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public IRequestServer getServer() {
        return server;
    }

    public IRequestHandler getHandler() {
        return handler;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryTime() {
        return retryTime;
    }
}
