/*
 * Serializable description of one template: media URLs, name, tag, id, shooting device, scene and
 * method, version, chosen music, selection flag and source requirements. Fields are public. Text
 * fields default to empty strings and numbers to 0, except mAudioId, which starts at -1, and
 * mAudioUrl, which starts null.
 */
package com.sydalix.qoocam.model.template;

import java.io.Serializable;

public class TemplateBean implements Serializable {

    public String mDotUrl = "";
    // 时长
    public String mDuration = "0";
    // 导览視頻
    public String mSampleUrl = "";
    // 模板預覽圖片
    public String mThumbnailUrl = "";
    // 模板預覽圖片(縮略圖)
    public String mThumbnailSmUrl = "";
    // 模板文件URL
    public String mGuideUrl = "";
    public String mConfigUrl = "";

    // 模板名稱
    public String mTemplateName = "";
    // 標籤
    public String mTag = "";
    // 模板ID
    public int mId = 0;
    // 拍攝設備
    public String mShootEquipment = "";
    // 拍攝場景
    public String mShootScene = "";
    // 拍攝方法
    public String mShootMethod = "";
    // 模板版本号
    public int mTemplateVersion = 0;

    public String mAudioName="";
    // 音乐ID
    public int mAudioId = -1;
    // 音乐URL
    public String mAudioUrl = null;
    // 模板是否選擇
    public boolean isSelected = false;


    // 模板目标源类型
    public String mSourceType = "";

    // 模板目标源  球面，园柱
    public double mSourceFov = 0.0;

    // 模板目标源  球面，园柱 最小时长
    public double mSourceMinDuration = 0.0;

    public TemplateBean() {

    }
    /**
     * VideoUrl fills both mSampleUrl and mGuideUrl; ImageUrl fills only mThumbnailUrl.
     */
    public TemplateBean(String VideoUrl,String ImageUrl) {
        mSampleUrl = VideoUrl;
        mThumbnailUrl = ImageUrl;
        mGuideUrl = VideoUrl;
    }

    @Override
    public String toString() {
        // isSelected is not part of this text.
        return "TemplateBean{" +
                "mDotUrl='" + mDotUrl + '\'' +
                ", mDuration=" + mDuration +
                ", mSampleUrl='" + mSampleUrl + '\'' +
                ", mThumbnailUrl='" + mThumbnailUrl + '\'' +
                ", mThumbnailSmUrl='" + mThumbnailSmUrl + '\'' +
                ", mGuideUrl='" + mGuideUrl + '\'' +
                ", mTemplateName='" + mTemplateName + '\'' +
                ", mTag='" + mTag + '\'' +
                ", mId=" + mId +
                ", mShootEquipment='" + mShootEquipment + '\'' +
                ", mShootScene='" + mShootScene + '\'' +
                ", mShootMethod='" + mShootMethod + '\'' +
                ", mTemplateVersion=" + mTemplateVersion +
                ", mAudioId=" + mAudioId +
                ", mAudioUrl='" + mAudioUrl + '\'' +
                ", mConfigUrl='" + mConfigUrl + '\'' +
                ", mAudioName='" + mAudioName + '\'' +
                ", mSourceType='" + mSourceType + '\'' +
                ", mSourceFov=" + mSourceFov +
                ", mSourceMinDuration=" + mSourceMinDuration +
                '}';
    }
}
