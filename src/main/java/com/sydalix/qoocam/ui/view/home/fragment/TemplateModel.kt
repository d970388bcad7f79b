/*
 * Gathers a template's mutable author, createTime, name, version and source with its fixed crop,
 * speed, trim and time point settings; filter, colorAdjust and dashboard may be null.
 */
package com.sydalix.qoocam.ui.view.home.fragment

data class TemplateModel(
    var author: String,
    var createTime: String,
    var name: String,
    var version: String,
    val cropType: String,
    val speed: Speed,
    val trimType: String,
    val trim: Trim,
    val stabMode: String,
    val timePoints: List<TimePoint>,
    var source: MediaSource,
    var filter: TemplateFilter? = null,
    var colorAdjust: List<TemplateColorAdjust>? = null,
    var dashboard: List<TemplateDashboard>? = null
)
