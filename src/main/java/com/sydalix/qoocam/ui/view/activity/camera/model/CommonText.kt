/*
 * Pairs a text string with a projection value from Transformation, as a mutable data class.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

import com.sydalix.qoocam.ui.album.data.Transformation

data class CommonText(var projection:Transformation.Projection,var content:String)
