/*
 * Maps each resolution tier to a pixel size for each aspect ratio and to a six-entry bitrate
 * table, from which an encoding bitrate is computed. Each entry overrides getSize with a table
 * covering all eight ResolutionRatio values. Seven entries also override getBitrateList, while 7K,
 * 11K and 14K fall back to the shared default list. getBitrate reads the tier's list, picks one
 * entry from the level and the HDR flag, and scales it by the frame rate when that rate is above
 * 30. The enum holds no mutable state, so its methods can be called in any order.
 */
package com.sydalix.qoocam.ui.album.data

import android.util.Size

/**
 * index is a spaced-out code (0, 10, 20, 25, 30 and so on) that rises with the tier but differs
 * from the ordinal. minWidth also rises with the tier but is not always the width getSize returns,
 * for example 3472 for 4K against a width of 3840. label is a short text name.
 */
enum class ResolutionIndex(val index: Int, val minWidth: Int, val label: String) {
    /**
     * In every tier the landscape ratios share the tier's 16:9 width, and the height roughly
     * follows from the ratio. 9:16 and 3:4 swap the width and height of 16:9 and 4:3. At this
     * tier, 4:3 is the only landscape case narrower than that width, at 960 rather than 1280.
     */
    RESOLUTION_720P(0, minWidth = 0, "720P") {
        override fun getSize(ratio: ResolutionRatio): Size = when (ratio) {
            ResolutionRatio.RATIO_16_9 -> Size(1280, 720)
            ResolutionRatio.RATIO_9_16 -> Size(720, 1280)
            ResolutionRatio.RATIO_235_100 -> Size(1280, 544)
            ResolutionRatio.RATIO_4_3 -> Size(960, 720)
            ResolutionRatio.RATIO_3_4 -> Size(720, 960)
            ResolutionRatio.RATIO_1_1 -> Size(1280, 1280)
            ResolutionRatio.RATIO_2_1 -> Size(1280, 640)
            ResolutionRatio.RATIO_3_1 -> Size(1280, 420)
        }

        // Entries are in millions until getBitrate scales them. Positions 0 to 2 serve HDR and
        // positions 3 to 5 serve non-HDR, and each group is ordered by level 0, 1, 2.
        override fun getBitrateList(): Array<Float> = arrayOf(
            3.5f,
            6.5f,
            9.5f,
            2.5f,
            5.0f,
            7.5f
        )
    },
    RESOLUTION_FHD(10, minWidth = 1920, "FHD") {
        override fun getSize(ratio: ResolutionRatio): Size = when (ratio) {
            ResolutionRatio.RATIO_16_9 -> Size(1920, 1080)
            ResolutionRatio.RATIO_9_16 -> Size(1080, 1920)
            ResolutionRatio.RATIO_235_100 -> Size(1920, 816)
            ResolutionRatio.RATIO_4_3 -> Size(1920, 1440)
            ResolutionRatio.RATIO_3_4 -> Size(1440, 1920)
            ResolutionRatio.RATIO_1_1 -> Size(1920, 1920)
            ResolutionRatio.RATIO_2_1 -> Size(1920, 960)
            ResolutionRatio.RATIO_3_1 -> Size(1920, 640)
        }

        override fun getBitrateList(): Array<Float> = arrayOf(
            8.0f,
            10.0f,
            15.0f,
            6.0f,
            8.0f,
            12.0f
        )
    },
    RESOLUTION_2_5K(20, minWidth = 2560, "2.5K") {
        override fun getSize(ratio: ResolutionRatio): Size = when (ratio) {
            ResolutionRatio.RATIO_16_9 -> Size(2560, 1440)
            ResolutionRatio.RATIO_9_16 -> Size(1440, 2560)
            ResolutionRatio.RATIO_235_100 -> Size(2560, 1088)
            ResolutionRatio.RATIO_4_3 -> Size(2560, 1920)
            ResolutionRatio.RATIO_3_4 -> Size(1920, 2560)
            ResolutionRatio.RATIO_1_1 -> Size(2560, 2560)
            ResolutionRatio.RATIO_2_1 -> Size(2560, 1280)
            ResolutionRatio.RATIO_3_1 -> Size(2560, 840)
        }

        override fun getBitrateList(): Array<Float> = arrayOf(
            10.0f,
            20.0f,
            30.0f,
            8.0f,
            16.0f,
            24.0f
        )
    },
    RESOLUTION_2_8K(25, minWidth = 2880, "2.8K") {
        override fun getSize(ratio: ResolutionRatio): Size = when (ratio) {
            ResolutionRatio.RATIO_16_9 -> Size(2880, 1620)
            ResolutionRatio.RATIO_9_16 -> Size(1620, 2880)
            ResolutionRatio.RATIO_235_100 -> Size(2880, 1224)
            ResolutionRatio.RATIO_4_3 -> Size(2880, 2160)
            ResolutionRatio.RATIO_3_4 -> Size(2160, 2880)
            ResolutionRatio.RATIO_1_1 -> Size(2880, 2880)
            ResolutionRatio.RATIO_2_1 -> Size(2880, 1440)
            ResolutionRatio.RATIO_3_1 -> Size(2880, 960)
        }

        override fun getBitrateList(): Array<Float> = arrayOf(
            10.0f,
            20.0f,
            30.0f,
            8.0f,
            16.0f,
            24.0f
        )
    },
    RESOLUTION_4K(30, minWidth = 3472, "4K") {
        override fun getSize(ratio: ResolutionRatio): Size = when (ratio) {
            ResolutionRatio.RATIO_16_9 -> Size(3840, 2160)
            ResolutionRatio.RATIO_9_16 -> Size(2160, 3840)
            // For example, 3840 / 2.35 ≈ 1634, which is the height used here.
            ResolutionRatio.RATIO_235_100 -> Size(3840, 1634)
            ResolutionRatio.RATIO_4_3 -> Size(3840, 2880)
            ResolutionRatio.RATIO_3_4 -> Size(2880, 3840)
            ResolutionRatio.RATIO_1_1 -> Size(3840, 3840)
            ResolutionRatio.RATIO_2_1 -> Size(3840, 1920)
            ResolutionRatio.RATIO_3_1 -> Size(3840, 1280)
        }

        override fun getBitrateList(): Array<Float> = arrayOf(
            25.0f,
            45.0f,
            65.0f,
            15.0f,
            35.0f,
            55.0f
        )
    },
    RESOLUTION_5_7K(40, minWidth = 5568, "5.7K") {
        override fun getSize(ratio: ResolutionRatio): Size = when (ratio) {
            ResolutionRatio.RATIO_16_9 -> Size(5760, 3240)
            ResolutionRatio.RATIO_9_16 -> Size(3240, 5760)
            ResolutionRatio.RATIO_235_100 -> Size(5760, 2450)
            ResolutionRatio.RATIO_4_3 -> Size(5760, 4320)
            ResolutionRatio.RATIO_3_4 -> Size(4320, 5760)
            ResolutionRatio.RATIO_1_1 -> Size(5760, 5760)
            ResolutionRatio.RATIO_2_1 -> Size(5760, 2880)
            ResolutionRatio.RATIO_3_1 -> Size(5760, 1920)
        }

        override fun getBitrateList(): Array<Float> = arrayOf(
            37.5f,
            72.5f,
            107.5f,
            27.5f,
            57.5f,
            87.5f
        )
    },
    /**
     * No getBitrateList override appears here, nor for 11K and 14K, so all three use the default
     * list: 25 to 75 for HDR and 20 to 60 for non-HDR.
     */
    RESOLUTION_7K(50, minWidth = 6944, "7K") {
        override fun getSize(ratio: ResolutionRatio): Size = when (ratio) {
            ResolutionRatio.RATIO_16_9 -> Size(6944, 3906)
            ResolutionRatio.RATIO_9_16 -> Size(3906, 6944)
            ResolutionRatio.RATIO_235_100 -> Size(6944, 2954)
            ResolutionRatio.RATIO_4_3 -> Size(6944, 5208)
            ResolutionRatio.RATIO_3_4 -> Size(5208, 6944)
            ResolutionRatio.RATIO_1_1 -> Size(6944, 6944)
            ResolutionRatio.RATIO_2_1 -> Size(6944, 3472)
            ResolutionRatio.RATIO_3_1 -> Size(6944, 2314)
        }
    },
    RESOLUTION_8K(60, minWidth = 7680, "8K") {
        override fun getSize(ratio: ResolutionRatio): Size = when (ratio) {
            ResolutionRatio.RATIO_16_9 -> Size(7680, 4320)
            ResolutionRatio.RATIO_9_16 -> Size(4320, 7680)
            ResolutionRatio.RATIO_235_100 -> Size(7680, 3268)
            ResolutionRatio.RATIO_4_3 -> Size(7680, 5760)
            ResolutionRatio.RATIO_3_4 -> Size(5760, 7680)
            ResolutionRatio.RATIO_1_1 -> Size(7680, 7680)
            ResolutionRatio.RATIO_2_1 -> Size(7680, 3840)
            ResolutionRatio.RATIO_3_1 -> Size(7680, 2560)
        }

        override fun getBitrateList(): Array<Float> = arrayOf(
            50.0f,
            100.0f,
            150.0f,
            40.0f,
            80.0f,
            120.0f
        )
    },
    RESOLUTION_11K(70, minWidth = 11136, "11K") {
        override fun getSize(ratio: ResolutionRatio): Size = when (ratio) {
            ResolutionRatio.RATIO_16_9 -> Size(11136, 6264)
            ResolutionRatio.RATIO_9_16 -> Size(6264, 11136)
            ResolutionRatio.RATIO_235_100 -> Size(11136, 4748)
            ResolutionRatio.RATIO_4_3 -> Size(11136, 8352)
            ResolutionRatio.RATIO_3_4 -> Size(8352, 11136)
            ResolutionRatio.RATIO_1_1 -> Size(11136, 11136)
            ResolutionRatio.RATIO_2_1 -> Size(11136, 5568)
            ResolutionRatio.RATIO_3_1 -> Size(11136, 3712)
        }
    },
    RESOLUTION_14K(80, minWidth = 13888, "14K") {
        override fun getSize(ratio: ResolutionRatio): Size = when (ratio) {
            ResolutionRatio.RATIO_16_9 -> Size(13888, 7812)
            ResolutionRatio.RATIO_9_16 -> Size(7812, 13888)
            ResolutionRatio.RATIO_235_100 -> Size(13888, 5910)
            ResolutionRatio.RATIO_4_3 -> Size(13888, 10416)
            ResolutionRatio.RATIO_3_4 -> Size(10416, 13888)
            ResolutionRatio.RATIO_1_1 -> Size(13888, 13888)
            ResolutionRatio.RATIO_2_1 -> Size(13888, 6944)
            ResolutionRatio.RATIO_3_1 -> Size(13888, 4630)
        }
    };

