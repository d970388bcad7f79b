// Stand-in for OkGo's com.lzy.okgo.model.HttpParams (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Request parameters: text values (a key may hold several) and files. A put replaces the key's
 * values unless isReplace is given as false, which adds one.
 */
public class HttpParams implements Serializable {
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) {
            return;
        }
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = urlParamsMap.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    /**
     * Files are stored as plain File objects, where OkGo's HttpParams wraps each in a FileWrapper
     * that holds a file name and a content type guessed from that name.
     */
    public void put(String key, File file) {
        if (key == null || file == null) {
            return;
        }
        List<File> files = fileParamsMap.get(key);
        if (files == null) {
            files = new ArrayList<>();
            fileParamsMap.put(key, files);
        }
        files.add(file);
    }

    public void putFileParams(String key, List<File> files) {
        if (key == null || files == null) {
            return;
        }
        for (File file : files) {
            put(key, file);
        }
    }

    /**
     * Each merged key's list is copied, so later puts on either object do not reach the other,
     * where OkGo's HttpParams merges with putAll and shares the lists.
     */
    public void put(HttpParams params) {
        if (params == null) {
            return;
        }
        for (java.util.Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            urlParamsMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        for (java.util.Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
            fileParamsMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }
}
