/*
 * Watches MediaStore's external video collection for changes while registered.
 * registerContentObserver subscribes this instance and unregisterContentObserver removes it, each
 * after a log line. onChange adds nothing to the base class, so a change currently triggers no
 * action here.
 */
package com.sydalix.qoocam.ui.view.activity.home.observer

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore

import com.sydalix.common.util.LogU

/**
 * Handler() binds change callbacks to the Looper of the thread that constructs this observer, so
 * construction needs a thread that has a Looper.
 */
class VideoDeleteObserver(private val context: Context) : ContentObserver(Handler()) {

    private var mLastUpdateTime: Long = 0

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
    }

    fun registerContentObserver() {
        LogU.i(
            "VideoDeleteObserver", "registerContentObserver"
        )
        context.contentResolver.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            true,
            this
        )
    }

    fun unregisterContentObserver() {
        LogU.i(
            "VideoDeleteObserver",
            "unregisterContentObserver"
        )
        context.contentResolver.unregisterContentObserver(
            this
        )
    }

}
