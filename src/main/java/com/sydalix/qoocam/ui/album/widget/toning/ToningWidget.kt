/*
 * Renders one tone-adjustment item from a ToningData as a title, a progress indicator and one slot
 * that shows either the numeric value or an icon. setData draws the whole item from scratch, while
 * changSelect redraws it after a selection change and uses a different test to choose between the
 * number and the icon. In both methods a closed item shows progress 0 and its disabled icon.
 */
package com.sydalix.qoocam.ui.album.widget.toning

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.WidgetToningBinding

/**
 * The inflated layout is attached to this view, so the widget's children come from
 * WidgetToningBinding.
 */
class ToningWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var binding: WidgetToningBinding = WidgetToningBinding.inflate(LayoutInflater.from(context), this, true)


    fun setData(toningData: ToningData) {
        binding.tvTitle.text = toningData.name
        // Selected items use white_alpha_90 and all others use white_60, the same rule changSelect
        // applies.
        binding.tvTitle.setTextColor(if (toningData.selected) ContextCompat.getColor(context,R.color.white_alpha_90) else ContextCompat.getColor(context, R.color.white_60))

        // The number replaces the icon only when edit, open and a type other than NONE all hold.
        // For example, edit=true with open=false falls to the icon branch, showing the disabled
        // icon and a bar at 0.
        if (toningData.edit && toningData.open && toningData.toningType != ToningData.ToningType.NONE) {
            binding.progress.setProgress(if (toningData.open) toningData.progress else 0)
            binding.tvNumber.text = toningData.progress.toString()
            binding.tvNumber.visibility=View.VISIBLE
            // The icon's background is left unchanged here because the icon is hidden.
            binding.ivIcon.visibility=View.GONE
        } else {

            LogU.d("lyx", "setData select ${toningData.selected} edit ${toningData.edit}${toningData.toningType} open ${toningData.open }  tvNumber：  ${binding.tvNumber.visibility} ivIcon  ${binding.ivIcon.visibility}")
            binding.tvNumber.visibility=View.GONE
            binding.ivIcon.visibility=View.VISIBLE
            binding.progress.setProgress(if (toningData.open) toningData.progress else 0)
            // The drawable is set as the background, chosen by open: iconId when open, disableIcon
            // otherwise.
            binding.ivIcon.background = ContextCompat.getDrawable(context,if (toningData.open) toningData.iconId else toningData.disableIcon)
        }

    }

    fun changSelect(toningData: ToningData) {
        // Unlike setData, open and toningType play no part here; only selected and edit decide
        // whether the number shows.
        binding.tvNumber.visibility = if (toningData.selected&&toningData.edit) View.VISIBLE else View.GONE
        binding.tvNumber.text = toningData.progress.toString()
        // The icon's visibility is derived from the number's, so exactly one of the two is
        // visible.
        binding.ivIcon.visibility = if (binding.tvNumber.visibility == View.GONE) View.VISIBLE else View.GONE
        LogU.d("lyx", "changSelect select ${toningData.selected} edit ${toningData.edit}${toningData.toningType} open ${toningData.open }  tvNumber：  ${binding.tvNumber.visibility} ivIcon  ${binding.ivIcon.visibility}")
        binding.ivIcon.background = ContextCompat.getDrawable(context,if (toningData.open) toningData.iconId else toningData.disableIcon)

        binding.tvTitle.setTextColor(if (toningData.selected) ContextCompat.getColor(context,R.color.white_alpha_90) else ContextCompat.getColor(context, R.color.white_60))

        // A closed item reads 0 even though its stored progress is kept in toningData.
        binding.progress.setProgress(if (toningData.open) toningData.progress else 0)

    }


}
