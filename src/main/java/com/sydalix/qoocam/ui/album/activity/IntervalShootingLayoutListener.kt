/*
 * A one-shot layout listener that copies one interval shooting bar's selectIndex into another bar
 * on the first layout change, then unregisters itself.
 */
package com.sydalix.qoocam.ui.album.activity

import android.view.View
import com.sydalix.qoocam.ui.album.widget.intervalShootingBar.IntervalShootingBarWidget

class IntervalShootingLayoutListener(
    private val widget: IntervalShootingBarWidget,
    private val intervalShooting: IntervalShootingBarWidget,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        widget.updateIndex(intervalShooting.selectIndex)
        // Removing the listener inside the callback stops later layout passes from resetting the
        // index.
        widget.removeOnLayoutChangeListener(this)
    }

}
