/*
 * Room entity for one tutorial search-history row, keyed by tutorialId so each tutorial is stored
 * once; toTutorialVideo rebuilds a TutorialVideo, leaving the fields not stored here empty or
 * null.
 */
package com.sydalix.qoocam.ui.view.home.search

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideo
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideoUrl

@Entity(tableName = "tutorial_search_history")
data class TutorialSearchHistory(
    @PrimaryKey
    val tutorialId: String,
    val mineType: String,
    val name: String,
    val videoUrl: String,  // 视频 Url
    val timestamp: Long = System.currentTimeMillis()
){


    fun toTutorialVideo():TutorialVideo{
        // toInt throws NumberFormatException unless tutorialId is a decimal Int string, e.g. "42"
        // becomes 42.
        return TutorialVideo(
            "",
            tutorialId.toInt(),
            mineType,
            name,
            "",
            null,
            TutorialVideoUrl("", videoUrl)
        )
    }
}
