/*
 * Suspends for 100 milliseconds, then posts a completed play state through postValue.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.ui.album.data.PlayState
import kotlinx.coroutines.delay

internal suspend fun SimpleEditVideoViewModel.completePlayerAfterDelay() {
    delay(100)
    mEditVideoState.playerState.postValue(PlayState.STATE_COMPLETED)
}
