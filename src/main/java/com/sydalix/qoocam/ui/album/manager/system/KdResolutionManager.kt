/*
 * Maps pixel sizes to aspect-ratio and resolution-tier values and builds the lists of output tiers
 * offered for video and image export. Two size lookups each scan a fixed tier list for the first
 * tier whose minWidth the longer side reaches, and each falls back to a default tier. The list
 * builders choose a fixed list by whether source and output are panoramic, then cap it by
 * comparing the index field against a caller-given maximum. The class holds no state, and a lazily
 * created single instance serves all callers.
 */
package com.sydalix.qoocam.ui.album.manager.system

import android.util.Size
import com.sydalix.qoocam.ui.album.data.ResolutionIndex
import com.sydalix.qoocam.ui.album.data.ResolutionRatio
import kotlin.math.abs
import kotlin.math.max

class KdResolutionManager private constructor() {
    /**
     * Returns the listed ratio whose ratio value is nearest to width / height. When height is zero
     * or negative, the division is skipped and 16:9 is returned.
     */
    fun getRatio(width: Int, height: Int): ResolutionRatio {
        return if (height <= 0) {
            ResolutionRatio.RATIO_16_9
        } else {
            val ratioArray = arrayOf(
                ResolutionRatio.RATIO_16_9,
                ResolutionRatio.RATIO_9_16,
                ResolutionRatio.RATIO_235_100,
                ResolutionRatio.RATIO_4_3,
                ResolutionRatio.RATIO_3_4,
                ResolutionRatio.RATIO_1_1,
                ResolutionRatio.RATIO_2_1,
                ResolutionRatio.RATIO_3_1,
            )

            val ratio = width.toFloat() / height
            // The fold starts from the first array entry and swaps only when a later entry is
            // strictly closer. On a tie, the entry earlier in the array wins.
            ratioArray.fold(ratioArray[0]) { acc: ResolutionRatio, element: ResolutionRatio ->
                val accAbs: Float = abs(acc.ratio - ratio)
                val elemAbs: Float = abs(element.ratio - ratio)
                if (accAbs > elemAbs) element else acc
            }
        }
    }

    /**
     * Order matters here: getVideoIndex returns the first entry whose minWidth fits, so entries go
     * from the top tier down. The result is a fresh mutable list on each call.
     */
    fun allVideoIndexList(): List<ResolutionIndex> {
        return arrayListOf<ResolutionIndex>(
            ResolutionIndex.RESOLUTION_8K,
            ResolutionIndex.RESOLUTION_5_7K,
            ResolutionIndex.RESOLUTION_4K,
            ResolutionIndex.RESOLUTION_2_8K,
            ResolutionIndex.RESOLUTION_2_5K,
            ResolutionIndex.RESOLUTION_FHD,
            ResolutionIndex.RESOLUTION_720P
        )
    }

    /**
     * Only the longer side is tested, so 1080x1920 and 1920x1080 map to the same tier.
     */
    fun getVideoIndex(width: Int, height: Int): ResolutionIndex {
        // 5760x1440 is treated as 4K
        if (width == 5760 && height == 1440) {
            return ResolutionIndex.RESOLUTION_4K
        }
        val checkSize = max(width, height)
        // The return inside forEach leaves getVideoIndex at the first match, so the filter only
        // chooses which entry comes first.
        allVideoIndexList().filter { checkSize >= it.minWidth }.forEach { return it }
        // Reached only when the longer side is below every tier's minWidth, for example when a
        // dimension is zero.
        return ResolutionIndex.RESOLUTION_720P
    }

    fun getVideoIndex(size: Size): ResolutionIndex {
        return getVideoIndex(size.width, size.height)
    }

    /**
     * Panoramic output from a panoramic source gets the four-tier list headed by 8K. Any other
     * panoramic source gets the 4K-to-720P list, and a non-panoramic source gets three tiers with
     * no 720P.
     */
    fun getVideoIndexList(
        isSourcePano: Boolean,
        isOutputPano: Boolean,
    ): List<ResolutionIndex> {
        if (isSourcePano)
            return if (isOutputPano)
                listOf(
                    ResolutionIndex.RESOLUTION_8K,
                    ResolutionIndex.RESOLUTION_5_7K,
                    ResolutionIndex.RESOLUTION_4K,
                    ResolutionIndex.RESOLUTION_FHD
                )
            else
                listOf(
                    ResolutionIndex.RESOLUTION_4K,
                    ResolutionIndex.RESOLUTION_2_5K,
                    ResolutionIndex.RESOLUTION_FHD,
                    ResolutionIndex.RESOLUTION_720P
                )
        else
            return listOf(
                ResolutionIndex.RESOLUTION_4K,
                ResolutionIndex.RESOLUTION_2_5K,
                ResolutionIndex.RESOLUTION_FHD
            )
    }

    fun getVideoIndexList(
        isSourcePano: Boolean,
        isOutputPano: Boolean,
        maxIndex: ResolutionIndex,
        containMax: Boolean = true,
    ): List<ResolutionIndex> {
        // A non-panoramic source capped at 2.8K returns this fixed pair early, so containMax is
        // not applied to it.
        if(!isSourcePano && maxIndex == ResolutionIndex.RESOLUTION_2_8K) {
            return listOf(
                ResolutionIndex.RESOLUTION_2_8K,
                ResolutionIndex.RESOLUTION_FHD,
            )
        }
        var listResult = getVideoIndexList(isSourcePano, isOutputPano)
        // With containMax true the cap tier itself is kept; with false only tiers whose index is
        // strictly below it remain.
        listResult = if(containMax)
            listResult.filter {
                it.index <= maxIndex.index
            }
         else
            listResult.filter {
                it.index < maxIndex.index
            }
        // An empty result never reaches the caller: it is replaced by a single tier, FHD for
        // panoramic output and 720P otherwise.
        if(listResult.isEmpty()) {
            return arrayListOf(
                if(isOutputPano) {
                    ResolutionIndex.RESOLUTION_FHD
                } else {
                    ResolutionIndex.RESOLUTION_720P
                }
            )
        } else {
            return  listResult
        }
    }

