/*
 * Turns JSON response text into the four result sets that HttpManager delivers: music,
 * advertising, templates and camera tutorials. Each nested parser converts the string with the
 * inherited convertJSONObject, checks the top-level code, then reads a count and an array from the
 * result object, building one bean per array element in order. The success codes differ: the music
 * and advertising parsers accept 0, the template and tutorial parsers accept 200. On any other
 * code a parser returns null; when the result object or its array is missing, it returns a set
 * with no entries instead.
 */
package com.sydalix.qoocam.model.backend;

import com.sydalix.common.io.EncryptJsonParser;
import com.sydalix.qoocam.model.advertisement.AdvertisingBean;
import com.sydalix.qoocam.model.advertisement.AdvertisingSet;
import com.sydalix.qoocam.model.template.MusicBean;
import com.sydalix.qoocam.model.template.MusicSet;
import com.sydalix.qoocam.model.template.TemplateBean;
import com.sydalix.qoocam.model.template.TemplateSet;
import com.sydalix.qoocam.model.tutorial.CameraTutorialBean;
import com.sydalix.qoocam.model.tutorial.CameraTutorialSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserSet {

    /**
     * Success code for the template and tutorial responses only; the music and advertising parsers
     * compare against 0 instead.
     */
    private static final int SUCCEE_CODE = 200;
    private static final String CODE = "code";

    public static class MusicParser extends EncryptJsonParser<MusicSet> {
        @Override
        public MusicSet parseData(String decodeString) throws JSONException {
            MusicSet musicSet = null;
            JSONObject response = convertJSONObject(decodeString);
            // optInt yields 0 when code is missing or not numeric, so a body without a code counts
            // as success here: {} gives a MusicSet with no entries, while any nonzero code gives
            // null.
            if (response.optInt(CODE) == 0) {
                musicSet = new MusicSet();
                JSONObject jsonResult = response.optJSONObject("result");
                if (jsonResult != null) {
                    // Stored as the server sends it; nothing checks it against the number of
                    // entries in data.
                    musicSet.mTotalCount = jsonResult.optInt("count");
                    JSONArray jsonArray = jsonResult.optJSONArray("data");
                    if (jsonArray != null) {
                        // Entries are appended in array order; a missing field becomes 0 or an
                        // empty string through the opt getters.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MusicBean musicBean = new MusicBean();
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            musicBean.mId = jsonObject.optInt("id");
                            musicBean.mName = jsonObject.optString("name");
                            musicBean.mUrl = jsonObject.optString("url");
                            musicBean.mDuration = jsonObject.optInt("duration");
                            musicBean.mSize = jsonObject.optInt("size");
                            musicSet.mListMusic.add(musicBean);
                        }
                    }
                }
            }
            return musicSet;
        }
    }

    public static class AdvertisingParser extends EncryptJsonParser<AdvertisingSet> {

        @Override
        public AdvertisingSet parseData(String decodeString) throws JSONException {
            AdvertisingSet advertisingSet = null;
            JSONObject response = convertJSONObject(decodeString);
            // Same test as the music parser, so a missing code also counts as success.
            if (response.optInt(CODE) == 0) {
                advertisingSet = new AdvertisingSet();
                JSONObject jsonResult = response.optJSONObject("result");
                if (jsonResult != null) {
                    advertisingSet.mCountTotal = jsonResult.optInt("count");
                    JSONArray jsonDataArray = jsonResult.optJSONArray("data");
                    if (jsonDataArray != null) {
                        for (int i = 0; i < jsonDataArray.length(); i++) {
                            AdvertisingBean advertisingBean;
                            advertisingBean = new AdvertisingBean("", "");
                            JSONObject advertisingObject = jsonDataArray.optJSONObject(i);
                            // The bean's id is taken from the index field, whereas the other
                            // parsers read an id field.
                            advertisingBean.mId = advertisingObject.optInt("index");
                            advertisingBean.mName = advertisingObject.optString("name");
                            advertisingBean.mThumbnailUrl = advertisingObject.optString("resource_uri");
                            advertisingBean.mPopularizeUrl = advertisingObject.optString("redirect_url");
                            advertisingSet.mListAdvertisingData.add(advertisingBean);
                        }
                    }

                }
            }
            return advertisingSet;
        }
    }

    public static class TemplateParser extends EncryptJsonParser<TemplateSet> {
        @Override
        public TemplateSet parseData(String decodeString) throws JSONException {
            TemplateSet templateSet = null;
            JSONObject response = convertJSONObject(decodeString);
            // Unlike the music and advertising parsers, a missing code reads as 0 and fails this
            // test, so the whole result is null.
            if (SUCCEE_CODE == response.optInt(CODE)) {
                templateSet = new TemplateSet();
                JSONObject jsonResult = response.optJSONObject("result");
                if (jsonResult != null) {
                    // Template and tutorial responses name their total count_total and their array
                    // by content type, where music and advertising use count and data.
                    templateSet.mCountTotal = jsonResult.optInt("count_total");
                    JSONArray jsonArray = jsonResult.optJSONArray("template");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jTemplate = jsonArray.optJSONObject(i);
                            TemplateBean templateBean = new TemplateBean();
                            // Duration is kept as a string and becomes "0" when the field is
                            // absent.
                            templateBean.mDuration = jTemplate.optString("duration", "0");
                            templateBean.mId = jTemplate.optInt("id");
                            templateBean.mTag = jTemplate.optString("tag");
                            templateBean.mTemplateName = jTemplate.optString("name");
                            templateBean.mTemplateVersion = jTemplate.optInt("version");

                            // Each nested object is optional; when one is absent, the bean fields
                            // it would fill are left as constructed.
                            JSONObject jUrl = jTemplate.optJSONObject("url");
                            if (jUrl != null) {
                                templateBean.mDotUrl = jUrl.optString("dot_url");
                                templateBean.mSampleUrl = jUrl.optString("sample_url");
                                templateBean.mThumbnailUrl = jUrl.optString("thumbnail_url");
                                templateBean.mThumbnailSmUrl = jUrl.optString("thumbnail_sm_url");
                                templateBean.mGuideUrl = jUrl.optString("guide_url");
                                templateBean.mConfigUrl = jUrl.optString("config_url");
                            }

                            JSONObject jSource = jTemplate.optJSONObject("source");
                            if (jSource != null) {
                                // Missing type becomes an empty string and missing fov or
                                // min_duration becomes 0 through the explicit defaults.
                                templateBean.mSourceType = jSource.optString("type", "");
                                templateBean.mSourceFov = jSource.optDouble("fov", 0);
                                templateBean.mSourceMinDuration = jSource.optDouble("min_duration", 0);
                            }

                            JSONObject jGuideDescribes = jTemplate.optJSONObject("guide_describes");
                            if (jGuideDescribes != null) {
                                templateBean.mShootEquipment = jGuideDescribes.optString("shoot_equipment");
                                templateBean.mShootMethod = jGuideDescribes.optString("shoot_method");
                                templateBean.mShootScene = jGuideDescribes.optString("shoot_scene");
                            }

                            // The template's music object fills the bean's audio fields.
                            JSONObject jAudio = jTemplate.optJSONObject("music");
                            if (jAudio != null) {
                                templateBean.mAudioId = jAudio.optInt("id");
                                templateBean.mAudioUrl = jAudio.optString("url");
                                templateBean.mAudioName = jAudio.optString("name");
                            }

                            templateSet.mListTemplate.add(templateBean);
                        }
                    }
                }
            }
            return templateSet;
        }
    }

    public static class CameraTutorialParser extends EncryptJsonParser<CameraTutorialSet> {

        @Override
        public CameraTutorialSet parseData(String decodeString) throws JSONException {
            CameraTutorialSet tutorialSet = null;
            JSONObject response = convertJSONObject(decodeString);
            if (SUCCEE_CODE == response.optInt(CODE)) {
                tutorialSet = new CameraTutorialSet();
                JSONObject jsonResult = response.optJSONObject("result");
                if (jsonResult != null) {
                    tutorialSet.mCountTotal = jsonResult.optInt("count_total");
                    JSONArray jsonArray = jsonResult.optJSONArray("tutorial_video");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jTutorial = jsonArray.optJSONObject(i);
                            CameraTutorialBean tutorialBean = new CameraTutorialBean();
                            tutorialBean.mId = jTutorial.optInt("id");
                            tutorialBean.mTutorialName = jTutorial.optString("name");
                            tutorialBean.mTag = jTutorial.optString("tag");
                            tutorialBean.mDescription = jTutorial.optString("description");
                            // Only a present mimetype changes mMimeType: video maps to 0, page to
                            // 1 and link to 2, so "link" gives 2; any other value, like a missing
                            // key, leaves the bean's value as constructed.
                            if (jTutorial.has("mimetype")) {
                                switch (jTutorial.optString("mimetype", "video")) {
                                    case "video":
                                        tutorialBean.mMimeType = 0;
                                        break;
                                    case "page":
                                        tutorialBean.mMimeType = 1;
                                        break;
                                    case "link":
                                        tutorialBean.mMimeType = 2;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Only video_url and thumbnail are read from the url object; without
                            // it both fields stay as constructed.
                            JSONObject jsonUrl = jTutorial.optJSONObject("url");
                            if (jsonUrl != null) {
                                tutorialBean.mTutorialVideoUrl = jsonUrl.optString("video_url");
                                tutorialBean.mTutorialThumbnailUrl = jsonUrl.optString("thumbnail");
                            }
                            tutorialSet.mCameraTutorialList.add(tutorialBean);
                        }
                    }
                }
            }
            // Null when the code is not 200; otherwise a set that may have no entries.
            return tutorialSet;
        }
    }
}
