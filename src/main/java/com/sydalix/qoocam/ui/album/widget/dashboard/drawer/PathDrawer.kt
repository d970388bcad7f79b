/*
 * Draws a route inset with four layers: a rounded translucent background, the recorded GPS route
 * as a smooth chain of cubic Bezier segments, the travelled part overdrawn in green, and a rotated
 * arrow at the current position. onRouteChange turns the route into points normalized to the unit
 * square, plus two control points per segment. draw scales these into bounds on every frame. It
 * then places the current gpsInfo time inside one segment, splits that segment at the matching
 * fraction and aims the arrow along the curve's tangent. Without usable points, the arrow sits at
 * the centre, turned by the angle set in onInfoChange.
 */
package com.sydalix.qoocam.ui.album.widget.dashboard.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.SizeF
import androidx.core.graphics.minus
import androidx.core.graphics.plus
import com.sydalix.common.util.LogU
import com.sydalix.kd_stitch.test.GpsInfo
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

class PathDrawer(context: Context) : Drawer(context) {
    override val baseSize = SizeF(57f, 57f)
    /**
     * Arrow rotation in radians. At 0 the arrow tip points up, and positive values turn it
     * clockwise on screen. onInfoChange writes it, and draw overwrites it whenever a route curve
     * exists.
     */
    var direction = 0f
    /**
     * Route samples mapped one-to-one into the unit square, so points[i] belongs to gpsRoute[i].
     */
    var points = listOf<PointF>()
    private val pastColor = Color.argb(0xFF, 0x36, 0xD6, 0x94)
    private val futureColor = Color.argb(0xFF, 0x9F, 0x9F, 0x9F)
    private val arrowFillColor = Color.argb(0xFF, 0x1F, 0x61, 0xF2)
    private val arrowStrokeColor = Color.WHITE
    /**
     * Arrow outline in unit coordinates before rotation: the tip at (0,-1), two rear corners, and
     * a notch at (0,0.2) between them.
     */
    private val arrowPoints = mutableListOf<PointF>()
    /**
     * Half the arrow's height in base units; drawArrow multiplies it by ratio.
     */
    private val arrowRatio = 6f
    private val mBgColor = Color.argb(0x80, 0x26, 0x26, 0x26)
    private val mBgCornerRadius = 4f
    /**
     * controls1[i] and controls2[i] shape the curve from points[i] to points[i+1], so each list
     * holds points.size - 1 entries.
     */
    private val controls1 = ArrayList<PointF>()
    private val controls2 = ArrayList<PointF>()

    init {
        arrowPoints.add(PointF(0f, -1f))
        arrowPoints.add(PointF(1f, 1f))
        arrowPoints.add(PointF(0f, 0.2f))
        arrowPoints.add(PointF(-1f, 1f))
    }

    override fun onRouteChange() {
        val route = gpsRoute
        // The control lists are cleared here too, so draw cannot use curves left over from an
        // earlier route.
        if (route == null || route.size < 2) {
            points = emptyList()
            controls1.clear()
            controls2.clear()
            return
        }
        points = getPoints(route)
        // getPoints returns an empty list when the route has no extent. draw then shows the
        // centred arrow, because points is empty.
        if (points.size >= 2) {
            getCurveControlPoints(points, controls1, controls2)
        }
    }

    override fun onInfoChange() {
        val info = gpsInfo ?: return
        // Converts degrees to radians, so an angle of 90 turns the arrow tip to the right and 180
        // points it down.
        direction = (info.angle / 180 * PI).toFloat()
    }

