/*
 * Adds bottom spacing of dividerHeight pixels under RecyclerView items whose adapter positions are
 * listed in showDividerLineIndex, leaving all other items at the offsets set by super.
 */
package com.sydalix.qoocam.ui.view.activity.camera.decoration

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect

import androidx.recyclerview.widget.RecyclerView

class SettingSpecialDecoration(var color: Int, //分割线高度
                               var dividerHeight: Int,
                               var showDividerLineIndex: IntArray?) : RecyclerView.ItemDecoration() {
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * @param outRect 添加偏移量,离上下左右的偏移量
     * @param itemPosition 在adapter中的位置
     * @param parent recycleView
     */
    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
        super.getItemOffsets(outRect, itemPosition, parent)
        // A null index array leaves every item unchanged; with indices [2, 5], only items 2 and 5
        // get the extra bottom gap.
        showDividerLineIndex?.let {
            if (it.contains(itemPosition))
                outRect.bottom = dividerHeight
        }
    }

    init {
        mPaint.color = Color.RED
        mPaint.style = Paint.Style.FILL
    }
}
