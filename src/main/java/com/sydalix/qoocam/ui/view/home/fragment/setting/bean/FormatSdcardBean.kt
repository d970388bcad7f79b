/*
 * Data holder for one storage entry; formatType and parameter stay fixed, other fields can change.
 */
package com.sydalix.qoocam.ui.view.home.fragment.setting.bean

data class FormatSdcardBean(
        var resourceId: Int,
        var formatName: String,
        var total: String,
        var canFormat: Boolean,
        val formatType: FormatType,
        val parameter: String)
