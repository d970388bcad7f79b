// Stand-in for OkGo's com.lzy.okgo.model.HttpHeaders (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

/** Request headers by name (a later put replaces the value). */
public class HttpHeaders implements Serializable {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }
}
