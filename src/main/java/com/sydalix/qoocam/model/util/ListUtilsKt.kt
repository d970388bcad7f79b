/*
 * Returns a new list with media appended when no element shares its name; otherwise returns the
 * receiver itself.
 */
@file:JvmName("ListUtilsKt")

package com.sydalix.qoocam.model.util

import com.sydalix.qoocam.model.media.Media

fun List<Media>.addIfNotExists(media: Media): List<Media> {
    this.find {
        it.name == media.name
    } ?: run {
        return this + media
    }
    return this
}
