/*
 * Draws a translucent mask over everything outside a crop rectangle that is inset from the left
 * and right and centered vertically, then a thin outline and four thick corner brackets on its
 * edges. Colors, widths, the inset and the bracket length come from XML attributes read in the
 * constructor, which also builds the three paints. Each layout pass rebuilds mCropRect from the
 * view size, the inset and mCropRatio, and onDraw paints only once that rectangle exists. Touches
 * are never consumed, so they fall through to whatever lies under the mask.
 */
package com.sydalix.qoocam.ui.album.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.sydalix.qoocam.R

class CropMaskWidget : View {

    /**
     * Starts as a color resource id, but the constructor overwrites it with the resolved color
     * from the maskColor attribute, and drawMask uses that value directly as a paint color.
     */
    var mMaskColor = R.color.black_30
    var mPaint: Paint?
    var mCropPaint: Paint?
    var mCropAnglePaint: Paint?
    private val DEFAULT_LINE_WIDTH = 1f
    private val DEFAULT_ANGE_LINE_WIDTH = 5f
    private val DEFAULT_ANGE_LINE_SIZE = 20f
    var mLineWidth = DEFAULT_LINE_WIDTH
    var mLineColor = R.color.white
    var mAngeLineWidth = DEFAULT_ANGE_LINE_WIDTH
    var mAngeLineColor = R.color.white
    var mAngeLineSize = DEFAULT_ANGE_LINE_SIZE
    /**
     * Width-to-height ratio of the crop rectangle: its height is its inset width divided by this
     * value.
     */
    var mCropRatio = 1.7f
    var mCropRect: Rect? = null
    private var horizontalOffset: Float = 0f //左右间距

    /**
     * This is the only constructor, so the widget can only be created with an AttributeSet, as
     * during XML inflation. Dimension attributes arrive in pixels, and colors fall back to white
     * and black_30.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.CropMaskWidget)
        typeArray.apply {
            mLineWidth = getDimension(R.styleable.CropMaskWidget_cropLineWidth, DEFAULT_LINE_WIDTH)
            mLineColor = getColor(
                R.styleable.CropMaskWidget_cropLineColor,
                ContextCompat.getColor(context, R.color.white)
            )
            mAngeLineWidth =
                getDimension(R.styleable.CropMaskWidget_angleLineWidth, DEFAULT_ANGE_LINE_WIDTH)
            mAngeLineColor = getColor(
                R.styleable.CropMaskWidget_angleLineColor,
                ContextCompat.getColor(context, R.color.white)
            )
            mAngeLineSize =
                getDimension(R.styleable.CropMaskWidget_angleLineSize, DEFAULT_ANGE_LINE_SIZE)
            horizontalOffset = getDimension(R.styleable.CropMaskWidget_horizontalOffset, 0f)
            mMaskColor = getColor(
                R.styleable.CropMaskWidget_maskColor,
                ContextCompat.getColor(context, R.color.black_30)
            )
        }
        typeArray.recycle()
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
        }
        mCropPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = mLineColor
            strokeWidth = mLineWidth
            style = Paint.Style.STROKE
        }
        mCropAnglePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = mAngeLineColor
            strokeWidth = mAngeLineWidth
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
        }
    }

    /**
     * The new ratio takes effect on the next layout pass, when onLayout rebuilds mCropRect.
     */
    fun setCropRatio(ratio: Float) {
        mCropRatio = ratio
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        initCropRect()
    }

    /**
     * Example: width 1080, height 1920, inset 40 and ratio 1.7 give cropHeight (1040 − 40) / 1.7 =
     * 588, left 40, right 1040, top (1920 − 588) / 2 = 666 and bottom 960 + 294 = 1254, so the
     * rectangle is 1000 × 588.
     */
    private fun initCropRect() {
        val cropWidth = width - horizontalOffset.toInt()
        val cropHeight = ((cropWidth - horizontalOffset.toInt()) / mCropRatio).toInt()
        val l = horizontalOffset.toInt()
        val r = width - horizontalOffset.toInt()
        val t = (height - cropHeight) / 2
        val b = height / 2 + cropHeight / 2
        mCropRect = Rect(l, t, r, b)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mCropRect?.let {
            drawMask(canvas, it, width, height)
        }
    }

