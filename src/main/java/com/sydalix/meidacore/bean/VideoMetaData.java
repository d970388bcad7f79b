/*
 * Plain holder of video stream facts, filled by one of two constructors. One takes a rational
 * frame rate and a duration and derives the frame count; the other takes the frame count, a float
 * fps and the kvar flag directly. Fields the chosen constructor does not set keep their defaults.
 */
package com.sydalix.meidacore.bean;

public class VideoMetaData {
    /**
     * 帧率分子
     */
    public int fpsNum;

    /**
     * 帧率分母
     */
    public int fpsDen;

    /**
     * Video frames
     */
    public int nbFrames;

    /**
     * kvar视频文件的路径
     */
    public String videoPath;

    /**
     * 视频时长
     */
    public long durationUs;

    public float videoFps;

    /**
     * 是否是KVAR的视频文件
     */
    public boolean isKvaraFile;

    public VideoMetaData(String videoPath, int fpsNum, int fpsDen, long durationUs) {
        this.fpsNum = fpsNum;
        this.fpsDen = fpsDen;
        this.durationUs = durationUs;
        this.videoPath = videoPath;

        // A zero denominator leaves nbFrames at 0.
        if (fpsDen != 0) {
            // Product is taken in long first. Example: 10,000,000 µs at 30000/1001 gives 3e11/1001
            // = 299,700,299, then /1,000,000 = 299 frames, truncated.
            nbFrames = (int)((durationUs * fpsNum) / fpsDen / 1000000);
        }
    }

    public VideoMetaData(String videoPath, int nbFrames, float videoFps, boolean isKvaraFile) {
        this.videoPath = videoPath;
        this.nbFrames = nbFrames;
        this.videoFps = videoFps;
        this.isKvaraFile = isKvaraFile;
    }

    @Override
    public String toString() {
        return "VideoMetaData{" +
                "fpsNum=" + fpsNum +
                ", fpsDen=" + fpsDen +
                ", nbFrames=" + nbFrames +
                ", videoPath='" + videoPath + '\'' +
                ", durationUs=" + durationUs +
                ", videoFps=" + videoFps +
                ", isKvaraFile=" + isKvaraFile +
                '}';
    }
}