    override fun draw(canvas: Canvas) {
        // Unless both a current sample and a route are present, nothing is drawn, not even the
        // background.
        val info = gpsInfo ?: return
        val route = gpsRoute ?: return

        val w = bounds.width()
        val h = bounds.height()

        paint.color = mBgColor
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(bounds, mBgCornerRadius * ratio, mBgCornerRadius * ratio, paint)

        // Normalized points are mapped into bounds as x * width and y * height on every draw, so a
        // resize needs no recomputation.
        if (points.isNotEmpty() && controls1.isNotEmpty() && controls2.isNotEmpty()) {
            //一共有n个点，共n-1条线
            val path = Path()
            path.moveTo(bounds.left + points[0].x * w, bounds.top + points[0].y * h)
            for (i in 1 until points.size) {
                path.cubicTo(
                    bounds.left + controls1[i - 1].x * w,
                    bounds.top + controls1[i - 1].y * h,
                    bounds.left + controls2[i - 1].x * w,
                    bounds.top + controls2[i - 1].y * h,
                    bounds.left + points[i].x * w,
                    bounds.top + points[i].y * h
                )
            }
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = ratio * 2f
            paint.color = futureColor
            // The whole route is drawn grey first; the travelled part is drawn over it in
            // pastColor below.
            canvas.drawPath(path, paint)


            var arrowPoint: PointF = points.first()
            var directionPoint: PointF

            //找到刚超过gpsInfo.time的坐标
            val time = info.time
            // index is the first sample at or after the current time, so route[index - 1].time is
            // earlier than time and the fraction t below lies in (0, 1].
            val index = route.indexOfFirst { it.time >= time }
            //如果index是-1，就是超过了结尾，指向结尾点的线
            //如果index是0，就是处于开头0点，指向0、1点的线
            if (index < 0) {
                paint.color = pastColor
                canvas.drawPath(path, paint)

                //指向最后一个点
                arrowPoint = points.last()
                val c = controls2.last()
                // The tangent at the end of the last segment is 3 * (end point - last second
                // control), the Bezier derivative at t = 1.
                directionPoint = arrowPoint - c
                directionPoint *= 3f
            } else if (index > 0) {
                val i = index - 1
                //取得当前处于哪个线
                val t = ((time - route[i].time) / (route[index].time - route[i].time)).toFloat()
                val p0 = points[i]
                val p1 = controls1[i]
                val p2 = controls2[i]
                val p3 = points[index]

                // control points of the part [0, t] of the current segment, ending at the current position
                val c1 = p0 * (1 - t) + p1 * t
                // De Casteljau split: the sub-curve [0, t] keeps p0 and takes c1 and this blend as
                // its controls, so the green stroke ends exactly at arrowPoint. At t = 0.5, c2 =
                // 0.25·p0 + 0.5·p1 + 0.25·p2.
                val c2 = p0 * ((1 - t) * (1 - t)) + p1 * (2 * t * (1 - t)) + p2 * (t * t)
                // Cubic Bezier value B(t); at t = 1 it equals p3.
                arrowPoint = p0 * ((1 - t) * (1 - t) * (1 - t)) +
                        p1 * (3 * t * (1 - t) * (1 - t)) +
                        p2 * (3 * t * t * (1 - t)) +
                        p3 * (t * t * t)

                val pastPath = Path()
                pastPath.moveTo(bounds.left + points[0].x * w, bounds.top + points[0].y * h)
                // Segments before segment index - 1 are drawn whole; the loop is empty when index
                // is 1.
                for (j in 1 until index) {
                    pastPath.cubicTo(
                        bounds.left + controls1[j - 1].x * w,
                        bounds.top + controls1[j - 1].y * h,
                        bounds.left + controls2[j - 1].x * w,
                        bounds.top + controls2[j - 1].y * h,
                        bounds.left + points[j].x * w,
                        bounds.top + points[j].y * h
                    )
                }
                pastPath.cubicTo(
                    bounds.left + c1.x * w,
                    bounds.top + c1.y * h,
                    bounds.left + c2.x * w,
                    bounds.top + c2.y * h,
                    bounds.left + arrowPoint.x * w,
                    bounds.top + arrowPoint.y * h
                )
                paint.color = pastColor
                canvas.drawPath(pastPath, paint)

                // derivative of the segment at t
                directionPoint = (p1 - p0) * (3 * (1 - t) * (1 - t)) +
                        (p2 - p1) * (6 * (1 - t) * t) +
                        (p3 - p2) * (3 * t * t)
            } else {
                // index 0 means the current time is at or before the first sample. Nothing is
                // drawn green, and the arrow aims along B'(0) = 3 * (controls1[0] - points[0]).
                directionPoint = controls1.first() - arrowPoint
                directionPoint *= 3f
            }


            // Adding π/2 aligns the up-pointing template with the tangent. A tangent of (1, 0)
            // gives atan2 = 0 and a direction of π/2, which turns the tip to the right.
            direction = (atan2(directionPoint.y, directionPoint.x) + PI / 2.0).toFloat()

            drawArrow(canvas, arrowPoint)
        } else {
            // With no curve, the arrow is drawn at the centre using the direction from
            // onInfoChange.
            drawArrow(canvas, PointF(0.5f, 0.5f))
        }
    }

