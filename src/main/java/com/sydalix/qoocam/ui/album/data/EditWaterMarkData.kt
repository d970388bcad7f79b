package com.sydalix.qoocam.ui.album.data

/**
 * One watermark row: its type and the text shown for it (empty when nothing is filled in yet).
 */
data class EditWaterMarkData(
        var type: EditWaterMarkType,
        var value: String
)
