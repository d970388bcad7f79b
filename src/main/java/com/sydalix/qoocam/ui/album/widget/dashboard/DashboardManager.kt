/*
 * Builds one drawer per dashboard type for a media item and lays those drawers out in a frame
 * whose long side is scaled to SIDE units. getDrawers creates the drawer map. resetDrawerPosition
 * computes each drawer's basePosition from the view size, using heights taken from the full map.
 * getDrawerData and setDrawerData copy selection and position out of a map and back into it. No
 * state is kept between calls, and each method works only on the maps and sizes it is given.
 */
package com.sydalix.qoocam.ui.album.widget.dashboard

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.DashboardDrawerData
import com.sydalix.qoocam.ui.album.data.DashboardType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.widget.dashboard.drawer.AltitudeDrawer
import com.sydalix.qoocam.ui.album.widget.dashboard.drawer.DateTimeDrawer
import com.sydalix.qoocam.ui.album.widget.dashboard.drawer.DistanceDrawer
import com.sydalix.qoocam.ui.album.widget.dashboard.drawer.Drawer
import com.sydalix.qoocam.ui.album.widget.dashboard.drawer.PathDrawer
import com.sydalix.qoocam.ui.album.widget.dashboard.drawer.SlopeDrawer
import com.sydalix.qoocam.ui.album.widget.dashboard.drawer.SpeedDrawer
import com.sydalix.qoocam.ui.album.widget.dashboard.drawer.TimeDrawer
import com.sydalix.qoocam.utils.KdMediaUtil

