/*
 * Rectangle math for viewports: offsetting, scaling about the centre or a chosen point, mapping
 * between output sizes or scissor rects, and fitting an aspect ratio with bars. Each function
 * returns a new rect and leaves its argument unchanged.
 */
package com.sydalix.qoocam.ui.album.manager.render

import android.graphics.Rect
import android.graphics.RectF
import android.util.Size

import com.sydalix.common.util.LogU

class ViewportUtil {
    companion object {
        fun translate(viewport: Rect, dx: Int, dy: Int): Rect {
            val t = Rect(viewport)
            t.offset(dx, dy)
            LogU.d("tomwilder", "left: ${t.left} top: ${t.top}: ${t.right} bottom:  ${t.bottom}")

            return t
        }

        /**
         * Keeps the centre fixed. For example, (0,0,100,50) scaled by 2 becomes (-50,-25,150,75).
         */
        fun scale(viewport: RectF, scale: Float): RectF {
            val w = viewport.width() * scale
            val h = viewport.height() * scale
            val left = viewport.left - (w - viewport.width()) / 2
            val top = viewport.top - (h - viewport.height()) / 2
            val right = left + w
            val bottom = top + h
            LogU.d("tomwilder", "left: $left top: $top right: $right bottom:  $bottom")

            return RectF(left, top, right, bottom)
        }

        /**
         * Each edge's distance from (centerX, centerY) is multiplied. For example, scale 0.5 about
         * (0,0) halves every coordinate.
         */
        fun scale(rect: RectF, scale: Float, centerX: Float, centerY: Float): RectF {
            val left = (rect.left - centerX) * scale + centerX
            val right = (rect.right - centerX) * scale + centerX
            val top = (rect.top - centerY) * scale + centerY
            val bottom = (rect.bottom - centerY) * scale + centerY
            return RectF(left, top, right, bottom)
        }

        fun change(viewport: RectF, outputSize: Size, newOutputSize: Size): RectF {
            // Only the width ratio is used, for both axes. For example, going from 1920 wide to
            // 960 wide halves every edge.
            val scale: Float = newOutputSize.width.toFloat() / outputSize.width
            val v = RectF(viewport)
            v.top *= scale
            v.left *= scale
            v.right *= scale
            v.bottom *= scale
            return v
        }

        fun change(viewport: RectF, oldScissor: RectF, newScissor: RectF): RectF {
            val v = RectF(viewport)
            // Moves the rect into the old scissor's local space, scales it by the width ratio,
            // then shifts it to the new scissor's origin. For example, left 110 in scissor (100,0)
            // of width 100, mapped to scissor (0,0) of width 200, gives left 20.
            v.offset(-oldScissor.left, -oldScissor.top)
            val scale: Float = newScissor.width() / oldScissor.width()
            val s = RectF(v)
            s.top *= scale
            s.left *= scale
            s.right *= scale
            s.bottom *= scale
            s.offset(newScissor.left, newScissor.top)
            return s
        }

        fun fitInside(widthHeightRatio: Float, rectSize: Size): RectF {
            val rectRatio = rectSize.width.toFloat() / rectSize.height
            val left: Float
            val top: Float
            // A target wider than the rect gets bars at top and bottom. For example, ratio 2 in a
            // 100x100 rect gives (0,25,100,75).
            if (widthHeightRatio > rectRatio) {
                // fill with horizontal black bars
                left = 0f
                top = (rectSize.height - rectSize.width / widthHeightRatio) / 2
            } else {
                // fill with vertical black bars
                left = (rectSize.width - rectSize.height * widthHeightRatio) / 2
                top = 0f
            }
            val right = rectSize.width - left
            val bottom = rectSize.height - top
            return RectF(left, top, right, bottom)
        }
    }
}
