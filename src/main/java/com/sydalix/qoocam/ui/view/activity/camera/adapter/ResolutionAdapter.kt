/*
 * Binds each CameraResolutionMode to a rounded pill row whose look follows isCheck: a checked row
 * gets a white pill with black_38 text, an unchecked one a white_10 pill with white text. convert
 * picks one of two branches from the current camera state held by CameraManager, and both branches
 * call getDrawable for the background. Only the first branch changes content text by setting type
 * or sets the typeface.
 */
package com.sydalix.qoocam.ui.view.activity.camera.adapter

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.common.util.StringUtil
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraResolutionMode
import com.sydalix.util.DisplayHelper

class ResolutionAdapter(layout: Int, data: ArrayList<CameraResolutionMode>?) : BaseQuickAdapter<CameraResolutionMode, BaseViewHolder>(layout, data) {
    var layout = layout

    override fun convert(helper: BaseViewHolder, item: CameraResolutionMode?) {
        // Camera type 262 and Watermelon cameras use a bold checked item and capitalized type-5 content
        if (CameraManager.getInstance().cameraType == 262 || CameraManager.getInstance().isWatermelon) {
            item?.let {
                // Content of cameraSettingType 5 goes through StringUtil.captureName; content of
                // any other type is shown unchanged.
                helper.setText(R.id.tv_content, if (it.cameraSettingType == 5) StringUtil.captureName(it.content) else it.content)
                        .setTextColor(R.id.tv_content, mContext.getColor(if (it.isCheck == true) R.color.black_38 else R.color.white))
                        .itemView.background = getDrawable(it.isCheck ?: false)
                // Both weights are set on each bind, so a recycled row never keeps the bold weight
                // of a previously checked item.
                helper.setTypeface(R.id.tv_content, if (it.isCheck == true) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
            }
        } else {
            // In this branch a null item is still bound, with null text and the unchecked colours
            // and background.
            helper.setText(R.id.tv_content, item?.content)
                    .setTextColor(R.id.tv_content, mContext.getColor(if (item?.isCheck == true) R.color.black_38 else R.color.white))
                    .itemView.background = getDrawable(item?.isCheck ?: false)
        }
    }

    /**
     * A new drawable is built on each call, with a 27dp corner radius converted to pixels for the
     * current display.
     */
    fun getDrawable(isCheck: Boolean) : Drawable{
        return DrawableCreator.Builder()
                .setCornersRadius(DisplayHelper.dp2px(mContext, 27))
                .setSolidColor(mContext.resources.getColor(if (isCheck) R.color.white else R.color.white_10))
                .build()
    }
}
