/*
 * Stores a vlog's resolution setting, direction time points and format version string; new
 * instances start at LATEST_VERSION unless setVersion replaces it.
 */
package com.sydalix.qoocam.model.template;

import com.sydalix.meidacore.transform.timepoint.TimePoint;

import java.util.List;

public class VlogTemplate {
    public static final String LATEST_VERSION = "0.1";

    private int resolutionRatio;
    private List<TimePoint> points;
    /**
     * This version numbering is separate from VideoTemplate.LATEST_VERSION, so the two formats are
     * versioned independently.
     */
    private String version = LATEST_VERSION;

    public int getResolutionRatio() {
        return resolutionRatio;
    }

    public void setResolutionRatio(int resolutionRatio) {
        this.resolutionRatio = resolutionRatio;
    }

    public List<TimePoint> getPoints() {
        return points;
    }

    public void setPoints(List<TimePoint> points) {
        this.points = points;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "VlogTemplate{" +
                "resolution_ratio=" + resolutionRatio +
                ", points=" + points +
                ", version='" + version + '\'' +
                '}';
    }
}
