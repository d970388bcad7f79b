package com.sydalix.qoocam.ui.view.activity.camera.decoration

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import androidx.recyclerview.widget.RecyclerView

/**
 * Fades the items of a picker out towards both ends of its scroll axis: the list is drawn into a
 * layer in onDraw, and onDrawOver erases it with a gradient that is clear in the middle.
 */
class FadingEdgeDecoration(private val edgeFraction: Float = 0.25f) : RecyclerView.ItemDecoration() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    private var layerId = -1

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        layerId = c.saveLayer(0f, 0f, parent.width.toFloat(), parent.height.toFloat(), null)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (layerId < 0) return
        val w = parent.width.toFloat()
        val h = parent.height.toFloat()
        val horizontal = parent.layoutManager?.canScrollHorizontally() ?: true
        val length = if (horizontal) w else h
        val edge = length * edgeFraction
        if (edge > 0f) {
            val opaque = 0xFF000000.toInt()
            // Erase fully at the ends, not at all once edgeFraction of the length in.
            paint.shader = if (horizontal) {
                LinearGradient(0f, 0f, edge, 0f, opaque, 0, Shader.TileMode.CLAMP)
            } else {
                LinearGradient(0f, 0f, 0f, edge, opaque, 0, Shader.TileMode.CLAMP)
            }
            if (horizontal) c.drawRect(0f, 0f, edge, h, paint) else c.drawRect(0f, 0f, w, edge, paint)
            paint.shader = if (horizontal) {
                LinearGradient(w - edge, 0f, w, 0f, 0, opaque, Shader.TileMode.CLAMP)
            } else {
                LinearGradient(0f, h - edge, 0f, h, 0, opaque, Shader.TileMode.CLAMP)
            }
            if (horizontal) c.drawRect(w - edge, 0f, w, h, paint) else c.drawRect(0f, h - edge, w, h, paint)
        }
        c.restoreToCount(layerId)
        layerId = -1
    }
}
