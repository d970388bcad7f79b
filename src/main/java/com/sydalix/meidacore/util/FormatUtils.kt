/*
 * Checks whether a video format is 10-bit HEVC and whether an encoder lists a 10-bit packed color
 * format. The two methods are independent and share no state.
 */
package com.sydalix.meidacore.util

import com.sydalix.common.util.LogU

object FormatUtils {

    fun is10bit(format: android.media.MediaFormat): Boolean {
        val mime = format.getString(android.media.MediaFormat.KEY_MIME)
        // Any other MIME type returns false here, including a format with no MIME at all, before
        // the profile is looked at.
        if (android.media.MediaFormat.MIMETYPE_VIDEO_HEVC != mime) {
            return false
        }
        // An HEVC format without a profile key also counts as not 10-bit.
        if (format.containsKey(android.media.MediaFormat.KEY_PROFILE)) {
            val profile = format.getInteger(android.media.MediaFormat.KEY_PROFILE)
            if (profile == android.media.MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10
                || profile == android.media.MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10
                || profile == android.media.MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10Plus) {
                LogU.d("10bit profile $format")
                return true
            }
        }
        return false
    }

    fun support10bitEncode(codec: android.media.MediaCodec, mime: String = android.media.MediaFormat.MIMETYPE_VIDEO_HEVC): Boolean {
        val colorFormats = codec.codecInfo.getCapabilitiesForType(mime).colorFormats
        // A null or empty color-format array falls through to false.
        colorFormats?.forEach {
            if (it == android.media.MediaCodecInfo.CodecCapabilities.COLOR_Format32bitABGR2101010) {
                return true
            }
        }
        return false
    }
}
