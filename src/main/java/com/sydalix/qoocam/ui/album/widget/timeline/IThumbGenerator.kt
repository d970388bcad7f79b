/*
 * Produces a thumbnail bitmap for a time through a callback that may receive null; release frees
 * the generator.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.graphics.Bitmap

interface IThumbGenerator{
    fun release()
    fun getThumb(time: Float, prioritized: Boolean, callback: (Bitmap?, Boolean) -> Unit)
}
