/*
 * Converts between a capture-mode number and its string code in both directions, using one table
 * that is built on first use and shared by both lookups.
 */
package com.sydalix.xeme.adapter;

import com.sydalix.common.util.LogU;

import java.util.HashMap;
import java.util.Map;

public class XEMEParameterUtil {

    private static Map<Integer, String> mCaptureModeMap;

    /**
     * Returns null for any key outside 0 to 5.
     */
    public static String getValueByCaptureMode(int key) {
        initCaptureModeMap();
        String value = null;
        if (mCaptureModeMap.containsKey(key)) {
            value = mCaptureModeMap.get(key);
        }
        return value;
    }

    /**
     * 外部传进模式的字符串，返回其对应的映射id，找不到时返回0
     */
    public static int getCaptureModeByValue(String value) {
        LogU.d("lzh", "getCaptureModeByValue: " + value);
        initCaptureModeMap();
        int key = 0;
        // Codes are unique, so the scan stops at the single matching key. An unknown code and "0"
        // both yield 0.
        if (mCaptureModeMap.containsValue(value)) {
            for (Map.Entry<Integer, String> entry : mCaptureModeMap
                .entrySet()) {
                if (entry.getValue() != null && entry.getValue().equals(value)) {
                    key = entry.getKey();
                    break;
                }
            }
        }
        return key;
    }

    private static void initCaptureModeMap() {
        if (mCaptureModeMap == null) {
            mCaptureModeMap = new HashMap<>();
            mCaptureModeMap.put(0, "0");
            // Modes 1 and 2 are swapped: mode 1 maps to "2" and mode 2 to "1"; the rest map to
            // their own digit.
            mCaptureModeMap.put(1, "2");
            mCaptureModeMap.put(2, "1");
            mCaptureModeMap.put(3, "3");
            mCaptureModeMap.put(4, "4");
            mCaptureModeMap.put(5, "5");
        }
    }
}
