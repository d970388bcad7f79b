/*
 * Mutable bundle of video and audio output settings, with defaults of H.264 MIME "video/avc", 30
 * fps, a 48000 Hz sample rate, and background audio off at volume 1.0. Callers set the public
 * fields directly. copy gives an independent instance, and toString renders every field for
 * logging.
 */
package com.sydalix.meidacore.encoder;

public class EncodeFormat {
    /**
     * Sets size and video bitrate and turns on both hasAudio and audioPassthrough; channels and
     * audioBitrate stay 0.
     */
    public EncodeFormat(int width, int height, int videoBitrate) {
        mime = "video/avc";
        frameRate = 30;
        sampleRate = 48000;
        hasBackgoundAudio = false;
        backgoundAudioUrl = null;
        backgoundAudioDuration = 0;
        backgoundAudioVolume = 1.0f;

        this.width = width;
        this.height = height;
        this.videoBitrate = videoBitrate;
        this.audioPassthrough = true;
        this.hasAudio = true;
        this.hasBackgoundAudio = false;
    }

    /**
     * Only the defaults are set, so width, height, both bitrates and channels are 0, and hasAudio
     * and audioPassthrough are false until assigned.
     */
    public EncodeFormat() {
        mime = "video/avc";
        frameRate = 30;
        sampleRate = 48000;
        hasBackgoundAudio = false;
        backgoundAudioUrl = null;
        backgoundAudioDuration = 0;
        backgoundAudioVolume = 1.0f;
    }

    public int width;
    public int height;
    public int videoBitrate;
    public int frameRate;
    public String mime;
    public int channels;
    public int sampleRate;
    public int audioBitrate;
    public boolean audioPassthrough;
    public boolean hasAudio;

    public boolean hasBackgoundAudio;
    public String backgoundAudioUrl;
    public long backgoundAudioDuration;
    public float backgoundAudioVolume;

    /**
     * Returns null for null input. Otherwise it returns a new instance with all fourteen fields
     * assigned one by one. A field added to the class must also be added here, or the copy keeps
     * the no-argument constructor's default.
     */
    public static EncodeFormat copy(EncodeFormat format) {
        if (format == null) {
            return null;
        }
        EncodeFormat obj = new EncodeFormat();
        obj.width = format.width;
        obj.height = format.height;
        obj.videoBitrate = format.videoBitrate;
        obj.frameRate = format.frameRate;
        obj.mime = format.mime;
        obj.channels = format.channels;
        obj.sampleRate = format.sampleRate;
        obj.audioBitrate = format.audioBitrate;
        obj.audioPassthrough = format.audioPassthrough;
        obj.hasAudio = format.hasAudio;
        obj.hasBackgoundAudio = format.hasBackgoundAudio;
        obj.backgoundAudioUrl = format.backgoundAudioUrl;
        obj.backgoundAudioDuration = format.backgoundAudioDuration;
        obj.backgoundAudioVolume = format.backgoundAudioVolume;

        return obj;
    }

    @Override
    public String toString() {
        return "EncodeFormat{" +
                "width=" + width +
                "mime=" + mime +
                ", height=" + height +
                ", videoBitrate=" + videoBitrate +
                ", frameRate=" + frameRate +
                ", channels=" + channels +
                ", sampleRate=" + sampleRate +
                ", audioBitrate=" + audioBitrate +
                ", audioPassthrough=" + audioPassthrough +
                ", hasAudio=" + hasAudio +
                ", hasBackgoundAudio=" + hasBackgoundAudio +
                ", backgoundAudioUrl='" + backgoundAudioUrl + '\'' +
                ", backgoundAudioDuration=" + backgoundAudioDuration +
                ", backgoundAudioVolume=" + backgoundAudioVolume +
                '}';
    }
}
