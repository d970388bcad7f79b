/*
 * Builds background drawables in code through a fluent Builder. build chooses in order: a
 * StateListDrawable of the given drawables if any is set, then a pressed/unpressed pair of shapes
 * if a pressed colour is set, otherwise a single rounded rectangle. Every shape it makes shares
 * the corner, stroke and alpha settings. buildTextColor separately makes a focused/unfocused
 * ColorStateList.
 */
package com.sydalix.helper

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

/**
 * 代码生成背景 Drawable：圆角、填充、描边，或按下/选中状态切换的 StateListDrawable
 */
class DrawableCreator {

    class Builder {
        /**
         * When set, this one radius for all corners takes precedence over the four per-corner
         * values.
         */
        private var cornersRadius: Float? = null
        private var bottomLeftRadius = 0f
        private var bottomRightRadius = 0f
        private var topLeftRadius = 0f
        private var topRightRadius = 0f
        private var solidColor: Int? = null
        private var strokeColor: Int? = null
        /**
         * Used only when a stroke colour is set, and then truncated to whole pixels.
         */
        private var strokeWidth = 0f
        /**
         * Applied as an alpha clamped to 0..255; null leaves the drawable's alpha as it is.
         */
        private var shapeAlpha: Float? = null
        private var pressedSolidColor: Int? = null
        private var unPressedSolidColor: Int? = null
        private var pressedDrawable: Drawable? = null
        private var unPressedDrawable: Drawable? = null
        private var selectedDrawable: Drawable? = null
        private var focusedTextColor: Int? = null
        private var unFocusedTextColor: Int? = null

        fun setCornersRadius(radius: Number): Builder {
            cornersRadius = radius.toFloat()
            return this
        }

        fun setCornersRadius(bottomLeft: Number, bottomRight: Number, topLeft: Number, topRight: Number): Builder {
            // Clears the single radius so that shape uses these per-corner values.
            cornersRadius = null
            bottomLeftRadius = bottomLeft.toFloat()
            bottomRightRadius = bottomRight.toFloat()
            topLeftRadius = topLeft.toFloat()
            topRightRadius = topRight.toFloat()
            return this
        }

        fun setSolidColor(color: Int): Builder {
            solidColor = color
            return this
        }

        fun setStrokeColor(color: Int): Builder {
            strokeColor = color
            return this
        }

        fun setStrokeWidth(width: Number): Builder {
            strokeWidth = width.toFloat()
            return this
        }

        /**
         * 0..255
         */
        fun setShapeAlpha(alpha: Float): Builder {
            shapeAlpha = alpha
            return this
        }

        fun setPressedSolidColor(pressedColor: Int, unPressedColor: Int): Builder {
            pressedSolidColor = pressedColor
            unPressedSolidColor = unPressedColor
            return this
        }

        fun setPressedDrawable(drawable: Drawable?): Builder {
            pressedDrawable = drawable
            return this
        }

        fun setUnPressedDrawable(drawable: Drawable?): Builder {
            unPressedDrawable = drawable
            return this
        }

        fun setSelectedDrawable(drawable: Drawable?): Builder {
            selectedDrawable = drawable
            return this
        }

        fun setFocusedTextColor(color: Int): Builder {
            focusedTextColor = color
            return this
        }

        fun setUnFocusedTextColor(color: Int): Builder {
            unFocusedTextColor = color
            return this
        }

        /**
         * 按聚焦状态切换的颜色（文字颜色或背景着色）
         */
        fun buildTextColor(): ColorStateList {
            // The focused colour falls back to the unfocused one, and that falls back to 0 (fully
            // transparent), so a builder with neither set gives transparent for both.
            val unFocused = unFocusedTextColor ?: 0
            // The empty state set matches any state, so it comes last, because the first matching
            // entry wins.
            return ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf()),
                intArrayOf(focusedTextColor ?: unFocused, unFocused)
            )
        }

        fun build(): Drawable {
            if (pressedDrawable != null || unPressedDrawable != null || selectedDrawable != null) {
                val states = StateListDrawable()
                // Entries match in the order they are added, so pressed wins over selected, and
                // the unpressed drawable, with an empty set, is the fallback.
                pressedDrawable?.let { states.addState(intArrayOf(android.R.attr.state_pressed), it) }
                selectedDrawable?.let { states.addState(intArrayOf(android.R.attr.state_selected), it) }
                unPressedDrawable?.let { states.addState(intArrayOf(), it) }
                return states
            }
            // Reached only when no drawables are set. solidColor is ignored here, and a missing
            // unpressed colour gives 0.
            if (pressedSolidColor != null) {
                val states = StateListDrawable()
                states.addState(intArrayOf(android.R.attr.state_pressed), shape(pressedSolidColor!!))
                states.addState(intArrayOf(), shape(unPressedSolidColor ?: 0))
                return states
            }
            // With no solid colour the shape gets no fill set.
            return shape(solidColor)
        }

        private fun shape(color: Int?): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            val radius = cornersRadius
            if (radius != null) {
                drawable.cornerRadius = radius
            } else {
                // cornerRadii takes an x and a y radius per corner, clockwise from top-left:
                // top-left, top-right, bottom-right, bottom-left.
                drawable.cornerRadii = floatArrayOf(
                    topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius
                )
            }
            color?.let { drawable.setColor(it) }
            strokeColor?.let { drawable.setStroke(strokeWidth.toInt(), it) }
            // E.g. 127.6 truncates to 127, and 300 is clamped to 255.
            shapeAlpha?.let { drawable.alpha = it.toInt().coerceIn(0, 255) }
            return drawable
        }
    }
}
