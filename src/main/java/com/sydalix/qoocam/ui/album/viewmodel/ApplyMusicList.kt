/*
 * Converts the music bean list through the view model and publishes the result as its music data.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.model.template.MusicBean

internal fun applyMusicList(
    model: SimpleEditVideoViewModel,
    musicList: List<MusicBean>,
) {
    model.mMusicData.value = model.convertMusicData(musicList)
}
