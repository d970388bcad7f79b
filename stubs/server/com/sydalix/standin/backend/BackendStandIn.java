package com.sydalix.standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the vendor backend (a server the app talks to): a small in-process HTTP server on
 * 127.0.0.1 that answers the endpoints the app calls, computed from the JSON and media files in
 * its data folder (stubs/server/backend-data). The app reaches it through its own server setting
 * (the stored "hostUrl" = "test" and apiId = 2 select the test hosts) and the JVM hosts file
 * stubs/server/hosts, which maps those host names to this machine.
 *
 * Answers: the Retrofit envelope {"code":0,"msg":"ok","result":...} for the home data (templates,
 * tutorials, categories, samples, advertisements, launch page, music; the tutorial list with code
 * 200, as the app's tutorial check reads it), the app update check (top-level
 * fields, code 200), the camera firmware check ({@link FirmwareEndpoints}) and the feedback upload,
 * whose fields it keeps in {@link #feedback} and its files in
 * {@link #feedbackFiles} (one without a description is refused); over HTTP and,
 * once {@link #startHttps} ran, HTTPS.
 */
public class BackendStandIn {

    /** Base URL the data files name as ${base}. */
    public static final String BASE = "http://cms-test.test-host.example";

    private final File data;
    private final HttpServer server;
    /** The HTTPS side (cms-test.camvendor.example, NormalApi/CameraApi), when started. */
    private HttpsServer https;
    /** The feedback uploads received, newest last: form fields, with "file" holding the zip's size. */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** The files uploaded with the feedback (the log zips), newest last. */
    public final List<byte[]> feedbackFiles = new ArrayList<>();
    /** The app version code the update check offers; the app shows an update when it is newer. */
    public volatile int latestAppVersionCode;
    /** Ids of tutorials removed from the server after the app listed them: asked for by id, each is gone (404). */
    public final List<String> removedTutorials = new CopyOnWriteArrayList<>();
    /** The account service (users, codes, tokens): {@link AccountEndpoints}; users.json names those registered before. */
    public final AccountEndpoints accounts = new AccountEndpoints();
    /** The camera firmware check: {@link FirmwareEndpoints}. */
    private final FirmwareEndpoints firmware;

    public BackendStandIn(File data, int port) throws IOException {
        this.data = data;
        this.latestAppVersionCode = 0;
        this.firmware = new FirmwareEndpoints(data);
        try {
            accounts.load(new File(data, "users.json"));
        } catch (JSONException e) {
            throw new IOException("bad users.json", e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public BackendStandIn start() {
        server.start();
        return this;
    }

    /**
     * Also answers over HTTPS on the given port (443 for https://cms-test.camvendor.example). Its key
     * is the one in the PKCS12 store the build makes with keytool, which the test JVM also trusts
     * (javax.net.ssl.trustStore / trustStorePassword).
     */
    public BackendStandIn startHttps(int port) throws IOException {
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(context));
            https.setExecutor(Executors.newCachedThreadPool());
            https.createContext("/", this::handle);
            https.start();
            return this;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("no key for the HTTPS stand-in", e);
        }
    }

    public void stop() {
        server.stop(0);
        if (https != null) {
            https.stop(0);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/files/") && accounts.uploaded(path.substring("/files/".length())) != null) {
                // a file the cloud storage took (an avatar, an album upload)
                byte[] bytes = accounts.uploaded(path.substring("/files/".length()));
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } else if (path.startsWith("/files/")) {
                file(exchange, new File(data, path.substring("/files/".length())));
            } else if (path.equals("/") && "POST".equals(exchange.getRequestMethod())) {
                // the cloud storage's form upload, answered with the request id header that service sends
                List<byte[]> files = new ArrayList<>();
                JSONObject answer = accounts.formUpload(multipart(exchange, files), files.isEmpty() ? null : files.get(0));
                int status = (Integer) answer.remove("status");
                byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.getResponseHeaders().set("X-Reqid", "standin-" + System.nanoTime());
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } else if (path.equals("/qoocamtemplate/v1/launchpage")) {
                json(exchange, ok(launchPage()));
            } else if (path.equals("/qoocamtemplate/v1/templates")) {
                JSONArray all = load("templates.json");
                json(exchange, ok(new JSONObject().put("count_total", all.length())
                        .put("template", page(all, query))));
            } else if (path.equals("/qoocamtemplate/v1/tutorial/categories")) {
                JSONArray all = load("tutorial_categories.json");
                json(exchange, ok(new JSONObject().put("count", all.length()).put("page", 1)
                        .put("limit", all.length()).put("data", all)));
            } else if (path.equals("/qoocamtemplate/v1/tutorial_video")) {
                // code 200, which the app's tutorial check (ParserSet.CameraTutorialParser) takes as success
                JSONArray all = byCategory(load("tutorial_videos.json"), query.get("category_id"));
                json(exchange, ok(new JSONObject().put("count_total", all.length())
                        .put("tutorial_video", page(all, query))).put("code", 200));
            } else if (path.matches("/qoocamtemplate/v1/tutorial/\\d+")) {
                // one tutorial (the player asks for it by id): 404 once it is gone from the data or removed
                String id = path.substring(path.lastIndexOf('/') + 1);
                JSONObject video = removedTutorials.contains(id) ? null : byId(load("tutorial_videos.json"), id);
                json(exchange, video == null ? new JSONObject().put("code", 404).put("msg", "deleted") : ok(video));
            } else if (path.equals("/qoocamtemplate/v1/sample/resources")) {
                JSONArray all = load("samples.json");
                json(exchange, ok(new JSONObject().put("count", all.length()).put("data", page(all, query))
                        .put("limit", intOf(query.get("limit"), all.length())).put("page", intOf(query.get("page"), 1))));
            } else if (path.equals("/qoocamtemplate/v1/music")) {
                JSONArray all = load("music.json");
                json(exchange, ok(new JSONObject().put("count", all.length()).put("data", page(all, query))));
            } else if (path.matches("/advertisement/v1/project/\\d+/list/?")) {
                JSONArray all = load("advertisements.json");
                json(exchange, ok(new JSONObject().put("count", all.length()).put("data", page(all, query))));
            } else if (path.equals("/app/v1/check/update") && isAppUpdateCheck(query)) {
                json(exchange, new JSONObject().put("code", 200).put("version_code", latestAppVersionCode)
                        .put("version_name", "9.9." + latestAppVersionCode).put("description", "A newer app")
                        .put("release_uri", BASE + "/files/app.apk"));
            } else if (path.equals("/log/v2/collect") && "POST".equals(exchange.getRequestMethod())) {
                Map<String, String> fields = multipart(exchange, feedbackFiles);
                String description = fields.get("description");
                if (description == null || description.trim().isEmpty()) {
                    json(exchange, new JSONObject().put("code", 400).put("msg", "description is required"));
                } else {
                    synchronized (feedback) {
                        feedback.add(fields);
                    }
                    json(exchange, new JSONObject().put("code", 0).put("msg", "ok").put("result", "stored"));
                }
            } else if (firmware.handle(exchange, path, query)) {
                // answered by the firmware check
            } else if (accounts.handle(exchange, path)) {
                // answered by the account endpoints
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /**
     * The app's own update check (CheckUpdateNew), as it arrives: its URL holds the title "QooCam 2022"
     * unencoded, and the JVM's HttpURLConnection sends that space as is, so the request line ends the
     * path at it and only "title=QooCam" comes through (an encoding client sends the whole query,
     * with p=android). A firmware check names its current_ver.
     */
    private static boolean isAppUpdateCheck(Map<String, String> query) {
        String title = query.get("title");
        boolean cut = "QooCam".equals(title) && query.size() == 1;
        return !query.containsKey("current_ver") && (cut
                || ("QooCam 2022".equals(title) && "android".equals(query.get("p"))));
    }

    private JSONArray launchPage() throws IOException, JSONException {
        JSONArray pages = new JSONArray();
        File image = new File(data, "launch.png");
        if (image.isFile()) {
            byte[] bytes = Files.readAllBytes(image.toPath());
            pages.put(new JSONObject().put("name", image.getName()).put("url", BASE + "/files/" + image.getName())
                    .put("description", "").put("md5", md5(bytes)).put("size", bytes.length)
                    .put("uptime", String.valueOf(image.lastModified() / 1000)));
        }
        return pages;
    }

    private static JSONArray byCategory(JSONArray all, String categoryId) throws JSONException {
        if (categoryId == null || categoryId.isEmpty()) {
            return all;
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject category = all.getJSONObject(i).optJSONObject("category");
            if (category != null && categoryId.equals(category.optString("id"))) {
                out.put(all.get(i));
            }
        }
        return out;
    }

    private static JSONObject byId(JSONArray all, String id) throws JSONException {
        for (int i = 0; i < all.length(); i++) {
            if (id.equals(all.getJSONObject(i).optString("id"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The page (1-based) of the given size that the query asks for; page 0 has no items (the total alone). */
    private static JSONArray page(JSONArray all, Map<String, String> query) throws JSONException {
        int limit = intOf(query.get("limit"), all.length());
        int page = intOf(query.get("page"), 1);
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * limit); i < Math.min(all.length(), page * limit); i++) {
            out.put(all.get(i));
        }
        return out;
    }

    private JSONArray load(String name) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
        return new JSONArray(text.replace("${base}", BASE));
    }

    private static JSONObject ok(Object result) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok").put("result", result);
    }

    private static void json(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void file(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        if ("HEAD".equals(exchange.getRequestMethod())) {
            // a size pre-fetch (the firmware download): the length alone, no body
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The text fields of a multipart form; a file part is kept as its size, its bytes go to files. */
    private static Map<String, String> multipart(HttpExchange exchange, List<byte[]> files) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || !type.contains("boundary=")) {
            return fields;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            boolean isFile = headers.contains("filename=");
            if (isFile) {
                synchronized (files) {
                    files.add(content.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            fields.put(name.group(1), isFile ? String.valueOf(content.length())
                    : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static int intOf(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
