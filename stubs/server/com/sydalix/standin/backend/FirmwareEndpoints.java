package com.sydalix.standin.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Stand-in for the vendor's camera firmware check (CameraApi.requireNewFirmware: GET
 * /app/v1/check/update?title=&lt;project code&gt;&amp;p=CAMERA&amp;current_ver=...), part of
 * {@link BackendStandIn}. It answers from backend-data/firmware.json (one entry per camera project
 * code: version_name, the package file under backend-data, description) with the top-level fields
 * the app reads (code 200, version_name, version_code, release_uri, md5, size, description, ...).
 * version_code is worked out from version_name the way the camera numbers its firmware ("1.1.0"
 * gives 10100), md5 and size from the package file, which the stand-in serves under /files/. A
 * title with no entry gets code 404.
 */
public class FirmwareEndpoints {

    private final File data;

    public FirmwareEndpoints(File data) {
        this.data = data;
    }

    /** Answers the request if it is a camera firmware check; false leaves it to the caller. */
    public boolean handle(HttpExchange exchange, String path, Map<String, String> query)
            throws IOException, JSONException {
        if (!path.equals("/app/v1/check/update") || !query.containsKey("current_ver")) {
            return false;
        }
        JSONObject entry = entry(query.get("title"));
        JSONObject out;
        if (entry == null) {
            out = new JSONObject().put("code", 404).put("msg", "no firmware for " + query.get("title"));
        } else {
            String name = entry.getString("version_name");
            File file = new File(data, entry.getString("file"));
            byte[] bytes = Files.readAllBytes(file.toPath());
            out = new JSONObject().put("code", 200).put("msg", "ok").put("id", 1)
                    .put("platform", "CAMERA").put("version_name", name).put("version_code", versionCode(name))
                    .put("release_uri", BackendStandIn.BASE + "/files/" + entry.getString("file"))
                    .put("release_date", entry.optString("release_date")).put("description", entry.optString("description"))
                    .put("min_ver", 0).put("is_burn", 0).put("md5", md5(bytes)).put("size", bytes.length);
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
        return true;
    }

    private JSONObject entry(String title) throws IOException, JSONException {
        JSONArray all = new JSONArray(new String(Files.readAllBytes(new File(data, "firmware.json").toPath()),
                StandardCharsets.UTF_8));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("title").equals(title)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** "1.1.0" -> 10100: the parts after the first are two digits each. */
    static int versionCode(String versionName) {
        String[] parts = versionName.substring(Math.max(versionName.lastIndexOf('V'), versionName.lastIndexOf('v')) + 1)
                .split("\\.");
        StringBuilder code = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            code.append(String.format("%02d", Integer.parseInt(parts[i])));
        }
        return Integer.parseInt(code.toString());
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
