package com.sydalix.unicorn.adapter;

import org.json.JSONArray;

/**
 * One "...Support" entry of a camera.getOptions reply: the option's name and the values the
 * camera allows for it.
 */
public class SupportBean {
    public String supportName;
    public JSONArray Supportlist;

    @Override
    public String toString() {
        return supportName + "=" + Supportlist;
    }
}
