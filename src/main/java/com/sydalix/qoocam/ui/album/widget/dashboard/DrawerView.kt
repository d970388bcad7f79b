/*
 * Draws one drawer over the whole area of this view, handing it the view's current size as its
 * bounds before each draw.
 */
package com.sydalix.qoocam.ui.album.widget.dashboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.widget.dashboard.drawer.Drawer

class DrawerView : View {
    var drawer: Drawer? = null

    /**
     * Local rectangle from 0,0 to the view size; it is replaced whenever the size changes.
     */
    var drawerBounds = RectF()

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        LogU.d("onSizeChanged: $w x $h old $oldw x $oldh")
        val rect = Rect(0, 0, w, h)
        drawerBounds = RectF(rect)
    }

    override fun onDraw(canvas: Canvas) {
        LogU.d("xdf drawer on draw $drawerBounds")
        // Bounds are set right before drawing, so the drawer follows the latest size; with no
        // drawer nothing is drawn.
        drawer?.bounds = drawerBounds
        drawer?.draw(canvas)
    }


    private fun initView(context: Context) {
    }
}
