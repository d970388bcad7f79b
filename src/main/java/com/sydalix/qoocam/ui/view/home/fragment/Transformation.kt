/*
 * Immutable value grouping centre shift, distortion, field of view, projection name and a
 * Rotation.
 */
package com.sydalix.qoocam.ui.view.home.fragment

data class Transformation(
    val centerShift: Double,
    val distortion: Double,
    val fov: Double,
    val projection: String,
    val rotation: Rotation
)
