/*
 * Shows a resolution label and a frame-rate label from one inflated layout and arranges them by
 * which strings are non-empty: with both, they sit in opposite corners in small text; with one, it
 * is centered in larger text. Placement adds or clears RelativeLayout rules on each label's
 * existing layout params, so the layout must give both labels RelativeLayout params. Text color
 * follows the selected state through the setSelected override.
 */
package com.sydalix.qoocam.ui.view.customview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.sydalix.qoocam.R

class CameraResolutionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private val tvResolution: TextView
    private val tvFps: TextView

    init {
        // Inflating with this view as root attaches the layout's children here, which is why both
        // labels can be found right after.
        LayoutInflater.from(context).inflate(R.layout.layout_camera_resolution, this)
        tvResolution = findViewById(R.id.tv_resolution)
        tvFps = findViewById(R.id.tv_fps)
    }

    /**
     * TextUtils.isEmpty treats null as empty. When both strings are null or empty no branch runs,
     * so the view keeps the labels, visibility and background left by the previous call. For
     * example ("4K", "30fps") puts "4K" top-start and "30fps" bottom-end at 7dip, while ("4K",
     * null) hides the frame-rate label and centers "4K" at 9dip.
     */
    fun setResolutionAndFps(strResolution: String?, strFps: String?) {
        if (!TextUtils.isEmpty(strResolution) && !TextUtils.isEmpty(strFps)) {
            setViewStartAndTop(tvResolution)
            setViewEndAndBottom(tvFps)
            tvResolution.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7f)
            tvFps.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7f)
            tvResolution.setVisibility(VISIBLE)
            tvFps.setVisibility(VISIBLE)
            tvResolution.setText(strResolution)
            tvFps.setText(strFps)
            setBackgroundResource(R.drawable.selector_resolution)
            tvFps.setShadowLayer(4f, 2f, 2f, resources.getColor(R.color.black_60, null))
            tvResolution.setShadowLayer(4f, 2f, 2f, resources.getColor(R.color.black_60, null))
        } else if (strResolution != null && strResolution.length > 0) {
            setViewCenter(tvResolution)
            tvResolution.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
            tvResolution.setVisibility(VISIBLE)
            tvFps.setVisibility(GONE)
            tvResolution.setText(strResolution)
            tvResolution.setShadowLayer(4f, 2f, 2f, resources.getColor(R.color.black_60, null))
            setBackgroundResource(R.drawable.selector_resolution)
        } else if (strFps != null && strFps.length > 0) {
            setViewCenter(tvFps)
            tvFps.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
            tvResolution.setVisibility(GONE)
            tvFps.setVisibility(VISIBLE)
            tvFps.setText(strFps)
            tvFps.setShadowLayer(4f, 2f, 2f, resources.getColor(R.color.black_60, null))
            setBackgroundResource(R.drawable.selector_resolution)
        }
    }

    private fun setViewStartAndTop(view: View) {
        val params = view.getLayoutParams() as LayoutParams
        params.addRule(RelativeLayout.ALIGN_PARENT_START)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        // CENTER_IN_PARENT is cleared because an earlier single-value call may have set it, and it
        // would conflict with the corner rules.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0)
    }

    private fun setViewEndAndBottom(view: View) {
        val params = view.getLayoutParams() as LayoutParams
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0)
    }

    /**
     * Removes the four edge rules that an earlier two-value call may have added, so only the
     * centering rule applies.
     */
    private fun setViewCenter(view: View) {
        val params = view.getLayoutParams() as LayoutParams
        params.addRule(RelativeLayout.ALIGN_PARENT_START, 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        resetResolutionTextColor()
    }

    /**
     * Only runs from setSelected, so until selection is first set the labels keep the colors from
     * the layout.
     */
    private fun resetResolutionTextColor() {
        tvResolution.setTextColor(resources.getColor(if (isSelected()) R.color.switch_select_color else R.color.white, null))
        tvFps.setTextColor(resources.getColor(if (isSelected()) R.color.switch_select_color else R.color.white, null))
    }
}
