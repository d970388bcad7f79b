/*
 * Immutable value pairing a fromTime–toTime span with speed, a Transformation and a type string;
 * compared by value.
 */
package com.sydalix.qoocam.ui.view.home.fragment

data class TimePoint(
    val fromTime: Double,
    val speed: Double,
    val toTime: Double,
    val transformation: Transformation,
    val type: String
)
