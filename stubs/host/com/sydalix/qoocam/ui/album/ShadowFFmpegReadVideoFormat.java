package com.sydalix.qoocam.ui.album;

import android.util.Size;

import com.sydalix.meidacore.ffmpeg.FFmpegReadVideoFormat;
import com.sydalix.meidacore.parser.moov.MoovParser;
import com.sydalix.meidacore.parser.moov.box.TrakBox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Stand-in for the media core's FFmpeg probe (native, built for Android only): FFmpegReadVideoFormat's
 * nativeGetFormat done in Java on the file's moov box (with the app's MoovParser): the video
 * track's size, duration, frame rate (frames per second over 1000) and the number of tracks.
 */
@Implements(FFmpegReadVideoFormat.class)
public class ShadowFFmpegReadVideoFormat {

    @Implementation
    protected FFmpegReadVideoFormat.VideoFormat nativeGetFormat(String videoPath) {
        try {
            MoovParser moov = new MoovParser(videoPath);
            TrakBox video = moov.getVideoTrack();
            if (video == null) {
                return null;
            }
            Size size = video.getResolution();
            float fps = video.getFramerate();
            return new FFmpegReadVideoFormat.VideoFormat(video.getDuration(), size.getWidth(), size.getHeight(),
                    Math.round(fps * 1000), 1000, fps, moov.getTracks().size(), 8, false);
        } catch (IOException e) {
            return null;
        }
    }
}
