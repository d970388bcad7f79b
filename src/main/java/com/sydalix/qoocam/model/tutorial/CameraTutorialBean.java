package com.sydalix.qoocam.model.tutorial;

import java.io.Serializable;

public class CameraTutorialBean implements Serializable {

    public final static int VODEO_TYPE = 0;
    public final static int PAGE_TYPE = 1;
    public final static int LINK_TYPE = 2;

    /// Mime type of tutorial content
    /// 0 video  1 page  2 link
    public int mMimeType = VODEO_TYPE;

    /// id of this tutorial
    public int mId = 0;

    /// the video url
    public String mTutorialVideoUrl;

    /// preview image of video
    public String mTutorialThumbnailUrl;

    /// name of this tutorial
    public String mTutorialName;

    /// tag of this tutorial
    public String mTag;

    /// description of this tutorial
    public String mDescription;


    public CameraTutorialBean () {

        mTutorialVideoUrl = "";
        mTutorialThumbnailUrl = "";
        mTutorialName = "";
        mTag = "";
        mDescription =  "";

    }

    public CameraTutorialBean (String strVideoUrl, String strThumbnailUrl) {

        mTutorialName = "";
        mTag = "";
        mDescription = "";

        mTutorialVideoUrl = strVideoUrl;
        mTutorialThumbnailUrl = strThumbnailUrl;

    }

    @Override
    public String toString() {
        return "CameraTutorialBean{" +
            "mId=" + mId +
            ", mTutorialVideoUrl='" + mTutorialVideoUrl + '\'' +
            ", mTutorialThumbnailUrl='" + mTutorialThumbnailUrl + '\'' +
            ", mTutorialName='" + mTutorialName + '\'' +
            ", mTag='" + mTag + '\'' +
            ", mDescription='" + mDescription + '\'' +
            '}';
    }
}
