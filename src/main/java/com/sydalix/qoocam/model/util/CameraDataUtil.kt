/*
 * Turns an object describing a file format into a megapixel label, or an empty string when the
 * object is not a FileFormatSupport.
 */
package com.sydalix.qoocam.model.util

import com.sydalix.camera.FileFormatSupport
import kotlin.math.roundToInt

object CameraDataUtil {

    fun getFormatMp(content: Any?): String {
        var fileFormatSupport: FileFormatSupport? = null
        try {
            fileFormatSupport = content as FileFormatSupport
        } catch (e: Exception) {
        }
        if (fileFormatSupport == null) return ""
        val width = fileFormatSupport.width
        val height = fileFormatSupport.height
        // For example, 4000×3000 gives 12.0, which becomes "12MP".
        val mp = width * height / 1000000.0
        val roundedMp = mp.roundToInt()
        return "${roundedMp}MP"
    }

}
