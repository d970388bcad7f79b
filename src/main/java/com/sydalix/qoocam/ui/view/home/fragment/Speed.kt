/*
 * Holds a speed value with a string naming its type.
 */
package com.sydalix.qoocam.ui.view.home.fragment

data class Speed(
    val speedFull: Double,
    val speedType: String
) {
}
