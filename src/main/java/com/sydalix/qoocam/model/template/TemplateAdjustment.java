/*
 * A named adjustment holding an ordered list of action strings, such as the ACTION_ constants,
 * plus a Description.
 */
package com.sydalix.qoocam.model.template;

import com.sydalix.meidacore.transform.timepoint.Description;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdjustment {
    public static final String ACTION_PLAY = "play";
    public static final String ACTION_TRIM = "trim";
    public static final String ACTION_DRAG = "drag";
    public static final String ACTION_ROLL = "roll";
    public static final String ACTION_TRACK = "track";
    public static final String ACTION_SURROUND = "surround";
    public static final String ACTION_ROTATION = "rotation";
    public static final String ACTION_FOV = "fov";

    private String name = null;
    /**
     * Duplicates are kept, in insertion order.
     */
    private List<String> actions = new ArrayList<>();
    /**
     * Package-private; starts as a Description of three empty strings.
     */
    Description description = new Description("", "", "");

    public TemplateAdjustment(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void addAction(String action) {
        actions.add(action);
    }

    /**
     * Returns the live list, so changes by the caller alter this adjustment.
     */
    public List<String> getActions() {
        return actions;
    }

    /**
     * Matches by equals through indexOf; a null argument matches a null entry.
     */
    public boolean hasAction(String action) {
        int index = actions.indexOf(action);
        return index >= 0;
    }

    @Override
    public String toString() {
        return "TemplateAdjustment{" +
                "name='" + name + '\'' +
                ", actions=" + actions +
                ", description=" + description +
                '}';
    }
}
