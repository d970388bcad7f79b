/*
 * Holds frame rate, width, height and type, each nullable with no defaults.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

data class FpsModel(var framerate:Int?,var height:Int?,var type:String?,var width:Int?)
