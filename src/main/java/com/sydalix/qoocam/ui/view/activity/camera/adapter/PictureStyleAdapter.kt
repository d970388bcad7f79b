/*
 * Renders picture style options as pills whose look follows each item's isCheck flag. A checked
 * item shows bold black_38 text on a solid white background. An unchecked item shows regular white
 * text on white_10. getDrawable builds a new background with 27dp corners on each bind.
 */
package com.sydalix.qoocam.ui.view.activity.camera.adapter

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydalix.helper.DrawableCreator
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraStyleMode
import com.sydalix.util.DisplayHelper

class PictureStyleAdapter(var layout: Int,data : ArrayList<CameraStyleMode>?) : BaseQuickAdapter<CameraStyleMode, BaseViewHolder>(layout,data) {
    override fun convert(helper: BaseViewHolder, item: CameraStyleMode?) {
        // A null item leaves the row exactly as it was bound before.
        item?.let {
            helper.setText(R.id.tv_content, item.content)
            helper.setTextColor(R.id.tv_content,mContext.getColor(if (item.isCheck == true) R.color.black_38 else R.color.white))
            // A null isCheck counts as unchecked here, matching the == true tests on the lines
            // around it.
            helper.itemView.background = getDrawable(item.isCheck ?: false)
            helper.setTypeface(R.id.tv_content,if (item.isCheck == true) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        }
    }

    /**
     * Each call builds a separate drawable, so rows never share background state.
     */
    fun getDrawable(isCheck : Boolean): Drawable {
       return DrawableCreator.Builder()
            .setCornersRadius(DisplayHelper.dp2px(mContext, 27))
            .setSolidColor(if (isCheck)mContext.resources.getColor(R.color.white) else mContext.resources.getColor(R.color.white_10))
            .build()
    }

}
