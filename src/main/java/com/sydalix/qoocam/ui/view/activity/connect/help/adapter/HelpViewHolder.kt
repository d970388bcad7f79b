/*
 * Styles one help row from a ConnectHelp item. The top-radius flag adds a 12dp top margin and
 * rounds one pair of corners, the bottom-radius flag rounds the other pair, and every row gets a
 * white_10 solid background. The text fields fall back to empty strings when the item or a field
 * is null.
 */
package com.sydalix.qoocam.ui.view.activity.connect.help.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.camera.connect.help.ConnectHelp
import com.sydalix.util.DisplayHelper

class HelpViewHolder(view: View?) : BaseViewHolder(view) {
    fun refreshData(item: ConnectHelp?) {
        val cornersRadius: Float
        val drawableBuilder = DrawableCreator.Builder()
        val bgView = getView<View>(R.id.bg_view)
        val layoutParams = bgView.layoutParams
        val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
        // The margin is set only when the layout params are MarginLayoutParams; otherwise it is
        // left untouched.
        marginLayoutParams?.topMargin = if (item?.hasTopRadius == true) {
            DisplayHelper.dp2px(12f)
        } else {
            0
        }
        // A null item counts as having neither flag, which gives a 0 radius and square corners.
        cornersRadius = if (item?.hasBottomRadius == true) {
            1f * DisplayHelper.dp2px(12f)
        } else {
            0f
        }
        val topRadius = if (item?.hasTopRadius == true) {
            1f * DisplayHelper.dp2px(12f)
        } else {
            0f
        }
        // The bottom radius fills the first two arguments and the top radius the last two, so an
        // item with only hasTopRadius gives (0, 0, 12dp, 12dp).
        drawableBuilder.setCornersRadius(cornersRadius, cornersRadius, topRadius, topRadius)
        drawableBuilder.setSolidColor(
            bgView.context.getColor(R.color.white_10)
        )
        bgView.background = drawableBuilder.build()

        val titleView = getView<TextView>(R.id.title)
        // The title is hidden when it is null or empty, but a whitespace-only title stays visible.
        titleView.visibility = if (item == null || item.title == null || item.title!!.isEmpty())
            View.GONE else View.VISIBLE

        titleView.text = item?.title ?: ""
        setText(R.id.sub_title, item?.subTitle ?: "")
        setText(R.id.description_tv, item?.description ?: "")
    }
}
