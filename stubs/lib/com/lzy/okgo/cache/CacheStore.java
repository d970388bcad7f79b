// Part of the OkGo stand-in (com.lzy.net:okgo is not served by any registry): the response cache.
package com.lzy.okgo.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Raw response bodies kept by cache key, in memory and, once OkGo has a context, as files under
 * the app's cache dir, so a failed request can be answered from the last good response.
 */
public final class CacheStore {
    /** A cached body with its media type and the time it was stored. */
    public static final class Entry {
        public final String contentType;
        public final byte[] body;
        public final long time;

        Entry(String contentType, byte[] body, long time) {
            this.contentType = contentType;
            this.body = body;
            this.time = time;
        }
    }

    private static final Map<String, Entry> MEMORY = new HashMap<>();

    private CacheStore() {
    }

    public static synchronized void put(Context context, String key, String contentType, byte[] body) {
        Entry entry = new Entry(contentType == null ? "" : contentType, body, System.currentTimeMillis());
        MEMORY.put(key, entry);
        File file = fileOf(context, key);
        if (file == null) {
            return;
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeUTF(entry.contentType);
            out.writeLong(entry.time);
            out.writeInt(body.length);
            out.write(body);
        } catch (IOException e) {
            file.delete();
        }
    }

    /** The entry for key, or null if there is none or it is older than cacheTime ms (a negative cacheTime never expires). */
    public static synchronized Entry get(Context context, String key, long cacheTime) {
        Entry entry = MEMORY.get(key);
        if (entry == null) {
            File file = fileOf(context, key);
            if (file != null && file.exists()) {
                try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                    String contentType = in.readUTF();
                    long time = in.readLong();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    entry = new Entry(contentType, body, time);
                    MEMORY.put(key, entry);
                } catch (IOException e) {
                    return null;
                }
            }
        }
        if (entry != null && cacheTime >= 0 && System.currentTimeMillis() - entry.time > cacheTime) {
            return null;
        }
        return entry;
    }

    public static byte[] readAll(java.io.InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static File fileOf(Context context, String key) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "okgo_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            return null;
        }
    }
}
