/*
 * Drag callbacks: one call when dragging begins, one per position while moving, then one when it
 * ends.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

interface IMoveListener {
    fun onMoveBegin()
    fun onMoveEnd()
    fun onMove(pos: Float)
}