    /**
     * Every entry overrides this, so none of the tiers shown returns the zero size.
     */
    open fun getSize(ratio: ResolutionRatio): Size = Size(0, 0)

    /**
     * Fallback list used by 7K, 11K and 14K. Like the overrides, it must hold at least six
     * entries, since getBitrate reads indices up to 5.
     */
    open fun getBitrateList(): Array<Float> = arrayOf(
        25.0f,
        50.0f,
        75.0f,
        20.0f,
        40.0f,
        60.0f
    )


        /**
         * The level picks the column within a group as level modulo 3, so level 3 behaves like 0
         * and level 5 like 2. The level is expected to be non-negative, because Kotlin's % keeps
         * the sign, and a negative remainder would put the index below the row start.
         */
        fun getBitrate(level: Int, fps: Float, isHdr: Boolean): Int {
            val bitrateList = getBitrateList()
    
            var fpsRate = 1.0f
            // Frame rates at or below 30 keep a factor of 1, so 24 fps gets the same bitrate as 30
            // fps. Only higher rates scale linearly; for example, 60 fps doubles the bitrate.
            if (fps > 30.0f) {
                fpsRate = fps / 30.0f
            }
    
            // first three entries are HDR, last three are non-HDR
            val column = level % 3
            // HDR reads from position 0 and non-HDR from position 3.
            val row = if (isHdr) 0 else 3
            val index = row + column
    
            // Worked example: FHD at level 4, 60 fps and non-HDR gives column 1 and index 4, so
            // the entry is 8.0 and fpsRate is 2. The result is 8.0 × 1,000,000 × 2 = 16,000,000.
            // Converting from Float to Int drops any fractional part.
            return (bitrateList[index] * 1000 * 1000 * fpsRate).toInt()
        }
}
