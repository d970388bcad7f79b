/*
 * Holds one help-list row's binding and builds that row's rounded background once per holder. The
 * corner radius comes from a dimension resource in pixels and fills all eight outer-radius slots,
 * so every corner is equally rounded. With no inset or inner radii, the result is a solid rounded
 * rectangle in a fixed color.
 */
package com.sydalix.qoocam.connect.wireless.helperpage

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape

import androidx.recyclerview.widget.RecyclerView

import com.sydalix.qoocam.R
import com.sydalix.qoocam.databinding.ItemConnectionCamHelpBinding

class ConnectionHelpCamListVH(val binding: ItemConnectionCamHelpBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * Built once in init and reused by onBindViewHolder on every bind of this holder.
     */
    val drawable: Drawable

    init {
        val cornerRadius =
            binding.root.resources.getDimensionPixelSize(R.dimen.bl5th_help_cam_item_bg_cornor)
                .toFloat()
        // RoundRectShape reads x/y pairs for four corners, clockwise from top-left; a 12 px radius
        // gives [12,12,12,12,12,12,12,12].
        val outerRadio = FloatArray(8) {
            cornerRadius
        }
        // A null inset means no inner hole, so the shape is fully filled and the null inner radii
        // are ignored.
        drawable = ShapeDrawable(RoundRectShape(outerRadio, null, null)).apply {
            paint.color = Color.parseColor("#3c3c3c")
        }

    }
}
