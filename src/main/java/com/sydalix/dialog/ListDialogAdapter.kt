/*
 * Binds ListDialogData rows for a list dialog, giving every row the same width and a background
 * whose pressed and selected states share one color. setDrawableAttr stores the colors and corner
 * radius that getDrawable reads on each bind, so it has to be called before rows are bound for
 * them to take effect. The row width comes from the widest content text plus fixed dimensions,
 * computed on the first bind and cached in maxWidth.
 */
package com.sydalix.dialog

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.camera.R
import com.sydalix.helper.DrawableCreator
import kotlin.math.max

class ListDialogAdapter(layout: Int, data: ArrayList<ListDialogData>) :
    BaseQuickAdapter<ListDialogData, BaseViewHolder>(layout, data) {

    /**
     * A null color or radius falls back to 0 when backgrounds are built.
     */
    var pressedColor: Int? = null
    var unPressedColor: Int? = null
    var radius: Float? = null

    /**
     * Zero means not yet measured; once set, the value is reused for every later bind.
     */
    var maxWidth = 0

    fun setDrawableAttr(
        pressedColor: Int?,
        unPressedColor: Int?,
        radius: Float?
    ) {
        this.pressedColor = pressedColor
        this.unPressedColor = unPressedColor
        this.radius = radius
    }


    override fun convert(helper: BaseViewHolder, item: ListDialogData?) {
        // A null item clears the text, hides the check icon and leaves the row unselected.
        helper.setText(R.id.tv_content, item?.content)
            .setVisible(R.id.iv_check, item?.check ?: false)

        helper.itemView.background = getDrawable(helper.bindingAdapterPosition)

        // Selection drives the selected-state drawable, so a checked row shows the pressed color.
        helper.itemView.isSelected = item?.check ?: false

        item?.let {
            // An iconId of 0 means no icon: the image view is hidden instead of being given a
            // resource.
            if (it.iconId != 0) {
                helper.setImageResource(R.id.iv_icon, it.iconId)
            }
            helper.getView<ImageView>(R.id.iv_icon)?.visibility =
                if (it.iconId == 0) View.GONE else View.VISIBLE
        }

        val layoutParams = helper.itemView.layoutParams
        if (maxWidth == 0) {
            maxWidth = calculateMaxTextWidth()
        }
        // Every row gets the same width, so the list lines up with its widest entry.
        layoutParams.width = maxWidth
        helper.itemView.layoutParams = layoutParams

    }

    /**
     * Measures the text with a fresh Paint whose size is the item text-size dimension in pixels.
     */
    private fun calculateWidth(tx: String): Float {
        val textPaint = Paint()
        textPaint.textSize =
            mContext.resources.getDimensionPixelSize(R.dimen.location_dialog_item_text).toFloat()
        return textPaint.measureText(tx)
    }

    /**
     * Example: the widest text measuring 120.7 px truncates to 120; with 16 px padding on each
     * side, a 24 px check and an 8 px margin, the width is 120 + 32 + 24 + 8 = 184, which is
     * raised to the minimum if the minimum is larger, such as 200.
     */
    private fun calculateMaxTextWidth(): Int {
        var maxWidth = 0
        for (item in data) {
            val width = calculateWidth(item.content)
            maxWidth = max(maxWidth, width.toInt())
        }
        maxWidth += mContext.resources.getDimensionPixelSize(R.dimen.location_dialog_item_padding) * 2
        maxWidth += mContext.resources.getDimensionPixelSize(R.dimen.location_dialog_item_check)
        maxWidth += mContext.resources.getDimensionPixelSize(R.dimen.location_dialog_text_margin)
        val minWidth = mContext.resources.getDimensionPixelSize(R.dimen.location_dialog_min_width)
        return if (maxWidth < minWidth) minWidth else maxWidth
    }

    /**
     * Picks corner rounding by row position: a lone row rounds all corners, the first row passes
     * the radius only as the last two corner arguments, the last row only as the first two, and
     * middle rows use no radius.
     */
    private fun getDrawable(position: Int): Drawable {
        if (position == 0 && position == data.size - 1) {
            val pressedDrawableOne =
                DrawableCreator.Builder().setCornersRadius(radius ?: 0f).setSolidColor(
                    pressedColor
                        ?: 0
                ).build()
            val unPressedDrawableOne =
                DrawableCreator.Builder().setCornersRadius(radius ?: 0f).setSolidColor(
                    unPressedColor
                        ?: 0
                ).build()
            return DrawableCreator.Builder().setPressedDrawable(pressedDrawableOne)
                .setSelectedDrawable(pressedDrawableOne).setUnPressedDrawable(unPressedDrawableOne)
                .build()
        } else if (position == 0 && position != data.size - 1) {
            val pressedDrawableFirst = DrawableCreator.Builder().setCornersRadius(
                0f, 0f,
                radius ?: 0f, radius ?: 0f
            ).setSolidColor(
                pressedColor
                    ?: 0
            ).build()
            val unPressedDrawableFirst = DrawableCreator.Builder().setCornersRadius(
                0f, 0f,
                radius ?: 0f, radius ?: 0f
            ).setSolidColor(
                unPressedColor
                    ?: 0
            ).build()
            return DrawableCreator.Builder().setPressedDrawable(pressedDrawableFirst)
                .setSelectedDrawable(pressedDrawableFirst)
                .setUnPressedDrawable(unPressedDrawableFirst).build()
        } else if (position == data.size - 1) {
            val pressedDrawableLast = DrawableCreator.Builder().setCornersRadius(
                radius ?: 0f, radius ?: 0f,
                0f, 0f
            ).setSolidColor(
                pressedColor
                    ?: 0
            ).build()
            val unPressedDrawableLast = DrawableCreator.Builder().setCornersRadius(
                radius ?: 0f, radius ?: 0f,
                0f, 0f
            ).setSolidColor(
                unPressedColor
                    ?: 0
            ).build()
            return DrawableCreator.Builder().setPressedDrawable(pressedDrawableLast)
                .setSelectedDrawable(pressedDrawableLast)
                .setUnPressedDrawable(unPressedDrawableLast).build()
        } else {
            val pressedDrawableCenter = DrawableCreator.Builder().setSolidColor(
                pressedColor
                    ?: 0
            ).build()
            // Middle rows build the unpressed state with no color set.
            val unPressedDrawableCenter = DrawableCreator.Builder().build()
            return DrawableCreator.Builder().setPressedDrawable(pressedDrawableCenter)
                .setSelectedDrawable(pressedDrawableCenter)
                .setUnPressedDrawable(unPressedDrawableCenter).build()
        }
    }

}
