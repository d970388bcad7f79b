/*
 * Holds frame size, frame rate and bitrate, each defaulted when omitted.
 */
package com.sydalix.bean

data class MediaFormatInfo (
    var width :Int = 3840,
    var height :Int =3840,
    var frameRate :Int = 30,
    var bitrate:Int = 30000000
)