    private fun drawArrow(canvas: Canvas, currentPoint: PointF) {
        val sinDirection = sin(direction)
        val cosDirection = cos(direction)
        val x = bounds.left + currentPoint.x * bounds.width()
        val y = bounds.top + currentPoint.y * bounds.height()
        val path = Path()
        // Each template vertex is rotated by direction, then scaled by arrowRatio * ratio around
        // the current position in pixels.
        val p1 = PointF(
            arrowPoints[0].x * cosDirection - arrowPoints[0].y * sinDirection,
            arrowPoints[0].x * sinDirection + arrowPoints[0].y * cosDirection
        )
        path.moveTo(x + p1.x * arrowRatio * ratio, y + p1.y * arrowRatio * ratio)
        for (i in 1 until arrowPoints.size) {
            val p = PointF(
                arrowPoints[i].x * cosDirection - arrowPoints[i].y * sinDirection,
                arrowPoints[i].x * sinDirection + arrowPoints[i].y * cosDirection
            )
            path.lineTo(x + p.x * arrowRatio * ratio, y + p.y * arrowRatio * ratio)
        }
        path.close()
        // The fill is drawn first and the stroke second, so the white outline lies on top of the
        // blue fill.
        paint.style = Paint.Style.FILL
        paint.color = arrowFillColor
        canvas.drawPath(path, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = ratio * 1f
        paint.color = arrowStrokeColor
        canvas.drawPath(path, paint)
    }

    private fun getPoints(route: List<GpsInfo>): List<PointF> {
        //上下10%留空，车开在正中
        val minLat = route.minOf { it.lat }
        val maxLat = route.maxOf { it.lat }
        val latSpan = maxLat - minLat

        val minLon = route.minOf { it.lon }
        val maxLon = route.maxOf { it.lon }
        val lonSpan = maxLon - minLon

        // One scale from the larger span serves both axes, so the route keeps its shape. Its
        // longer side fills 0.78 of the square, and the other side is centred. Example: latSpan
        // 0.01 and lonSpan 0.02 give scale 39, x in [0.11, 0.89] and y in [0.305, 0.695].
        val bigSpan = max(latSpan, lonSpan)
        // When all samples share one position there is no extent to scale, so no points are
        // produced.
        if (bigSpan <= 0) {
            return emptyList()
        }
        //80%的空间
        val scale = 0.78 / bigSpan

        //图形的起点，留出空间，确保最长边是居中的
        val hBase = (1.0 - latSpan * scale) / 2.0
        val vBase = (1.0 - lonSpan * scale) / 2.0

        LogU.d("lat $minLat $maxLat $latSpan $hBase lon $minLon $maxLon $lonSpan $vBase")

        // y is 1 minus the latitude offset, so greater latitude sits higher on screen.
        return route.map {
            PointF(
                (vBase + (it.lon - minLon) * scale).toFloat(),
                1 - (hBase + (it.lat - minLat) * scale).toFloat()
            )
        }
    }

    // Bezier control points of a smooth curve through the knots
    private fun getCurveControlPoints(
        knots: List<PointF>,
        control1: MutableList<PointF>,
        control2: MutableList<PointF>
    ) {
        // Two knots give a straight segment with controls at one third and two thirds of its
        // length.
        if (knots.size == 2) {
            control1.clear()
            control2.clear()
            val delta = (knots[1] - knots[0]) * (1f / 3f)

            control1.add(knots[0] + delta)
            control2.add(knots[1] - delta)
            return
        }

        // There are n segments. The first controls come from a tridiagonal system solved
        // separately for x and y, with the first and last rhs rows matching the end conditions.
        val n = knots.size - 1
        val rhsArray = FloatArray(n)

        //get x-values
        for (i in 1 until n - 1) {
            rhsArray[i] = 4 * knots[i].x + 2 * knots[i + 1].x
        }
        rhsArray[0] = knots[0].x + 2 * knots[1].x
        rhsArray[n - 1] = (8 * knots[n - 1].x + knots[n].x) / 2.0f
        val x = getFirstControlPoints(rhsArray)

        //get y-values
        for (i in 1 until n - 1) {
            rhsArray[i] = 4 * knots[i].y + 2 * knots[i + 1].y
        }
        rhsArray[0] = knots[0].y + 2 * knots[1].y
        rhsArray[n - 1] = (8 * knots[n - 1].y + knots[n].y) / 2.0f
        val y = getFirstControlPoints(rhsArray)

        control1.clear()
        control2.clear()
        for (i in 0 until n) {
            control1.add(PointF(x[i], y[i]))
            if (i < n - 1) {
                // Mirroring the next first control about the shared knot keeps the tangent
                // continuous where segments meet.
                control2.add(PointF(2 * knots[i + 1].x - x[i + 1], 2 * knots[i + 1].y - y[i + 1]))
            } else {
                // At the final knot, the second control is the midpoint of the end knot and the
                // last first control.
                control2.add(PointF((knots[n].x + x[n - 1]) / 2f, (knots[n].y + y[n - 1]) / 2f))
            }
        }
    }

    /**
     * Thomas algorithm for a tridiagonal matrix with diagonal 2, 4, …, 4, 3.5 and 1 on both
     * off-diagonals. tmp keeps the elimination factors for the back pass.
     */
    private fun getFirstControlPoints(rhs: FloatArray): FloatArray {
        val n = rhs.size
        val x = FloatArray(n) // Solution vector.
        val tmp = FloatArray(n) //Temp workspace.

        var b = 2.0f
        x[0] = rhs[0] / b
        for (i in 1 until n) {
            tmp[i] = 1 / b
            b = (if (i < n - 1) 4.0f else 3.5f) - tmp[i]
            x[i] = (rhs[i] - x[i - 1]) / b
        }
        for (i in 1 until n) {
            x[n - i - 1] -= tmp[n - i] * x[n - i] // Backsubstitution.
        }
        return x
    }
}

/**
 * Returns a new scaled point and leaves the receiver unchanged, so `directionPoint *= 3f` rebinds
 * the var and the Bezier sums leave p0 to p3 intact.
 */
operator fun PointF.times(f: Float): PointF = PointF(x, y).apply { set(x * f, y * f) }
