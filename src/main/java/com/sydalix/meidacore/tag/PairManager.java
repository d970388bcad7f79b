/*
 * Parses space-separated key=value text into pairs and keeps them both in a HashMap for lookup and
 * in a list that preserves first-insertion order for toString. setPair overwrites an existing Pair
 * in place, so a repeated key keeps its first position but takes the last value. The typed getters
 * return the default only when the key is absent; a present value is parsed and throws
 * NumberFormatException if malformed.
 */
package com.sydalix.meidacore.tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PairManager {
    private Map<String, Pair> mPairMap;
    private List<Pair> mPairs;

    public PairManager() {
        mPairs = new ArrayList<>();
        mPairMap = new HashMap<>();
    }

    public PairManager(String str) {
        this();

        if (str == null) {
            return;
        }
        // Splits on single spaces, so consecutive spaces produce empty tokens that are skipped. A
        // token such as "a=" splits to one element and is dropped; "a=b=c" keeps only "b" as the
        // value.
        String[] pairs = str.split(" ");
        for (String p : pairs) {
            String[] keyValue = p.split("=");
            if (keyValue.length >= 2) {
                setPair(keyValue[0], keyValue[1]);
            }
        }
    }

    public boolean containsKey(String key) {
        return mPairMap.containsKey(key);
    }

    public Pair getPair(String key) {
        return mPairMap.get(key);
    }

    public void setPair(String key, String value) {
        Pair pair = getPair(key);
        if (pair != null) {
            pair.value = value;
        } else {
            pair = new Pair(key, value);
            mPairMap.put(key, pair);
            mPairs.add(pair);
        }
    }

    public String getValue(String key) {
        Pair pair = getPair(key);
        if (pair == null) {
            return null;
        }
        return pair.value;
    }

    /**
     * True only when the value starts with '1': "10" is true, "true" is false; absent or empty
     * values give the default.
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        Pair pair = getPair(key);
        if (pair == null || pair.value == null || pair.value.isEmpty()) {
            return defaultValue;
        } else {
            return pair.value.charAt(0) == '1';
        }
    }

    public int getIntValue(String key, int defaultValue) {
        Pair pair = getPair(key);
        if (pair == null) {
            return defaultValue;
        } else {
            // A key stored with a null value reaches Integer.parseInt(null), which throws
            // NumberFormatException rather than returning the default.
            return Integer.parseInt(pair.value);
        }
    }

    public long getLongValue(String key, long defaultValue) {
        Pair pair = getPair(key);
        if (pair == null) {
            return defaultValue;
        } else {
            return Long.parseLong(pair.value);
        }
    }

    public float getFloatValue(String key, float defaultValue) {
        Pair pair = getPair(key);
        if (pair == null) {
            return defaultValue;
        } else {
            return Float.parseFloat(pair.value);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        for (Pair p : mPairs) {
            // The separator goes only between pairs, so the output has no leading or trailing
            // space and round-trips through the string constructor.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(p.key + "=" + p.value);
        }
        return sb.toString();
    }

    public static class Pair {
        public String key;
        public String value;

        public Pair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * A null value gives 0; a non-numeric one throws NumberFormatException.
         */
        public int getIntValue() {
            if (value == null) {
                return 0;
            }
            return Integer.parseInt(value);
        }

        @Override
        public String toString() {
            return "Pair{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }
}
