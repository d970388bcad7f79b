/*
 * Supplies the toning sliders for the album editor and turns their state into a parameter array
 * for rendering. getToningToolData builds eleven adjustment entries.
 * getRenderWorkColorAdjustParams later reads each entry's type position, open flag and progress to
 * fill a fixed twelve-slot array.
 */
package com.sydalix.qoocam.ui.album.repository.video

import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.util.getString
import com.sydalix.qoocam.ui.album.widget.toning.ToningData

class ToningRepository {

    /**
     * Returns a new list in fixed order with NONE first. Each entry pairs an enabled and a
     * disabled icon, passes 0 as its third argument, and adds a label and its type.
     */
    fun getToningToolData(): MutableList<ToningData> {
        val list = mutableListOf<ToningData>()
        list.add(
            ToningData(
                R.mipmap.icon_toning_none,
                R.mipmap.icon_toning_none_disable,
                0,
                getString(R.string.album_edit_label_toning_none),
                ToningData.ToningType.NONE
            )
        )
        // Only EXPOSURE sets isMid to true; every other entry keeps the constructor's value for
        // it.
        list.add(
            ToningData(
                R.mipmap.icon_toning_expousure,
                R.mipmap.icon_toning_expousure_disable,
                0,
                getString(R.string.album_edit_label_toning_exposure),
                ToningData.ToningType.EXPOSURE,
                isMid = true,
            )
        )
        list.add(
            ToningData(
                R.mipmap.icon_toning_contrast,
                R.mipmap.icon_toning_contrast_disable,
                0,
                getString(R.string.album_edit_label_toning_contrast),
                ToningData.ToningType.CONTRAST,
            )
        )
        list.add(
            ToningData(
                R.mipmap.icon_toning_highlights,
                R.mipmap.icon_toning_highlights_disable,
                0,
                getString(R.string.album_edit_label_toning_highlights),
                ToningData.ToningType.HIGHLIGHTS,
            )
        )
        list.add(
            ToningData(
                R.mipmap.icon_toning_shadows,
                R.mipmap.icon_toning_shadows_disable,
                0,
                getString(R.string.album_edit_label_toning_shadows),
                ToningData.ToningType.SHADOWS,
            )
        )
        list.add(
            ToningData(
                R.mipmap.icon_toning_whites,
                R.mipmap.icon_toning_whites_disable,
                0,
                getString(R.string.album_edit_label_toning_whites),
                ToningData.ToningType.WHITES,
            )
        )
        list.add(
            ToningData(
                R.mipmap.icon_toning_blacks,
                R.mipmap.icon_toning_blacks_disable,
                0,
                getString(R.string.album_edit_label_toning_blacks),
                ToningData.ToningType.BLACKS,
            )
        )
        list.add(
            ToningData(
                R.mipmap.icon_toning_situation,
                R.mipmap.icon_toning_situation_disable,
                0,
                getString(R.string.album_edit_label_toning_saturation),
                ToningData.ToningType.SATURATION,
            )
        )
        list.add(
            ToningData(
                R.mipmap.icon_toning_vibrance,
                R.mipmap.icon_toning_vibrance_disable,
                0,
                getString(R.string.album_edit_label_toning_vibrance),
                ToningData.ToningType.VIBRANCE,
            )
        )
        list.add(
            ToningData(
                R.mipmap.icon_toning_temp,
                R.mipmap.icon_toning_temp_disable,
                0,
                getString(R.string.album_edit_label_toning_temp),
                ToningData.ToningType.TEMP,
            )
        )
        list.add(
            ToningData(
                R.mipmap.icon_toning_tint,
                R.mipmap.icon_toning_tint_disable,
                0,
                getString(R.string.album_edit_label_toning_tint),
                ToningData.ToningType.TINT,
            )
        )
        return list
    }

    /**
     * Writes each entry's value into the slot named by its type's position, so the array layout
     * follows ToningType positions, not list order. Entries with a negative position are skipped,
     * and slots that no entry names stay 0f. If two entries share a position, the later one in the
     * list wins.
     */
    fun getRenderWorkColorAdjustParams(toningData: ArrayList<ToningData>): FloatArray {
        // There are twelve slots, so a position of 12 or more throws
        // ArrayIndexOutOfBoundsException.
        val params = FloatArray(12) { 0f }
        toningData.forEach {
            if (it.toningType.position>=0) {
                // For example, an open CONTRAST entry with progress 25 writes 25.0 into its slot,
                // while the same entry closed writes 0f. Closing a slider zeroes it in the output
                // but leaves its stored progress unchanged.
                if (it.open) {
                    params[it.toningType.position] = it.progress.toFloat()
                } else {
                    params[it.toningType.position] = 0f
                }
            }
        }
        return params
    }
}
