/*
 * Binds SelectListDialogData rows, showing each item's content and a check icon when isCheck is
 * true. Each row also gets a state-list background built from the colors and corner radius
 * supplied through setDrawableAttr. Those attributes are read at bind time, so they must be set
 * before rows are bound or be followed by a redraw.
 */
package com.sydalix.qoocam.ui.album.widget.selectListDialog

import android.graphics.drawable.Drawable

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.SelectListDialogData
import com.sydalix.util.DisplayHelper

class SelectListDialogAdapter(layout: Int, data: ArrayList<SelectListDialogData>) : BaseQuickAdapter<SelectListDialogData, BaseViewHolder>(layout, data) {
    private var pressedColor: Int? = null
    private var unPressedColor: Int? = null
    private var radius: Float? = null

    fun setDrawableAttr(pressedColor: Int?, unPressedColor: Int?, radius: Float?) {
        this.pressedColor = pressedColor
        this.unPressedColor = unPressedColor
        this.radius = radius
    }

    override fun convert(helper: BaseViewHolder, item: SelectListDialogData?) {
        helper.apply {
            setText(R.id.tv_content, item?.content)
                .setVisible(R.id.iv_check, item?.isCheck ?: false)

            // The background is rebuilt on every bind, and isSelected then mirrors isCheck, so a
            // checked row shows the pressed color.
            getView<ConstraintLayout>(R.id.cl_layout).background = getDrawable()
            getView<ConstraintLayout>(R.id.cl_layout).isSelected = item?.isCheck ?: false
        }
    }

    private fun getDrawable(): Drawable {
        // A null color falls back to 0, a fully transparent ARGB value, and a null radius falls
        // back to 10dp converted by DisplayHelper.
        val drawablePressed = DrawableCreator.Builder()
            .setSolidColor(pressedColor ?: 0)
            .setCornersRadius(radius ?: DisplayHelper.dp2px(10f))
            .build()
        val drawableUnPressed = DrawableCreator.Builder()
            .setCornersRadius(radius ?: DisplayHelper.dp2px(10f))
            .setSolidColor(unPressedColor ?: 0)
            .build()
        //背景选择器
        return DrawableCreator.Builder()
            .setPressedDrawable(drawablePressed)
            .setSelectedDrawable(drawablePressed)
            .setUnPressedDrawable(drawableUnPressed)
            .build()
    }
}