    fun allImageIndexList(): List<ResolutionIndex> {
        return arrayListOf<ResolutionIndex>(
            ResolutionIndex.RESOLUTION_14K,
            ResolutionIndex.RESOLUTION_11K,
            ResolutionIndex.RESOLUTION_8K,
            ResolutionIndex.RESOLUTION_7K,
            ResolutionIndex.RESOLUTION_5_7K,
            ResolutionIndex.RESOLUTION_4K,
            ResolutionIndex.RESOLUTION_FHD
        )
    }

    /**
     * Does the same first-match scan as getVideoIndex over the image tier list, but with no
     * special size and with FHD as the fallback.
     */
    private fun getImageIndex(width: Int, height: Int): ResolutionIndex {
        val checkSize = max(width, height)
        allImageIndexList().filter { checkSize >= it.minWidth }.forEach { return it }
        return ResolutionIndex.RESOLUTION_FHD
    }

    /**
     * Each known source tier maps to itself plus a fixed set of lower tiers. Any tier not matched
     * here, including FHD, yields only FHD.
     */
    private fun getImagePanoIndexList(sourceIndex: ResolutionIndex): List<ResolutionIndex> {
        return when (sourceIndex) {
            ResolutionIndex.RESOLUTION_14K -> arrayListOf(
                ResolutionIndex.RESOLUTION_14K,
                ResolutionIndex.RESOLUTION_11K,
                ResolutionIndex.RESOLUTION_8K,
                ResolutionIndex.RESOLUTION_4K,
                ResolutionIndex.RESOLUTION_FHD
            )
            ResolutionIndex.RESOLUTION_11K -> arrayListOf(
                ResolutionIndex.RESOLUTION_11K,
                ResolutionIndex.RESOLUTION_8K,
                ResolutionIndex.RESOLUTION_4K,
                ResolutionIndex.RESOLUTION_FHD
            )
            ResolutionIndex.RESOLUTION_8K -> arrayListOf(
                ResolutionIndex.RESOLUTION_8K,
                ResolutionIndex.RESOLUTION_4K,
                ResolutionIndex.RESOLUTION_FHD
            )
            ResolutionIndex.RESOLUTION_7K -> arrayListOf(
                ResolutionIndex.RESOLUTION_7K,
                ResolutionIndex.RESOLUTION_4K,
                ResolutionIndex.RESOLUTION_FHD
            )
            ResolutionIndex.RESOLUTION_5_7K -> arrayListOf(
                ResolutionIndex.RESOLUTION_5_7K,
                ResolutionIndex.RESOLUTION_4K,
                ResolutionIndex.RESOLUTION_FHD
            )
            ResolutionIndex.RESOLUTION_4K -> arrayListOf(
                ResolutionIndex.RESOLUTION_4K,
                ResolutionIndex.RESOLUTION_FHD
            )
            else -> arrayListOf(
                ResolutionIndex.RESOLUTION_FHD
            )
        }
    }

    private fun getImageFlatIndexList(sourceIndex: ResolutionIndex): List<ResolutionIndex> {
        // The branches are tested top-down by index, so the first threshold the source reaches
        // picks the list. A source below the 4K index gets only 720P.
        return if (sourceIndex.index >= ResolutionIndex.RESOLUTION_14K.index) arrayListOf(
            ResolutionIndex.RESOLUTION_8K,
            ResolutionIndex.RESOLUTION_4K,
            ResolutionIndex.RESOLUTION_FHD
        )
        else if(sourceIndex.index >= ResolutionIndex.RESOLUTION_5_7K.index) arrayListOf(
            ResolutionIndex.RESOLUTION_4K,
            ResolutionIndex.RESOLUTION_FHD
        )
        else if(sourceIndex.index >= ResolutionIndex.RESOLUTION_4K.index) arrayListOf(
            ResolutionIndex.RESOLUTION_FHD
        )
        else arrayListOf(
            ResolutionIndex.RESOLUTION_720P
        )
    }

    /**
     * Unlike the video overload, this has no fallback, so the returned list is empty when every
     * candidate's index exceeds maxIndex.index.
     */
    fun getImageIndexList(
        sourceSize: Size,
        isOutputPano: Boolean,
        maxIndex: ResolutionIndex
    ): List<ResolutionIndex> {
        val sourceIndex = getImageIndex(sourceSize.width, sourceSize.height)
        return (if (isOutputPano) {
            getImagePanoIndexList(sourceIndex)
        } else {
            getImageFlatIndexList(sourceIndex)
        }).filter { it.index <= maxIndex.index }
    }

    companion object {
        /**
         * The private constructor leaves getInstance as the only way to get an instance.
         * SYNCHRONIZED mode builds it once, even when the first calls come from several threads.
         */
        private val sInstance: KdResolutionManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { KdResolutionManager() }

        fun getInstance() = sInstance
    }
}
