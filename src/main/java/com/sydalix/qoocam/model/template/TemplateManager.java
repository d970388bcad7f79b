/*
 * Holds the list of video templates; installDefaultTemplate replaces its contents with the single
 * template parsed from the photo_video.template asset.
 */
package com.sydalix.qoocam.model.template;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.Util;

import java.util.ArrayList;
import java.util.List;

public class TemplateManager {
    private static TemplateManager instance;
    private List<VideoTemplate> mTemplateList ;
    public static TemplateManager getInstance() {
        if(instance == null) {
            instance = new TemplateManager();
        }
        return instance;
    }
    private TemplateManager() {
        mTemplateList = new ArrayList<>();
    }
    public void installDefaultTemplate() {
        VideoTemplate videoTemplate;
        // Cleared first so repeated calls do not pile up copies.
        mTemplateList.clear();
        LogU.i("installDefaultTemplate walking_planet");
        videoTemplate = VideoTemplate.parsFromAssets(Util.getContext(), "photo_video.template");
        mTemplateList.add(videoTemplate);
    }
    private void loadTemplatesFromLocalCache(){
    }
    /**
     * Returns the live list itself, not a copy or a map.
     */
    public final List<VideoTemplate> getTemplateMap() {
        return mTemplateList;
    }
}
