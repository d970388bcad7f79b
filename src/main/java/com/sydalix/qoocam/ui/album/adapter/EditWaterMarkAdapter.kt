/*
 * Binds each watermark setting row: a title chosen by its type, a value line that falls back to a
 * no-data label for location and signature, an edit icon, and a rounded background picked by the
 * row's place in the list. convert drives the three private helpers for every row. Each helper
 * reads mContext or data from the base adapter, so they are only called while a row is being
 * bound. Taps on the edit icon go to the adapter's child-click listener.
 */
package com.sydalix.qoocam.ui.album.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.EditWaterMarkData
import com.sydalix.qoocam.ui.album.data.EditWaterMarkType
import com.sydalix.util.DisplayHelper

class EditWaterMarkAdapter(data: List<EditWaterMarkData>, layout: Int) :
    BaseQuickAdapter<EditWaterMarkData, BaseViewHolder>(layout, data) {
    override fun convert(helper: BaseViewHolder, item: EditWaterMarkData?) {
        if (item != null) {
            // The edit icon's click listener is registered on every row, though the icon only
            // shows for LOCATION and SIGN, and the divider only shows under LOCATION. tv_value
            // starts visible for every type except NONE, but the check below decides its final
            // state.
            helper.setText(R.id.tv_title, getTitle(item))
                    .setVisible(R.id.tv_value, item.type != EditWaterMarkType.NONE)
                    .setText(R.id.tv_value, getValue(item))
                    .setVisible(R.id.iv_edit,
                            item.type == EditWaterMarkType.LOCATION || item.type == EditWaterMarkType.SIGN)
                    .setVisible(R.id.line, item.type == EditWaterMarkType.LOCATION)
                    .addOnClickListener(R.id.iv_edit)

            // adapterPosition selects the corner shape, so the background follows the row's place
            // in the list, not its type.
            helper.getView<LinearLayout>(R.id.ll_item).setBackgroundDrawable(getDrawable(helper.adapterPosition))
            var tvValue = helper.getView<TextView>(R.id.tv_value)
            // This replaces the setVisible result above with GONE when the value is empty.
            // LOCATION and SIGN never reach GONE here, because getValue swaps in the no-data
            // label. Only other types with an empty value are collapsed.
            tvValue.visibility=if (getValue(item).isEmpty()) View.GONE else View.VISIBLE
        }

    }

    @SuppressLint("StringFormatMatches")
    private fun getTitle(item: EditWaterMarkData): String {
        // NONE and any type not listed fall through to the unselect label.
        return when (item.type) {
            EditWaterMarkType.DATE -> {
                mContext.getString(R.string.setting_edit_water_mark_label_date)
            }
            EditWaterMarkType.LOCATION -> {
                mContext.getString(R.string.setting_edit_water_mark_label_location)
            }
            EditWaterMarkType.SIGN -> {
                mContext.getString(R.string.setting_edit_water_mark_label_sign)
            }
            EditWaterMarkType.CAPTURE -> {
                mContext.getString(R.string.setting_edit_water_mark_label_shooting_parameters)
            }
            EditWaterMarkType.BELIEVE -> {
                mContext.getString(R.string.setting_edit_water_mark_label_believe)
            }
            else -> {
                mContext.getString(R.string.setting_edit_water_mark_label_unselect)
            }
        }
    }

    private fun getValue(item: EditWaterMarkData): String {
        return when (item.type) {
            // An empty value for these two types shows the no-data label instead of a blank line.
            // Other types show value as it is, even when empty.
            EditWaterMarkType.SIGN, EditWaterMarkType.LOCATION -> {
                if (item.value.isEmpty()) {
                    mContext.getString(R.string.setting_edit_water_mark_label_no_data)
                } else {
                    item.value
                }
            }
            else -> {
                item.value
            }
        }
    }

    /**
     * Corner radii depend on position. A lone row gets 12dp in all four builder arguments. The
     * first of several rows gets 4, 4, 12, 12 in argument order, the last gets 12, 12, 4, 4, and
     * middle rows get a uniform 4dp. With three rows, index 0 takes the first-row branch, 1 the
     * uniform branch and 2 the last-row branch.
     */
    private fun getDrawable(index: Int): Drawable {
        // The single-row test has to come first, because when size is 1 index 0 is also the last
        // index.
        return if (index == 0 && data.size == 1) {
            DrawableCreator.Builder().setCornersRadius(DisplayHelper.dp2px(12f).toFloat(),
                    DisplayHelper.dp2px(12f).toFloat(),
                    DisplayHelper.dp2px(12f).toFloat(),
                    DisplayHelper.dp2px(12f).toFloat())
                    .setSolidColor(mContext.resources.getColor(R.color.white_10))
                    .build()
        } else if (index == 0) {
            DrawableCreator.Builder().setCornersRadius(DisplayHelper.dp2px(4f).toFloat(),
                    DisplayHelper.dp2px(4f).toFloat(),
                    DisplayHelper.dp2px(12f).toFloat(),
                    DisplayHelper.dp2px(12f).toFloat())
                    .setSolidColor(mContext.resources.getColor(R.color.white_10))
                    .build()
        } else if (index == data.size - 1) {
            DrawableCreator.Builder().setCornersRadius(DisplayHelper.dp2px(12f).toFloat(),
                    DisplayHelper.dp2px(12f).toFloat(),
                    DisplayHelper.dp2px(4f).toFloat(),
                    DisplayHelper.dp2px(4f).toFloat())
                    .setSolidColor(mContext.resources.getColor(R.color.white_10))
                    .build()
        } else {
            DrawableCreator.Builder().setCornersRadius(DisplayHelper.dp2px(4f).toFloat())
                    .setSolidColor(mContext.resources.getColor(R.color.white_10))
                    .build()
        }

    }

}
