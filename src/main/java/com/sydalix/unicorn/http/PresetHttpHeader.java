package com.sydalix.unicorn.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers every OSC message request carries: a JSON body, answered in JSON.
 */
public class PresetHttpHeader {

    public static Map<String, String> getCommonMsgHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json;charset=utf-8");
        header.put("Accept", "application/json");
        header.put("X-XSRF-Protected", "1");
        return header;
    }
}
