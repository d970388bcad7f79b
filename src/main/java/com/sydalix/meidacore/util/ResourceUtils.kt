/*
 * Stateless helpers: one picks a watermark drawable and its name by app-flavor checks, the other
 * scans the device codec list for the largest encoder size for a MIME type.
 */
package com.sydalix.meidacore.util

import android.media.MediaCodecList

import com.sydalix.common.util.AppUtil
import com.sydalix.mediacore.R

object ResourceUtils {

    /**
     * Lion is tested first, so it wins if both flavor checks were true. Otherwise Sweepea is used,
     * and bt_video_logo is the fallback.
     */
    fun getWaterResource(): Pair<Int, String> {
        var drawable = R.drawable.bt_video_logo
        var drawableName = "bt_video_logo"
        if (AppUtil.isLion()) {
            drawable = R.drawable.watermark_lion
            drawableName = "watermark_lion"
        } else if (AppUtil.isSweepea()) {
            drawable = R.drawable.watermark_sweepea
            drawableName = "watermark_sweepea_old"
        }
        return Pair(drawable, drawableName)
    }

    /**
     * The result goes to the callback synchronously, before this returns. The first encoder
     * listing the type (matched ignoring case) supplies the upper width and height bounds. With no
     * match, the callback gets (0, 0).
     */
    fun getMaxSupportedVideoResolution(mimeType:String, onResult: (Int, Int) -> Unit) {
        val mcl = MediaCodecList(MediaCodecList.ALL_CODECS)
        var isFound = false
        var maxW:Int = 0
        var maxH:Int = 0
        for (codecInfo in mcl.codecInfos) {
            if (codecInfo.isEncoder) {
                val types = codecInfo.supportedTypes
                for (type in types) {
                    if (type.equals(mimeType, true)) {
                        val videoCaps = codecInfo.getCapabilitiesForType(type).videoCapabilities
                        maxW = videoCaps.supportedWidths.upper
                        maxH = videoCaps.supportedHeights.upper

                        isFound = true
                    }
                    // This stops the type loop once a match is found, and the break below stops
                    // the codec loop, so later encoders never overwrite the result.
                    if (isFound) break
                }
                if (isFound) break
            }
        }
       onResult(maxW, maxH)
    }
}
