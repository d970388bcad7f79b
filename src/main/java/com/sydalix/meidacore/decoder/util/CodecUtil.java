/*
 * Queries the device codec list for decoders or encoders that accept a given MIME type. It returns
 * their names in MediaCodecList index order and logs each match, adding the largest supported
 * width and height and the color formats for video types. The two software-name lookups build on
 * those lists and return the first name that starts with one of two fixed prefixes.
 */
package com.sydalix.meidacore.decoder.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.sydalix.common.util.LogU;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CodecUtil {

    /**
     * Walks every codec index and skips encoders. It adds the codec name once for each supported
     * type that equals mimeType, ignoring case. An empty list means no decoder matched.
     */
    public static List<String> getDecoderNameListFromMime(String mimeType) {

        List<String> codecInfoList = new ArrayList<>();
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (codecInfo.isEncoder()) {
                continue;
            }

            for (String type : codecInfo.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
                    // getVideoCapabilities is null for a non-video codec, so it is only read
                    // inside the video branch below.
                    MediaCodecInfo.VideoCapabilities vidCap = capabilities.getVideoCapabilities();
                    LogU.d(" decoder= " + codecInfo.getName());
                    if (mimeType.startsWith("video/")) {
                        // Logs the upper bound of the width range and of the height range, each
                        // taken on its own.
                        LogU.i(" supported-size=" + vidCap.getSupportedWidths().getUpper() + ", "
                                + vidCap.getSupportedHeights().getUpper() + " color-formats=" + Arrays.toString(capabilities.colorFormats));

                    }
                    codecInfoList.add(codecInfo.getName());
                }
            }
        }
        return codecInfoList;
    }

    /**
     * Same walk as the decoder lookup, with the encoder test inverted.
     */
    public static List<String> getEncoderNameListFromMime(String mimeType) {

        List<String> codecInfoList = new ArrayList<>();
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (!codecInfo.isEncoder()) {
                continue;
            }

            for (String type : codecInfo.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
                    MediaCodecInfo.VideoCapabilities vidCap = capabilities.getVideoCapabilities();
                    LogU.d(" decoder= " + codecInfo.getName());
                    if (mimeType.startsWith("video/")) {

                        LogU.i(" supported-size=" + vidCap.getSupportedWidths().getUpper() + ", "
                                + vidCap.getSupportedHeights().getUpper() + " color-formats=" + Arrays.toString(capabilities.colorFormats));

                    }
                    codecInfoList.add(codecInfo.getName());
                }
            }
        }
        return codecInfoList;
    }

    public static String getSoftWareDecoderName(String mimeType) {
        // The first matching name in list order wins. When no name carries either prefix, the
        // result is an empty string.
        for (String name : getDecoderNameListFromMime(mimeType)) {
            if (name.startsWith("OMX.google") || name.startsWith("c2.android")) {
                return name;
            }
        }
        return "";
    }

    public static String getSoftWareEncoderName(String mimeType) {
        // Unlike the decoder lookup, a miss here returns null, so callers must null-check rather
        // than test for an empty string.
        for (String name : getEncoderNameListFromMime(mimeType)) {
            if (name.startsWith("OMX.google") || name.startsWith("c2.android")) {
                return name;
            }
        }
        return null;
    }

}
