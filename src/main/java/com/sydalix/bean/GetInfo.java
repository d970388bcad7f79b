package com.sydalix.bean;

/**
 * The result of reading one camera property: its id, its option key and its value as text.
 */
public class GetInfo {
    public int propertyId;
    public String key;
    public String value;

    /**
     * The value as text: callers such as the camera settings screen read an option's reply through toString().
     */
    @Override
    public String toString() {
        return value;
    }
}
