/*
 * Sends HTTP requests described by Request objects and, for simple calls, reads the whole response
 * as text. httpRequest opens a connection, prefixing HOST when the URL is relative, copies the
 * request headers and sets Content-Length from the UTF-8 body; it writes the body only for POST.
 * fetchSimpleData builds on it, reading the response line by line and then disconnecting.
 */
package com.sydalix.unicorn.http;

import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.cmdengin.Request;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpClient {

    private static final String TAG = "HttpClient";
    /**
     * Prefixed to request URLs that do not start with "http". The system property
     * "sydalix.camera.http" replaces the camera's address (e.g. a camera stand-in on this machine).
     */
    private final static String HOST = System.getProperty("sydalix.camera.http", "http://192.168.1.1:80");

    /**
     * Returns a StringBuilder holding each response line followed by '\n', or null when no
     * connection was made or the input stream could not be opened. If a later read fails, the text
     * read so far is returned. A non-null connection is disconnected in every case.
     */
    public static Object fetchSimpleData(Request request) {

        LogU.d(TAG, "fetchSimpleData API URL: " + request);

        HttpURLConnection conn = httpRequest(request);
        if (conn == null) {
            LogU.e(TAG, " connection failed " + request);
            return null;
        }

        StringBuilder sb = null;
        try {

            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            sb = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line).append('\n');
            }
            in.close();
            LogU.d(TAG, "API response :" + sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            LogU.d(TAG, "fetchSimpleData close connection ");
            conn.disconnect();
        }

        return sb;
    }

    /**
     * Errors after the connection is opened are only printed, so the partly set up connection is
     * still returned. Null comes back only when opening fails, and callers must check for it.
     */
    public static HttpURLConnection httpRequest(Request request) {
        HttpURLConnection conn = null;
        try {
            String url = request.getUrl();
            // Any URL not beginning with "http" is treated as a path on HOST, e.g. "/cmd" becomes
            // HOST + "/cmd".
            if (!url.startsWith("http")) {
                url = HOST + url;
            }

            conn = (HttpURLConnection) new URL(url).openConnection();
            LogU.d("test_send", "===request==" + request);
            if (request.getHeader() != null) {
                for (Map.Entry<String, String> entry : request.getHeader()
                        .entrySet()) {
                    LogU.d(TAG, "httpRequest Key = " + entry.getKey()
                            + ", Value = " + entry.getValue());
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // The body is sent as UTF-8 bytes, so the length is the encoded byte count.
            byte[] body = request.getBody().getBytes(StandardCharsets.UTF_8);
            conn.setRequestProperty("Content-Length",
                    String.valueOf(body.length));
            conn.setRequestMethod(request.getMethod());
            conn.setDefaultUseCaches(false);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            // Output is enabled and the body written only for POST; other methods still carry the
            // Content-Length header. The 60-second connect timeout is also set only for POST.
            if ("POST".equals(request.getMethod())) {
                conn.setDoOutput(true);
                conn.setConnectTimeout(60 * 1000);
                DataOutputStream dos = new DataOutputStream(
                        conn.getOutputStream());
                dos.write(body);
                dos.flush();
                dos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }

}
