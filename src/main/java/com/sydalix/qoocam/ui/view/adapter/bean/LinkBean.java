/*
 * Pairs a display name with a URL and a flag that marks whether the entry is a link. The
 * two-argument constructor sets the flag to true, and toString prints all three fields.
 */
package com.sydalix.qoocam.ui.view.adapter.bean;

public class LinkBean {

    public String linkName;
    public String linkUrl;
    public boolean isLink;

    public LinkBean(String name, String url) {
        this(name, url, true);
    }

    public LinkBean(String name, String url, boolean isLink) {
        this.linkName = name;
        this.linkUrl = url;
        this.isLink  = isLink;
    }

    @Override
    public String toString() {
        return "LinkBean{" +
                "linkName='" + linkName + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", isLink=" + isLink +
                '}';
    }
}
