/*
 * Shows the network-error state on the music selection widget each time it is invoked, ignoring
 * the string passed in.
 */
package com.sydalix.qoocam.ui.album.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MusicListCallback(private val activity: EditVideoActivity) : (String?) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: String?) {
        activity.run {
            // The widget update is launched on the main dispatcher, whatever thread invokes the
            // callback.
            GlobalScope.launch(Dispatchers.Main) {
                mViewBinding.selectMusicWidget.showNetWorkError(true)
            }
        }
    }
}