    /**
     * 画遮罩
     * 1、 0，0，width, cropTop
     * 2、 0，cropBottom，width, height
     * 3、 0，cropTop，cropLeft，cropBottom
     * 4、 cropRight，cropTop，width，cropBottom
     */
    private fun drawMask(canvas: Canvas, cropRect: Rect, width: Int, height: Int) {
        // The side strips span only from the crop top to its bottom, so the four bands tile the
        // outside without overlapping; overlapping translucent fills would leave darker corners.
        mPaint?.color = mMaskColor
        mPaint?.let {
            canvas.drawRect(0f, 0f, width.toFloat(), cropRect.top.toFloat(), it)
            canvas.drawRect(
                0f,
                cropRect.bottom.toFloat(),
                width.toFloat(),
                height.toFloat(),
                it
            )
            canvas.drawRect(
                0f,
                cropRect.top.toFloat(),
                cropRect.left.toFloat(),
                cropRect.bottom.toFloat(),
                it
            )
            canvas.drawRect(
                cropRect.right.toFloat(),
                cropRect.top.toFloat(),
                width.toFloat(),
                cropRect.bottom.toFloat(),
                it
            )
        }

        mCropPaint?.let {
            canvas.drawRect(cropRect, it)
        }


        // TODO: 小边角画法可优化
        mCropAnglePaint?.let {
            // Each bracket path is shifted outward by half the stroke width, so the thick stroke
            // lies just outside the crop edge. With width 5 and left 40, the path runs at x 37.5
            // and the stroke covers 35 to 40. Each leg reaches mAngeLineSize past the corner.
            var path = Path()
            path.moveTo((cropRect.left - mAngeLineWidth / 2), (cropRect.top + mAngeLineSize))
            path.lineTo(
                (cropRect.left - mAngeLineWidth / 2),
                (cropRect.top - mAngeLineWidth / 2)
            )
            path.lineTo((cropRect.left + mAngeLineSize), (cropRect.top - mAngeLineWidth / 2))
            canvas.drawPath(path, it)

            // Top-right bracket: runs along the top edge to the corner, then down the right edge.
            path = Path()
            path.moveTo((cropRect.right - mAngeLineSize), (cropRect.top - mAngeLineWidth / 2))
            path.lineTo(
                (cropRect.right + mAngeLineWidth / 2),
                (cropRect.top - mAngeLineWidth / 2)
            )
            path.lineTo((cropRect.right + mAngeLineWidth / 2), (cropRect.top + mAngeLineSize))
            canvas.drawPath(path, it)

            //bottom
            path = Path()
            // Bottom-left bracket mirrors the top-left one, with the y offsets added below the
            // bottom edge.
            path.moveTo((cropRect.left - mAngeLineWidth / 2), (cropRect.bottom - mAngeLineSize))
            path.lineTo(
                (cropRect.left - mAngeLineWidth / 2),
                (cropRect.bottom + mAngeLineWidth / 2)
            )
            path.lineTo((cropRect.left + mAngeLineSize), (cropRect.bottom + mAngeLineWidth / 2))
            canvas.drawPath(path, it)

            path = Path()
            // Bottom-right bracket: runs along the bottom edge to the corner, then up the right
            // edge.
            path.moveTo((cropRect.right - mAngeLineSize), (cropRect.bottom + mAngeLineWidth / 2))
            path.lineTo(
                (cropRect.right + mAngeLineWidth / 2),
                (cropRect.bottom + mAngeLineWidth / 2)
            )
            path.lineTo((cropRect.right + mAngeLineWidth / 2), (cropRect.bottom - mAngeLineSize))
            canvas.drawPath(path, it)
        }
    }

    /**
     * Returning false declines every gesture, including ACTION_DOWN, so the touch goes on to the
     * views below or to the parent.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
