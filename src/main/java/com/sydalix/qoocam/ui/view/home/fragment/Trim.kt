/*
 * Immutable from–to pair of doubles, compared by value; neither bound is checked.
 */
package com.sydalix.qoocam.ui.view.home.fragment

data class Trim(
    val from: Double,
    val to: Double
)
