/*
 * Callback that ignores its message and launches a coroutine on Dispatchers.Main to show the
 * network error state of the music selection widget.
 */
package com.sydalix.qoocam.ui.album.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LoadMusicListCallback(private val activity: EditVideoActivity) : Function1<String?, Unit> {
    override fun invoke(message: String?) {
        GlobalScope.launch(Dispatchers.Main) {
            activity.mViewBinding.selectMusicWidget.showNetWorkError(true)
        }
    }
}
