/*
 * Speed settings that default to the FULL type, with both speed values at 1.
 */
package com.sydalix.qoocam.ui.album.data

data class KdEditVideoSpeedModel(
    var speedType: TimePointCollection.SpeedType = TimePointCollection.SpeedType.FULL,
    var speedFull: Float = 1f,
    var speedSection: Float = 1f,
) {

}
