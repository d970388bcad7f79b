/*
 * Holds one filter entry: an image resource id, 0 when unset, and a display name.
 */
package com.sydalix.qoocam.ui.view.adapter.bean;

public class FilterItemBean {
    public int imageSourceId = 0;
    public String filterName = "";
}
