/*
 * Immutable pair of an integer resource id and a description, compared by value.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

data class CameraSingleLensMode(
    val resourceId : Int,
    val description : String
)
