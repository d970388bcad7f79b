/*
 * Holds two status flags and a date string, each with a default.
 */
package com.sydalix.qoocam.model.api.camera.bean

data class CamInsureInfo @JvmOverloads constructor(
    /**
     * true 已激活
     */
    val activate_status: Boolean = false,
    val warranty_status:Boolean = false,
    val warranty_date: String = ""
)
