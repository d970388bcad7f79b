/*
 * Wraps a mutable ArrayList of MediaFormatInfo entries in a data class.
 */
package com.sydalix.bean

data class MediaInfoList (
    var list :ArrayList<MediaFormatInfo>
)
