/*
 * Bundles a resolution tier, an aspect ratio, a frame rate and a bit depth that defaults to 8.
 */
package com.sydalix.qoocam.ui.album.data

data class Resolution(
    val index: ResolutionIndex,
    val ratio: ResolutionRatio,
    val fps: Int,
    val bits: Int = 8,
)
