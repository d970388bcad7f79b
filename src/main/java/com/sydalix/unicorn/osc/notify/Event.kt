/*
 * Holds one notification event's code, level, message and parameters.
 */
package com.sydalix.unicorn.osc.notify

data class Event(
    val code: Int, val level: String,
    val message: String, val parameters: Parameters = Parameters()
)
