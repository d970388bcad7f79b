/*
 * Renders the selected dashboard drawers into an ARGB bitmap in one of two ways: lay them out
 * afresh on a new bitmap, or redraw them with their current bounds into a bitmap the caller
 * supplies.
 */
package com.sydalix.qoocam.ui.album.manager.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.RectF

import com.sydalix.qoocam.ui.album.widget.dashboard.DashboardManager
import com.sydalix.qoocam.ui.album.widget.dashboard.drawer.Drawer

object DrawerUtil {
    fun drawBitmap(drawers: List<Drawer>, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        // One ratio, taken from the longer side, scales every drawer. The square bitmap and the
        // portrait bitmap with the same longer side therefore place drawers alike.
        val ratio = DashboardManager.instance.getRatio(Math.max(width, height).toFloat())
        for (drawer in drawers) {
            if (!drawer.selected) {
                continue
            }
            drawer.ratio = ratio
            val left = drawer.basePosition.x * drawer.ratio
            val top = drawer.basePosition.y * drawer.ratio
            val w = drawer.baseSize.width * drawer.ratio
            val h = drawer.baseSize.height * drawer.ratio
            // Bounds are the base layout times the ratio. For example, position (10,20), size
            // 100x50 and ratio 2 give RectF(20,40,220,140). The two-bitmap overload relies on
            // these stored bounds.
            drawer.bounds = RectF(left, top, left + w, top + h)
            drawer.draw(c)
        }
        return bitmap
    }

    fun drawBitmap(drawers: List<Drawer>, bitmap: Bitmap) {
        val c = Canvas(bitmap)
        // CLEAR wipes every pixel to transparent, so no earlier frame shows through. Unselected
        // drawers then leave empty areas.
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        for (drawer in drawers) {
            if (!drawer.selected) {
                continue
            }
            drawer.draw(c)
        }
    }
}
