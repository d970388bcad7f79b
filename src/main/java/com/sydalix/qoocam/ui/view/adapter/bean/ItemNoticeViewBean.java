/*
 * Describes one notice row: a view type, title text, link text and an optional link callback. The
 * three-argument constructor leaves mlinkCallback null, so code that uses it may get null.
 */
package com.sydalix.qoocam.ui.view.adapter.bean;

import com.sydalix.qoocam.ui.view.customview.NoticeTextView;

public class ItemNoticeViewBean {
    public String mTitleText;
    public String mLinkText;
    public int mViewType;
    public NoticeTextView.linkListener mlinkCallback;

    public ItemNoticeViewBean(int ViewType, String TitleText, String LinkText){
        this(ViewType, TitleText, LinkText, null);
    }
    public ItemNoticeViewBean(int ViewType, String TitleText, String LinkText, NoticeTextView.linkListener linkCallback) {
        mViewType = ViewType;
        mTitleText = TitleText;
        mLinkText = LinkText;
        mlinkCallback = linkCallback;
    }
}
