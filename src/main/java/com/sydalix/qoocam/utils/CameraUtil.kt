/*
 * Works out a camera serial from a file path and maps the serial's prefix to a CameraType.
 */
package com.sydalix.qoocam.utils

import com.sydalix.qoocam.ui.album.data.CameraType

object CameraUtil {
    /**
     * "x/SN1/DCIM/a.jpg" splits into four parts and yields "SN1". A path with fewer than three
     * parts yields "".
     */
    fun parsePathToSn(path: String): String{
        val dirs = path.split('/')
        return if (dirs.size>= 3){
            dirs[dirs.size - 3]
        }else{
            ""
        }
    }

    /**
     * A null or unknown serial falls through to SWEEPEA.
     */
    fun parseSnToCameraType(sn: String?):CameraType {
        if (sn?.startsWith("QU") == true) {
            return CameraType.CAMERA_CHERRY
        } else if (sn?.startsWith("QL") == true) {
            return CameraType.CAMERA_LION
        }
        return CameraType.CAMERA_SWEEPEA
    }
}
