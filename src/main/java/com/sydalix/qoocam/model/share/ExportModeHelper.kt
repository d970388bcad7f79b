/*
 * Builds, for a share platform name, a fresh list of export patterns, each pairing a localized
 * label with a numeric code. Facebook gets four entries, YouTube and the album get five, and EGO
 * and cloud albums get only side by side. Any other name falls back to parallel eyes and mono.
 * Each label keeps the same code in every branch; for example, side by side is always 1 and mono
 * always 0.
 */
package com.sydalix.qoocam.model.share

import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import java.util.ArrayList

object ExportModeHelper {
    /**
     * A new list is created on each call, so callers may change it freely; platformName is matched
     * by string equality against the ShareItem.Text constants.
     */
    fun getExportPattern(platformName: String): ArrayList<ExportPattern> {
        val exportPatternList = ArrayList<ExportPattern>()
        when (platformName) {
            ShareItem.Text.FACEBOOK -> {
                exportPatternList.add(ExportPattern(Util.getStringById(R.string.common_label_side_by_side),
                        1))
                exportPatternList.add(ExportPattern(Util.getStringById(R.string.album_label_top_and_bottom),
                        4))
                exportPatternList.add(ExportPattern(Util.getStringById(R.string.common_label_parallel_eyes),
                        3))
                exportPatternList.add(ExportPattern(Util.getStringById(R.string.album_label_mono),
                        0))
                return exportPatternList
            }
            // Differs from the Facebook branch only by the extra half side by side entry with code
            // 2, inserted third.
            ShareItem.Text.YOUTUBE, ShareItem.Text.ALBUM -> {
                exportPatternList.add(ExportPattern(Util.getStringById(R.string.common_label_side_by_side),
                        1))
                exportPatternList.add(ExportPattern(Util.getStringById(R.string.album_label_top_and_bottom),
                        4))
                exportPatternList.add(ExportPattern(Util.getStringById(R.string.album_label_half_side_by_side),
                        2))
                exportPatternList.add(ExportPattern(Util.getStringById(R.string.common_label_parallel_eyes),
                        3))
                exportPatternList.add(ExportPattern(Util.getStringById(R.string.album_label_mono),
                        0))
                return exportPatternList
            }
            ShareItem.Text.EGO, ShareItem.Text.CLOUD_ALBUMS -> {
                exportPatternList.add(ExportPattern(Util.getStringById(R.string.common_label_side_by_side),
                        1))
                return exportPatternList
            }
            else -> {
                exportPatternList.add(ExportPattern(Util.getStringById(R.string.common_label_parallel_eyes),
                        3))
                exportPatternList.add(ExportPattern(Util.getStringById(R.string.album_label_mono),
                        0))
                return exportPatternList
            }
        }
    }
}
