package com.sydalix.qoocam.model.util

import com.sydalix.qoocam.model.media.Media

object ListUtils {
    /**
     * Drops entries whose name starts with "." and keeps the original order in a new list.
     */
    fun filterInVail(medias: List<Media>): List<Media> {
        val mediaList = ArrayList<Media>()
        for (media in medias) {
            if (!media.name.startsWith(".")) {
                mediaList.add(media)
            }
        }
        return mediaList
    }

    /**
     * Adds media to medias itself; duplicates are detected by name only.
     */
    fun addIfNotExist(medias: MutableList<Media>, media: Media) {
        if (medias.none { it.name == media.name }) medias.add(media)
    }
}
