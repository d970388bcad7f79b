/*
 * Queries the platform codec list for hardware codecs. CheckDecoderSupport tests a size, frame
 * rate and bitrate against H.264 decoders, and against HEVC decoders as well when asked.
 * supportHardDecode and supportHardEncoder check a format's size against a decoder or an encoder
 * of one mime. A codec counts as hardware by the platform flag on Android 10 and later, and by its
 * name on earlier versions. Each call builds a fresh codec list, and nothing is cached here.
 */
package com.sydalix.meidacore.decoder.test;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.sydalix.bean.MediaFormatInfo;
import com.sydalix.common.util.LogU;

/**
 * Asks the device's codec list whether a hardware codec can take a given format.
 */
public class DeviceTest {
    private static final String TAG = "DeviceTest";

    /** Whether 4K (3840x1920, 30 fps) H.264 can be decoded in hardware here. */
    public boolean testDecoder(Context context) {
        boolean ok = CheckDecoderSupport(new MediaFormatInfo(3840, 1920, 30, 60000000), false);
        LogU.i(TAG, "testDecoder 4K hard decode " + ok);
        return ok;
    }

    /**
     * Whether a hardware decoder of H.264 (or, with supportH265, HEVC) takes the size, frame rate
     * and bitrate of info.
     */
    public static boolean CheckDecoderSupport(MediaFormatInfo info, boolean supportH265) {
        // HEVC is tried before H.264 when asked, and a match on either gives true.
        String[] mimes = supportH265
                ? new String[]{MediaFormat.MIMETYPE_VIDEO_HEVC, MediaFormat.MIMETYPE_VIDEO_AVC}
                : new String[]{MediaFormat.MIMETYPE_VIDEO_AVC};
        for (String mime : mimes) {
            for (MediaCodecInfo codec : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                // Encoders, software codecs and codecs without the mime are skipped.
                if (codec.isEncoder() || !isHardware(codec) || !supportsType(codec, mime)) {
                    continue;
                }
                MediaCodecInfo.VideoCapabilities caps = codec.getCapabilitiesForType(mime).getVideoCapabilities();
                // The codec must accept the size at the frame rate and have the bitrate inside its
                // range; the first such codec ends the search.
                if (caps != null && caps.areSizeAndRateSupported(info.getWidth(), info.getHeight(), info.getFrameRate())
                        && caps.getBitrateRange().contains(info.getBitrate())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean supportHardDecode(MediaFormat format, String mime) {
        return findHardware(format, mime, false);
    }

    public static boolean supportHardEncoder(MediaFormat format, String mime) {
        return findHardware(format, mime, true);
    }

    /** A hardware codec of the kind asked for whose capabilities accept format. */
    private static boolean findHardware(MediaFormat format, String mime, boolean encoder) {
        if (mime == null) {
            return false;
        }
        for (MediaCodecInfo codec : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (codec.isEncoder() != encoder || !isHardware(codec) || !supportsType(codec, mime)) {
                continue;
            }
            MediaCodecInfo.CodecCapabilities caps = codec.getCapabilitiesForType(mime);
            MediaCodecInfo.VideoCapabilities video = caps.getVideoCapabilities();
            // The size is checked only when the codec reports video capabilities and the format
            // has both width and height; otherwise the first hardware codec of the mime counts as
            // a match.
            if (video != null && format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT)) {
                if (video.isSizeSupported(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT))) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    private static boolean supportsType(MediaCodecInfo codec, String mime) {
        for (String type : codec.getSupportedTypes()) {
            if (type.equalsIgnoreCase(mime)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHardware(MediaCodecInfo codec) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return codec.isHardwareAccelerated();
        }
        // Before Android 10, names beginning with omx.google. or c2.android. are taken as
        // software; lowercasing first makes the match ignore case.
        String name = codec.getName().toLowerCase();
        return !name.startsWith("omx.google.") && !name.startsWith("c2.android.");
    }
}
