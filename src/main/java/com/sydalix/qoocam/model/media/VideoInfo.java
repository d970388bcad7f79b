package com.sydalix.qoocam.model.media;

/**
 * What FileUtils.getVideoInfo reads from a local video: duration in milliseconds, frame rate,
 * size, the resolution code (101 for a 3840-wide two-track file, else 100) and, from its kvar, the
 * stitched flag (1 or 0) and the field of view.
 */
public class VideoInfo {
    private long duration;
    private int fps;
    private int width;
    private int height;
    private int resolution;
    private int stitched;
    private int fov;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getStitched() {
        return stitched;
    }

    public void setStitched(int stitched) {
        this.stitched = stitched;
    }

    public int getFov() {
        return fov;
    }

    public void setFov(int fov) {
        this.fov = fov;
    }
}
