/*
 * Draws a speed gauge: a 252° ring open at the bottom, filled from its start in proportion to
 * speed, with a dashed outer frame, a needle, and the speed with a KM/H label. onSizeChanged turns
 * the px constants, scaled by ratio, into a centre, rects, shaders and a dash effect. onInfoChange
 * sets the speed text and sweepAngle, and the sweepAngle setter rebuilds the needle path. draw
 * only reads this state. The needle depends on both the centre and sweepAngle, so both places
 * rebuild it.
 */
package com.sydalix.qoocam.ui.album.widget.dashboard.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.util.SizeF

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class SpeedDrawer(context: Context) : Drawer(context) {
    /**
     * Holds the rounded km/h value as text. onInfoChange sets it together with sweepAngle from the
     * same number.
     */
    var speed: String = "0"
    private val mCircleWidth = 11f // px
    private val mOuterRadius = 31f // px
    /**
     * This is the radius of the stroke's centre line. It sits half the stroke width inside
     * mOuterRadius, so the 11 px ring covers radii 20 to 31.
     */
    private val mCircleRadius = mOuterRadius - mCircleWidth / 2 // px
    private val mFrameRadius = 33.5f // px
    /**
     * Canvas arc angles start at 3 o'clock and run clockwise, so the range 144° to 396° is
     * symmetric about 270° (straight up), with a 108° gap at the bottom.
     */
    private val mStartAngle = 144f // 起点刻度角度
    private val mTotalAngle = 252f // 总角度
    private val mHighAngle = 45f // 高速段具体角度数值
    private val mHighSpeed = 100f // 高速起始速度
    private var mCircleCenterX = 0f
    private var mCircleCenterY = 0f
    private var mCircleRect = RectF() // 圆弧盒子
    private val mCircleBgColor = Color.argb(204, 215, 215, 215)
    private var mCircleShader: RadialGradient? = null
    private val mFrameWidth = 1f // px
    private val mFrameOffsetAngle = 4f // 外圆弧与内刻度线间隔角度
    private var mFrameRect = RectF()
    private var mFrameShader: LinearGradient? = null
    private var mFrameEffect: DashPathEffect? = null
    private val mPointerPath = Path()
    private var mPointerShader: RadialGradient? = null
    private val mIndicatorColor = Color.argb(0xff, 0x41, 0xd0, 0xad)
    private val mIndicatorPath = Path()
    private val mIndicatorText = mHighSpeed.roundToInt().toString()
    private val mIndicatorTextRect = RectF()
    private val mIndicatorTextTypeface: Typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Typeface.create(Typeface.DEFAULT, 400, false)
    } else {
        Typeface.DEFAULT
    }
    /**
     * The setter rebuilds the needle immediately, so the needle and the filled arc always share
     * one angle.
     */
    private var sweepAngle = 0f // 当前渲染扇形角度
        set(value) {
            field = value
            updatePointerPath()
        }
    private var mTextRect = RectF()
    private var mUnitRect = RectF()
    private val mUnit = "KM/H"
    private val mUnitSize = 8f

    override val baseSize = SizeF(68f, 56f)

    override fun onSizeChanged() {
        super.onSizeChanged()
        mCircleCenterX = bounds.centerX().toFloat()
        // The ring's top edge sits 6 px below the top of the bounds, all scaled by ratio.
        mCircleCenterY = bounds.top + (mOuterRadius + 6f) * ratio
        mCircleRect = RectF(
            mCircleCenterX - mCircleRadius * ratio,
            mCircleCenterY - mCircleRadius * ratio,
            mCircleCenterX + mCircleRadius * ratio,
            mCircleCenterY + mCircleRadius * ratio
        )
        mCircleShader = RadialGradient(
            mCircleCenterX,
            mCircleCenterY,
            mOuterRadius * ratio,
            intArrayOf(0x4A111111, 0xFF25D6D0.toInt()),
            null,
            Shader.TileMode.CLAMP
        )

        mFrameRect = RectF(
            mCircleCenterX - mFrameRadius * ratio,
            mCircleCenterY - mFrameRadius * ratio,
            mCircleCenterX + mFrameRadius * ratio,
            mCircleCenterY + mFrameRadius * ratio
        )
        mFrameShader = LinearGradient(
            mCircleCenterX - mFrameRadius * ratio,
            mCircleCenterY - mFrameRadius * ratio,
            mCircleCenterX + mFrameRadius * ratio,
            mCircleCenterY + mFrameRadius * ratio,
            0xFF41D1AD.toInt(),
            0xFF2CA1D9.toInt(),
            Shader.TileMode.CLAMP
        )
        // The dash pattern is 7 px drawn and 1 px skipped, scaled so the rhythm keeps its look at
        // any size.
        mFrameEffect = DashPathEffect(floatArrayOf(7 * ratio, 1 * ratio), 1f)

        mPointerShader = RadialGradient(
            mCircleCenterX,
            mCircleCenterY,
            mOuterRadius * ratio,
            intArrayOf(Color.parseColor("#29BEB6"), Color.parseColor("#01D0FF")),
            null, Shader.TileMode.CLAMP
        )

        // The centre and ratio have just changed, so the needle must be rebuilt even if sweepAngle
        // has not changed.
        updatePointerPath()
        updateIndicatorPath()

        // The speed text is centred 4 px above the ring centre and the unit label 9 px below it,
        // each in a 20 px tall band across the full width.
        val textCenterY = mCircleCenterY - 4f * ratio
        mTextRect = RectF(
            bounds.left.toFloat(), textCenterY - 10f * ratio,
            bounds.right.toFloat(), textCenterY + 10f * ratio
        )
        val unitCenterY = mCircleCenterY + 9f * ratio
        mUnitRect = RectF(
            bounds.left.toFloat(), unitCenterY - 10f * ratio,
            bounds.right.toFloat(), unitCenterY + 10f * ratio
        )
    }

    /**
     * Builds a thin tapered needle pointing straight up, from y = -31 to y = -15, then rotates it
     * about the origin and moves it to the ring centre.
     */
    private fun updatePointerPath() {
        val pointerLength = mOuterRadius
        val points = arrayOf(
            PointF(-0.2f * 3, -pointerLength),
            PointF(-0.1f * 3, -pointerLength + 4f * 4),
            PointF(+0.1f * 3, -pointerLength + 4f * 4),
            PointF(+0.2f * 3, -pointerLength)
        )
        // Rotating an upward vector (screen angle 270°) by start + sweep - 270 makes it point at
        // start + sweep. For example, at sweep 0 the rotation is -126°, so the needle points at
        // 144°, the start of the arc.
        val sin = sin((mStartAngle + sweepAngle - 270) / 180.0 * PI).toFloat()
        val cos = cos((mStartAngle + sweepAngle - 270) / 180.0 * PI).toFloat()
        mPointerPath.reset()
        // This is the standard 2D rotation matrix. Scaling happens after rotation, so the needle's
        // shape holds at any ratio.
        points[0].let { point ->
            val rotatedPoint = PointF(point.x * cos - point.y * sin, point.x * sin + point.y * cos)
            mPointerPath.moveTo(
                mCircleCenterX + rotatedPoint.x * ratio,
                mCircleCenterY + rotatedPoint.y * ratio
            )
        }
        for (i in 1..<points.size) {
            points[i].let { point ->
                val rotatedPoint =
                    PointF(point.x * cos - point.y * sin, point.x * sin + point.y * cos)
                mPointerPath.lineTo(
                    mCircleCenterX + rotatedPoint.x * ratio,
                    mCircleCenterY + rotatedPoint.y * ratio
                )
            }
        }
        mPointerPath.close()
    }

    private fun updateIndicatorPath() {
        val points = arrayOf(
            PointF(4.6528f, 2f),
            PointF(-1f, 0f),
            PointF(4.6528f, -2f),
            PointF(3.6528f, 0f)
        )
        val sin = sin((mStartAngle + mTotalAngle - mHighAngle) / 180.0 * PI).toFloat()
        val cos = cos((mStartAngle + mTotalAngle - mHighAngle) / 180.0 * PI).toFloat()
        val zeroX = mOuterRadius * cos * ratio + mCircleCenterX
        val zeroY = mOuterRadius * sin * ratio + mCircleCenterY
        mIndicatorPath.reset()
        points[0].let { point ->
            mIndicatorPath.moveTo(
                zeroX + point.x * ratio,
                zeroY + point.y * ratio
            )
        }
        for (i in 1..<points.size) {
            points[i].let { point ->
                mIndicatorPath.lineTo(
                    zeroX + point.x * ratio,
                    zeroY + point.y * ratio
                )
            }
        }
        mIndicatorPath.close()

        mIndicatorTextRect.set(
            zeroX - 15f * ratio,
            zeroY - 5f * ratio,
            zeroX,
            zeroY + 5f * ratio,
        )
    }

    /**
     * Maps 0 to 100 km/h linearly onto the first 207°. For example, 50 km/h gives 103.5°. Above
     * 100 km/h the curve approaches the last 45° exponentially: 150 km/h gives 207 + 45·(1 − e⁻¹)
     * ≈ 235.4°. It never reaches 252°, and both pieces give 207° at 100 km/h.
     */
    private fun speedToSweepAngle(speed: Float): Float =
        if (speed <= mHighSpeed) {
            speed / mHighSpeed * (mTotalAngle - mHighAngle) //分段函数1
        } else {
            //分段函数2
            (1 - Math.exp((-(speed - mHighSpeed) / 50).toDouble()).toFloat()) * mHighAngle + (mTotalAngle - mHighAngle)
        }

    override fun onInfoChange() {
        super.onInfoChange()
        // Multiplying by 3.6 converts m/s to km/h. Rounding first means the shown number and the
        // needle angle come from the same integer.
        gpsInfo?.let { gpsInfo ->
            val kmph = (gpsInfo.speed * 3.6).roundToInt()
            speed = kmph.toString()
            sweepAngle = speedToSweepAngle(kmph.toFloat())
        }
    }

    /**
     * Paint state carries over between steps, so each step sets every attribute it depends on.
     */
    override fun draw(canvas: Canvas) {
        paint.strokeWidth = mCircleWidth * ratio
        paint.style = Paint.Style.STROKE
        paint.shader = mCircleShader
        // The part already filled is drawn with the gradient. The remaining part of the 252°
        // range, up to the end, is drawn in translucent grey.
        canvas.drawArc(mCircleRect, mStartAngle, sweepAngle, false, paint)
        paint.color = mCircleBgColor
        // A shader overrides the paint colour, so the shader must be cleared for the grey to show.
        paint.shader = null
        canvas.drawArc(mCircleRect, mStartAngle + sweepAngle, mTotalAngle - sweepAngle, false, paint)

        paint.strokeWidth = mFrameWidth * ratio
        paint.pathEffect = mFrameEffect
        paint.shader = mFrameShader
        // The frame is inset 4° at each end, so it runs from 148° through 244°.
        canvas.drawArc(
            mFrameRect, mStartAngle + mFrameOffsetAngle, mTotalAngle - mFrameOffsetAngle * 2,
            false, paint
        )

        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        paint.shader = mPointerShader
        // The dash effect is cleared here so the needle and the text are not drawn dashed.
        paint.pathEffect = null
        canvas.drawPath(mPointerPath, paint)

        paint.shader = null
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.textSize = mValueSize * ratio
        paint.typeface = mTextTypeface
        drawText(canvas, speed, mTextRect, Align.CENTER)

        paint.textSize = mUnitSize * ratio
        paint.typeface = mUnitTypeface
        drawText(canvas, mUnit, mUnitRect, Align.CENTER)
    }
}
