/*
 * Owns the drawers that DashboardManager gives for one media item, keyed by DashboardType. It
 * passes crop type, drawer data and scale ratio on to those drawers. Crop type changes reset
 * drawer positions through the manager, using a base size derived from the crop aspect ratio.
 */
package com.sydalix.qoocam.ui.album.widget.dashboard

import android.content.Context
import android.util.SizeF
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.album.data.DashboardDrawerData
import com.sydalix.qoocam.ui.album.data.DashboardType
import com.sydalix.qoocam.ui.album.data.KdMedia
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuData
import com.sydalix.qoocam.ui.album.widget.dashboard.drawer.Drawer

class DrawerCollection(val context: Context, val media: KdMedia) {
    private val drawers = DashboardManager.instance.getDrawers(context, media)

    /**
     * This list is taken once at construction, so it holds the same drawer instances as the map.
     */
    val drawerList = drawers.map { (_, value) -> value }

    var cropType: CropMenuData.CropTypeEnum? = null
        set(value) {
            LogU.d("set value $value")
            // Positions are reset only when the crop type really changes to a non-null value.
            if (field != value) {
                field = value
                value?.let {
                    resetPosition(it, drawers)
                }
            }
        }

    var drawerData: List<DashboardDrawerData>? = null
        get() = DashboardManager.instance.getDrawerData(drawers)
        set(value) {
            LogU.d("set value $value")
            field = value
            value?.let {
                // A null value is stored but not passed to the manager, so drawers keep their
                // current data.
                DashboardManager.instance.setDrawerData(drawers, it)
            }
        }

    fun getSelectedTypes(): List<DashboardType> = drawers.filter { it.value.selected }.map { it.key }

    var ratio = 1f
        set(value) {
            LogU.d("set value $value")
            field = value
            drawers.forEach {
                it.value.ratio = ratio
            }
        }

    private fun resetPosition(cropType: CropMenuData.CropTypeEnum, drawersToReset: Map<DashboardType, Drawer>) {
        // A ratio of zero or below leaves positions unchanged.
        if (cropType.ratio <= 0) {
            return
        }
        // The longer side is fixed at 411: ratio 2 gives 411 x 205.5, ratio 0.5 gives 205.5 x 411,
        // and ratio 1 gives 411 x 411.
        val baseSize = if (cropType.ratio > 1) SizeF(411f, 411f / cropType.ratio) else SizeF(
            411f * cropType.ratio,
            411f
        )
        DashboardManager.instance.resetDrawerPosition(drawers, baseSize, drawersToReset)
    }

    fun getDrawer(type: DashboardType) = drawers[type]

    fun resetPosition(type: DashboardType) {
        val drawer = drawers[type] ?: return
        // With no crop type set, this reset does nothing.
        cropType?.let {
            LogU.d("reset position $type crop $it")
            resetPosition(it, hashMapOf(type to drawer))
        }
    }

    fun reset() {
        // Null crop type and null data trigger no position reset or manager update; only the
        // selection flags are cleared.
        cropType = null
        drawerData = null
        drawers.forEach {
            it.value.selected = false
        }
    }
}