class DashboardManager {
    companion object {
        /**
         * Reference length of the long side, and every layout coordinate is expressed in this
         * space; a 1920-wide frame gives a ratio of 1920 / 411 ≈ 4.67.
         */
        const val SIDE = 411f
        /**
         * Inset from each edge of the reference frame, in the same units.
         */
        const val MARGIN = 14f
        const val DATETIME_FORMAT = "yyyy/MM/dd HH:mm"

        /**
         * Shared instance, created on first access under a lock.
         */
        val instance: DashboardManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DashboardManager()
        }
    }

    /**
     * Returns a new list on each call, so callers may modify it without affecting later calls.
     */
    fun allTypes(): ArrayList<DashboardType> {
        return arrayListOf(
            DashboardType.DATE,
            DashboardType.TIMER,
            DashboardType.ALTITUDE,
            DashboardType.DISTANCE,
            DashboardType.SLOPE,
            DashboardType.ROUTE,
            DashboardType.SPEED
        )
    }

    /**
     * Without GPS data only the date and timer are offered; every other type is left out.
     */
    fun enabledTypes(hasGpsData: Boolean): ArrayList<DashboardType> {
        return if (hasGpsData) {
            allTypes()
        } else {
            arrayListOf(
                DashboardType.DATE,
                DashboardType.TIMER
            )
        }
    }

    /**
     * Creates a new drawer for every type on each call. Only the date drawer is seeded from the
     * media, with its creation time formatted by DATETIME_FORMAT. The result is a HashMap, so its
     * iteration order is not the insertion order.
     */
    fun getDrawers(context: Context, media: KdMedia): Map<DashboardType, Drawer> {
        val drawers = HashMap<DashboardType, Drawer>()
        drawers[DashboardType.DATE] = DateTimeDrawer(context).also {
            it.dateTime =
                KdMediaUtil.getMediaCreateTime(media, DATETIME_FORMAT)
        }
        drawers[DashboardType.TIMER] = TimeDrawer(context)
        drawers[DashboardType.ALTITUDE] = AltitudeDrawer(context)
        drawers[DashboardType.DISTANCE] = DistanceDrawer(context)
        drawers[DashboardType.SLOPE] = SlopeDrawer(context)
        drawers[DashboardType.ROUTE] = PathDrawer(context)
        drawers[DashboardType.SPEED] = SpeedDrawer(context)

        return drawers
    }

    /**
     * Types missing from the map add 0 to the total.
     */
    private fun sumHeights(
        drawers: Map<DashboardType, Drawer>,
        selected: List<DashboardType>
    ): Float {
        var height = 0f
        selected.forEach {
            height += drawers[it]?.baseSize?.height ?: 0f
        }
        return height
    }

    /**
     * Positions only the drawers in drawers, but takes the other drawers' heights from allDrawers,
     * so a drawer's spot stays the same when its neighbours are left out. Coordinates are in the
     * reference frame, not pixels.
     */
    fun resetDrawerPosition(
        allDrawers: Map<DashboardType, Drawer>,
        size: SizeF,
        drawers: Map<DashboardType, Drawer>
    ) {
        // A zero or negative long side would give a ratio of 0, so the method logs and leaves
        // every position unchanged.
        if (size.width.coerceAtLeast(size.height) <= 0) {
            LogU.w("invalid size $size")
            return
        }
        val ratio = getRatio(size.width.coerceAtLeast(size.height))

        // Scales the frame so its long side becomes SIDE: 1920x1080 becomes about 411x231.
        val realRect =
            RectF(0f, 0f, (size.width / ratio), (size.height / ratio))
        // shortSide means the frame is landscape, and halfWidth means the height is under half the
        // width. 411x231 is shortSide only, 411x115 is both, and a portrait 231x411 is neither.
        val shortSide = realRect.height() < realRect.width()
        var bottomGap = 0f
        val halfWidth = realRect.height() < realRect.width() / 2
        // In a plain landscape frame the left column stacks date, altitude, distance and route
        // from top to bottom. The height left after both margins (28) and the four drawers is
        // split into three equal gaps between them.
        if (shortSide && !halfWidth) {
            val sumHeight = sumHeights(
                allDrawers, arrayListOf(
                    DashboardType.DATE,
                    DashboardType.ALTITUDE,
                    DashboardType.DISTANCE,
                    DashboardType.ROUTE
                )
            )
            // Example: height 231 with drawers summing to 150 gives (231 - 28 - 150) / 3 ≈ 17.7
            // per gap.
            bottomGap = (realRect.height() - 28 - sumHeight) / 3
        }

        // 日期的位置
        drawers[DashboardType.DATE]?.run {
            basePosition = PointF(realRect.left + MARGIN, realRect.top + MARGIN)
        }
        // 路径的位置
        drawers[DashboardType.ROUTE]?.run {
            basePosition =
                PointF(
                    realRect.left + MARGIN,
                    realRect.bottom - MARGIN - baseSize.height
                )
        }
        // 速度的位置
        drawers[DashboardType.SPEED]?.run {
            basePosition =
                PointF(
                    realRect.right - MARGIN - baseSize.width,
                    realRect.bottom - MARGIN - baseSize.height
                )
        }
        // 计时的位置
        drawers[DashboardType.TIMER]?.run {
            // A very wide frame moves the timer to the bottom centre, which frees the top right
            // corner for slope.
            basePosition = if (halfWidth) {
                PointF(
                    realRect.centerX() - baseSize.width / 2,
                    realRect.bottom - MARGIN - baseSize.height
                )
            } else {
                PointF(
                    realRect.right - MARGIN - baseSize.width,
                    realRect.top + MARGIN
                )
            }
        }
        // 坡度的位置
        drawers[DashboardType.SLOPE]?.run {
            basePosition = if (halfWidth) {
                PointF(
                    realRect.right - MARGIN - baseSize.width,
                    realRect.top + MARGIN
                )
            } else {
                // Otherwise slope sits on the right, centred vertically and raised by a fixed 19
                // units.
                PointF(
                    realRect.right - MARGIN - baseSize.width,
                    realRect.centerY() - 19 - baseSize.height / 2
                )
            }
        }

        // 海拔的位置
        drawers[DashboardType.ALTITUDE]?.run {
            // In a very wide frame, altitude and distance join the top row at 69% and 38% of the
            // width.
            if (halfWidth) {
                basePosition = PointF(
                    realRect.left + realRect.width() * 0.69f,
                    realRect.top + MARGIN
                )
            } else {
                if (shortSide) {
                    val dateDrawer = allDrawers[DashboardType.DATE]
                    val height = dateDrawer?.baseSize?.height ?: 0f
                    basePosition =
                        PointF(realRect.left + MARGIN, realRect.top + MARGIN + height + bottomGap)
                } else {
                    // In portrait, altitude is placed above distance and route, counted up from
                    // the bottom with an extra fixed 102 units.
                    val sumHeight =
                        sumHeights(allDrawers, arrayListOf(DashboardType.DISTANCE, DashboardType.ROUTE))
                    basePosition = PointF(
                        realRect.left + MARGIN,
                        realRect.bottom - (MARGIN + baseSize.height + sumHeight + 102)
                    )
                }
            }
        }
        // 距离的位置
        drawers[DashboardType.DISTANCE]?.run {
            if (halfWidth) {
                basePosition = PointF(
                    realRect.left + realRect.width() * 0.38f,
                    realRect.top + MARGIN
                )
            } else {
                if (shortSide) {
                    // Continues the landscape stack below date, altitude and two gaps.
                    val sumHeight =
                        sumHeights(allDrawers, arrayListOf(DashboardType.DATE, DashboardType.ALTITUDE))
                    basePosition = PointF(
                        realRect.left + MARGIN,
                        realRect.top + MARGIN + sumHeight + bottomGap * 2
                    )
                } else {
                    // In portrait, distance sits above route with a fixed 40-unit spacing.
                    val routeDrawer = allDrawers[DashboardType.ROUTE]
                    val height = routeDrawer?.baseSize?.height ?: 0f
                    basePosition = PointF(
                        realRect.left + MARGIN,
                        realRect.bottom - (MARGIN + baseSize.height + height + 40)
                    )
                }
            }
        }
    }

    /**
     * Snapshots every drawer, selected or not, with its type and current position, in the map's
     * iteration order.
     */
    fun getDrawerData(drawers: Map<DashboardType, Drawer>): List<DashboardDrawerData> {
        val data = ArrayList<DashboardDrawerData>()
        drawers.forEach { (key, value) ->
            data.add(
                DashboardDrawerData(
                    key,
                    value.selected,
                    value.basePosition
                )
            )
        }
        return data
    }

    fun setDrawerData(
        drawers: Map<DashboardType, Drawer>,
        data: List<DashboardDrawerData>
    ) {
        // Clearing first leaves any type absent from data deselected. Entries for types not in
        // drawers are ignored, and a repeated type keeps its last entry.
        drawers.forEach {
            it.value.selected = false
        }

        data.forEach {
            drawers[it.type]?.let { drawer ->
                drawer.selected = it.selected
                drawer.basePosition = it.position
            }
        }
    }
    /**
     * Scale factor from reference units to the given long side, for example 1920 / 411.
     */
    fun getRatio(longSide: Float) = longSide / SIDE
}
