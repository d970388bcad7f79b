/*
 * Holds one album item's capture and encoding details as mutable fields, each with a default, so a
 * record can be built empty and filled in field by field.
 */
package com.sydalix.qoocam.ui.album.data

import android.util.Size
import com.sydalix.meidacore.tag.Kvar

/**
 * The generated equals and hashCode compare latLong by array reference, not by contents; its NaN
 * pair default keeps a real 0,0 position distinguishable from the default.
 */
data class MediaInfo(
    var width: Int = 0,
    var height: Int = 0,
    var sourceResolution: Size = Size(3840, 1920),
    var fileSize: Float = 0f,
    var durationUs: Long = 0,
    var shutter: Double = 0.0,
    var iso: Int = 0,
    var ev: String? = null,
    var fps: Int = 0,
    var dynamicRange: Int = 8,
    var imageStyle: Kvar.ImageStyle = Kvar.ImageStyle.STANDARD,
    var aeMetering: Kvar.AeMetering = Kvar.AeMetering.STANDARD,
    var fov: Int = 360,
    var stitched: Boolean = false,
    var stereo: Boolean = false,
    var hdr: Boolean = false,
    var project: Kvar.Project = Kvar.Project.UNKNOWN,
    var codec: Int = 0,
    var awb: Kvar.AWBMode = Kvar.AWBMode.UNKNOWN,
    var cct: Int = 0,
    var aperture: String = "F1.6",
    var captureMode: String? = null,
    var needLsc: Int = 0,
    var lens: String? = null,
    var captureTime: String = "",
    var latLong: FloatArray = floatArrayOf(Float.NaN, Float.NaN),
    var cameraModel: String = ""
)
