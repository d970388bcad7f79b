package com.sydalix.rhino.protocol.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splits a Rhino text reply of "key=value" pairs (separated by ';', ',' or new lines) into a map;
 * text without pairs gives an empty map.
 */
public class ResponseStringParser {

    public static Map<String, String> convertStringToMap(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("[;,\\n]")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                map.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
            }
        }
        return map;
    }
}
