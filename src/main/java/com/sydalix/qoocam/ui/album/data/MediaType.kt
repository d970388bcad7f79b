/*
 * Classifies media as image, video, or UNKNOW for anything else.
 */
package com.sydalix.qoocam.ui.album.data

enum class MediaType {
    IMAGE,
    VIDEO,
    UNKNOW
}
