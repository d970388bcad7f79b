/*
 * Holds read-only launch page details, with size as a Long and uptime as text.
 */
package com.sydalix.qoocam.ui.view.home.data.resp

data class LaunchPageResp(
    val name: String,
    val url: String,
    val description: String,
    val md5: String,
    val size: Long,
    val uptime: String
)
