package com.sydalix.bean;

/**
 * The result of reading one camera property: its id, its option key and its value as text.
 */
public class GetInfo {
    public int propertyId;
    public String key;
    public String value;

    @Override
    public String toString() {
        return "GetInfo{propertyId=" + propertyId + ", key=" + key + ", value=" + value + "}";
    }
}
