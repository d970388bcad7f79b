package com.sydalix.rhino.protocol;

/**
 * Turns an option value into the payload of its Rhino set command: the value as text (booleans
 * as 1/0).
 */
public class OptionValueConverter {

    public static Object getPayload(int option, Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
