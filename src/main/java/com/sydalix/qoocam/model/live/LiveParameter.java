/*
 * Holds one platform's live-stream settings: a platform name, URLs for 360 and plane streaming,
 * resolution, bitrate and encoder strings for the standard and 180 variants, a phone bitrate, a
 * user name and a description. getJsonObject and parseJsonToObject convert to and from the
 * underscore-keyed JSON that LiveManager sends to and reads from the camera. livePlaneUrl,
 * liveDescription and livePhoneBitrate are left out of that JSON, so they persist only in memory,
 * through clone, or through whatever the caller stores separately.
 */
package com.sydalix.qoocam.model.live;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveParameter {
    public static final String DEFAULT_PLATFORM_NAME = "QooCamUser";

    public static final String FACEBOOK_PLATFORM = "facebook";
    public static final String YOUTUBE_PLATFORM = "youtube";
    public static final String OTHER_PLATFORM = "other";
    public static final String DOUYIN_PLATFORM = "douyin";
    public static final String KWAI_PLATFORM = "kwai";
    public static final String SWITCH_PLATFORM = "switch";

    /**
     * Stays null until set; for custom RTMP entries LiveManager also copies it into
     * liveDescription.
     */
    private String liveProUrl = null;
    private String liveProPlatform = OTHER_PLATFORM;
    /**
     * Stored as width x height @ frame rate, for example "3840x1920@30", and passed on unparsed.
     */
    private String liveProResolution = "3840x1920@30";
    private String livePro180Resolution = "3840x3840@30";
    /**
     * Bitrates are kept as strings; these initial values differ from the ones reset assigns.
     */
    private String liveProBitrate = "20";
    private String livePro180Bitrate = "20";
    private String livePhoneBitrate = "4";
    private String liveProEncoder = "h264";
    private String livePro180Encoder = "h264";
    private String liveProUserName = DEFAULT_PLATFORM_NAME;
    private String liveDescription = null;

    private String livePlaneUrl = null;

    public String getLiveProUrl() {
        return liveProUrl;
    }

    public void setLiveProUrl(String liveProUrl) {
        this.liveProUrl = liveProUrl;
    }

    public String getLivePlaneUrl() {
        return livePlaneUrl;
    }

    public void setLivePlaneUrl(String livePlaneUrl) {
        this.livePlaneUrl = livePlaneUrl;
    }

    public String getLiveProPlatform() {
        return liveProPlatform;
    }

    public void setLiveProPlatform(String liveProPlatform) {
        this.liveProPlatform = liveProPlatform;
    }

    public String getLiveProResolution() {
        return liveProResolution;
    }

    public void setLiveProResolution(String liveProResolution) {
        this.liveProResolution = liveProResolution;
    }

    public String getLiveProBitrate() {
        return liveProBitrate;
    }

    public void setLiveProBitrate(String liveProBitrate) {
        this.liveProBitrate = liveProBitrate;
    }

    public String getLivePhoneBitrate() {
        return livePhoneBitrate;
    }

    public void setLivePhoneBitrate(String livePhoneBitrate) {
        this.livePhoneBitrate = livePhoneBitrate;
    }

    public String getLiveProEncoder() {
        return liveProEncoder;
    }

    public void setLiveProEncoder(String liveProEncoder) {
        this.liveProEncoder = liveProEncoder;
    }

    public String getLiveProUserName() {
        return liveProUserName;
    }

    public void setLiveProUserName(String liveProUserName) {
        this.liveProUserName = liveProUserName;
    }

    public String getLiveDescription() {
        return liveDescription;
    }

    public void setLiveDescription(String liveDescription) {
        this.liveDescription = liveDescription;
    }

    public String getLivePro180Resolution() {
        return livePro180Resolution;
    }

    public void setLivePro180Resolution(String livePro180Resolution) {
        this.livePro180Resolution = livePro180Resolution;
    }

    public String getLivePro180Bitrate() {
        return livePro180Bitrate;
    }

    public void setLivePro180Bitrate(String livePro180Bitrate) {
        this.livePro180Bitrate = livePro180Bitrate;
    }

    public String getLivePro180Encoder() {
        return livePro180Encoder;
    }

    public void setLivePro180Encoder(String livePro180Encoder) {
        this.livePro180Encoder = livePro180Encoder;
    }

    /**
     * Writes nine of the twelve fields under underscore-prefixed keys that parseJsonToObject reads
     * back; the plane URL, description and phone bitrate are not included.
     */
    public JSONObject getJsonObject() {
        Map<String, String> map = new HashMap<>();

        map.put("_liveProUrl", this.liveProUrl);
        map.put("_liveProPlatform", this.liveProPlatform);
        map.put("_liveProResolution", this.liveProResolution);
        map.put("_liveProBitrate", this.liveProBitrate);
        map.put("_liveProEncoder", this.liveProEncoder);
        map.put("_liveProUserName", this.liveProUserName);

        map.put("_livePro180Bitrate", this.livePro180Bitrate);
        map.put("_livePro180Resolution", this.livePro180Resolution);
        map.put("_livePro180Encoder", this.livePro180Encoder);

        return new JSONObject(map);
    }

    /**
     * optString returns "" for absent keys, so a missing standard field becomes "" instead of
     * keeping its default. The 180 fields fall back instead: a missing _livePro180Bitrate becomes
     * "30", not the initial "20". A null argument leaves every field unchanged.
     */
    public void parseJsonToObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        this.liveProUrl = jsonObject.optString("_liveProUrl");
        this.liveProPlatform = jsonObject.optString("_liveProPlatform");
        this.liveProResolution = jsonObject.optString("_liveProResolution");
        this.liveProBitrate = jsonObject.optString("_liveProBitrate");
        this.liveProEncoder = jsonObject.optString("_liveProEncoder");
        this.liveProUserName = jsonObject.optString("_liveProUserName");

        this.livePro180Bitrate = jsonObject.optString("_livePro180Bitrate", "30");
        this.livePro180Resolution = jsonObject.optString("_livePro180Resolution", "3840x3840@30");
        this.livePro180Encoder = jsonObject.optString("_livePro180Encoder", "h264");
    }

    /**
     * The 180 resolution, bitrate and encoder are not included in this text.
     */
    @Override
    public String toString() {
        return "LiveParameter{" +
                "liveProUrl='" + liveProUrl + '\'' +
                ", liveProPlatform='" + liveProPlatform + '\'' +
                ", liveProResolution='" + liveProResolution + '\'' +
                ", liveProBitrate='" + liveProBitrate + '\'' +
                ", livePhoneBitrate='" + livePhoneBitrate + '\'' +
                ", liveProEncoder='" + liveProEncoder + '\'' +
                ", liveProUserName='" + liveProUserName + '\'' +
                ", liveDescription='" + liveDescription + '\'' +
                ", livePlaneUrl='" + livePlaneUrl + '\'' +
                '}';
    }

    /**
     * Builds a new instance through the setters and copies all twelve fields. Strings are
     * immutable, so changing the copy never affects the original.
     */
    @Override
    public LiveParameter clone() {
        LiveParameter item = new LiveParameter();
        item.setLiveProUrl(this.liveProUrl);
        item.setLiveProPlatform(this.liveProPlatform);
        item.setLiveProResolution(this.liveProResolution);
        item.setLiveProBitrate(this.liveProBitrate);
        item.setLiveProEncoder(this.liveProEncoder);
        item.setLiveProUserName(this.liveProUserName);
        item.setLiveDescription(this.liveDescription);
        item.setLivePhoneBitrate(this.livePhoneBitrate);
        item.setLivePlaneUrl(livePlaneUrl);

        item.setLivePro180Bitrate(this.livePro180Bitrate);
        item.setLivePro180Encoder(this.livePro180Encoder);
        item.setLivePro180Resolution(this.livePro180Resolution);
        return item;
    }

    /**
     * Restores the initial platform, resolutions, encoders, user name and nulls, but sets bitrates
     * of "30", "30" and "10". A reset object therefore differs from a newly constructed one, whose
     * bitrates are "20", "20" and "4".
     */
    public void reset() {
        this.liveProUrl = null;
        this.liveProPlatform = OTHER_PLATFORM;
        this.liveProResolution = "3840x1920@30";
        this.livePro180Resolution = "3840x3840@30";
        this.liveProBitrate = "30";
        this.livePro180Bitrate = "30";
        this.livePhoneBitrate = "10";
        this.liveProEncoder = "h264";
        this.livePro180Encoder = "h264";

        this.liveProUserName = LiveParameter.DEFAULT_PLATFORM_NAME;
        this.liveDescription = null;
        this.livePlaneUrl = null;
    }
}
