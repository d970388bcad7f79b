package com.bytedance.android.openlive.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Douyin open-live SDK's network layer (the SDK is not served). It sends one
 * blocking HTTP request: the URL already carries the query, the headers go on as given, and a POST
 * has an empty body. It answers with the reply body (error replies included), or null when the
 * request could not be made.
 */
public class NetApi {
    private static final String TAG = "NetApi";
    private static final NetApi INSTANCE = new NetApi();

    public static NetApi getInstance() {
        return INSTANCE;
    }

    public String request(boolean post, String url, HashMap<String, String> queries, HashMap<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (post) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "request " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
