/*
 * Lets a button switch to a looping loading animation: while loading, its background becomes a
 * 12-frame AnimationDrawable, its text turns transparent and clicks are swallowed. Each frame is a
 * rounded rectangle in bgColor with a ring of 12 capsule-shaped spots shaded by a sweep gradient.
 * Frame k rotates that drawing by k times 30 degrees; since the spots are 30 degrees apart they
 * land on the same places, so only the shading appears to turn. The original background and text
 * colors are cached and restored when loading ends, and the animation pauses while the button is
 * hidden.
 */
package com.sydalix.qoocam.ui.view.customview

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton

import com.sydalix.qoocam.R

/**
 * Button that shows an animated loading background while [loading] is set
 * and ignores clicks during that time.
 */
class LoadingButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null): AppCompatButton(context, attrs) {

    companion object {
        @JvmStatic
        fun loadingDrawable(resources: Resources, @ColorInt bgColor: Int = Color.WHITE): AnimationDrawable {
            return AnimationDrawable().apply {
                val cornorRadius = resources.getDimensionPixelSize(R.dimen.loading_btn_cornor_radius).toFloat()
                val circleColors = intArrayOf(Color.parseColor("#1A595959"),
                        Color.parseColor("#9C626262"), Color.parseColor("#CC807E7E"), Color.parseColor("#1A595959"))
                // Eight values, an x and a y radius for each of the four corners.
                val outerRound = floatArrayOf(cornorRadius, cornorRadius, cornorRadius, cornorRadius,
                        cornorRadius, cornorRadius, cornorRadius, cornorRadius)

                // 12 frames at 60 ms give one full turn every 720 ms.
                for (index in 0 until 12) {
                    addFrame(createLoadingFrame(index, circleColors, outerRound, bgColor), 60)
                }
            }
        }

        @JvmStatic
        private fun createLoadingFrame(index: Int, circleShader: IntArray, outerRadii: FloatArray,
                                       @ColorInt bgColor: Int): Drawable {
            return object: ShapeDrawable(RoundRectShape(outerRadii, null, null)) {

                private var shader: Shader? = null
                private val circlePath = Path()

                override fun onBoundsChange(bounds: Rect) {
                    super.onBoundsChange(bounds)

                    // Spot geometry scales with the shorter side: for bounds 300 by 100, r is 50,
                    // r0 about 3.2, gap about 17.9 and r1 about 8.1.
                    val r = minOf(bounds.width(), bounds.height()) / 2
                    shader = SweepGradient(bounds.centerX().toFloat(), bounds.centerY().toFloat(), circleShader, null)

                    // Size of each of the 12 loading spots and their distance from the edge,
                    // relative to the diameter.
                    val r0 = r * 2 / 15.7f / 2f
                    val gap = r * 2 / 5.6f
                    val r1 = r0 * 2.53f
                    val matrix = Matrix()
                    val rc0Path = RectF()

                    // A capsule 2*r0 wide running from -r1 to r1 vertically and centered on the
                    // origin, so its bounds height is 2*r1.
                    val rc0 = Path().apply {
                        moveTo(-r0, r0 - r1)
                        arcTo(-r0, -r1, r0, r0 - r1 + r0, 180f, 180f, false)     // top arc
                        lineTo(r0, r1 - r0)
                        arcTo(-r0, r1 - r0 - r0, r0, r1, 0f, 180f, false)       // bottom arc
                        close()
                    }.apply { computeBounds(rc0Path, true)}

                    // Compute position for each spot
                    circlePath.reset()
                    for (n in 0 until 12) {
                        matrix.reset()
                        // Rotating about a pivot r - gap - r1 below the capsule places the 12
                        // copies on a ring of that radius around the pivot; with r 50 the ring
                        // radius is about 24.
                        matrix.setRotate(n * 30f, 0f, r - gap - rc0Path.height() / 2)
                        circlePath.addPath(rc0, matrix)
                    }

                    // move the spots to the center of the drawable
                    matrix.reset()
                    // Moves the pivot to the center of the bounds, so the ring is centered and its
                    // outer edge sits gap inside half the shorter side.
                    matrix.setTranslate(bounds.width() / 2f, bounds.height() / 2f - r + gap + rc0Path.height() / 2)
                    circlePath.transform(matrix)
                }

                override fun draw(canvas: Canvas) {
                    // super.draw fills the rounded rectangle with bgColor through this same paint,
                    // so shader and alpha are swapped in only for the spots and restored
                    // afterwards, keeping the next fill plain.
                    super.draw(canvas)
                    val oldShader = paint.shader
                    val oldAlpha = paint.alpha

                    paint.shader = shader
                    paint.alpha = 255 // always fully opaque
                    val saveCount = canvas.save()
                    canvas.rotate(index * 30f, bounds.centerX().toFloat(), bounds.centerY().toFloat())
                    canvas.drawPath(circlePath, paint)
                    canvas.restoreToCount(saveCount)

                    paint.shader = oldShader
                    paint.alpha = oldAlpha
                }

            }.apply {
                // This color fills the rounded rectangle; the spots take their color from the
                // shader.
                paint.color = bgColor
            }
        }
    }

    private var normalStateDrawableCache: Drawable? = null
    private var textColorsCache: ColorStateList? = null
    /**
     * Built on first use with a white background and reused by every loading cycle.
     */
    private val loadingDrawable: AnimationDrawable by lazy {
        loadingDrawable(resources)
    }

    /**
     * Setting the same value again does nothing. The cache is filled here only if onFinishInflate
     * never ran, as for a button created in code. Transparent text hides the label while the
     * button keeps its size.
     */
    var loading: Boolean
        get() = loadingState
        set(value) {
            if (loadingState != value) {
                loadingState = value
                if (value) {
                    if (textColorsCache == null) {
                        normalStateDrawableCache = background
                        textColorsCache = textColors
                    }
                    this.background = loadingDrawable
                    setTextColor(Color.TRANSPARENT)
                    loadingDrawable.start()
                } else {
                    loadingDrawable.stop()
                    this.background = normalStateDrawableCache
                    textColorsCache?.let { setTextColor(it) }
                }
            }
        }

    private var loadingState = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Captured here after inflation, or on the first loading start if not inflated. Setting loading to false restores these values, so
        // later changes to the background or text color are replaced by them.
        normalStateDrawableCache = background
        textColorsCache = textColors
    }

    /**
     * Pauses the loading animation while the button is hidden and resumes it once it is visible again.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            if (loadingState) {
                loadingDrawable.start()
            }
        } else {
            if (loadingState) {
                loadingDrawable.stop()
            }
        }
    }

    /**
     * Every listener, null included, is wrapped, and View.setOnClickListener makes the view
     * clickable, so the button stays clickable.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(InternalOnClickListener(l))
    }

    private inner class InternalOnClickListener(val onClickListener: OnClickListener?): OnClickListener {
        /**
         * loadingState is read at click time, so a click during loading is dropped, not queued.
         */
        override fun onClick(v: View?) {
            if (!loadingState) {
                onClickListener?.onClick(v)
            }
        }
    }
}
