/*
 * Maps each stored history record to a TutorialVideo, in the same order, inside a new ArrayList.
 */
@file:JvmName("TutorialSearchHistoryKt")

package com.sydalix.qoocam.ui.view.home.search

import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideo

fun List<TutorialSearchHistory>.toTutorialVideos():ArrayList<TutorialVideo>{

    return ArrayList(this.map { item ->
        item.toTutorialVideo()
    })
}
