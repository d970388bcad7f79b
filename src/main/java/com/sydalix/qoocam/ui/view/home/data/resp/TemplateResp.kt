/*
 * Templates returned together with their overall count, held as a Long.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

data class TemplateResp(
    val count_total: Long,
    val template: List<Template>
)
