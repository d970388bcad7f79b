/*
 * Open holder for a command id, its display strings and the source ItemParameterInfo list, with
 * mode constants AUTO, MANUAL and SPORT numbered 0 to 2.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

import com.sydalix.bean.ItemParameterInfo

open class CameraTabLayoutModel (
    var commandId : Int? = null,
    var showContent : Array<String>? = null,
    var originData : List<ItemParameterInfo>? = null
){
    companion object{
        const val AUTO = 0
        const val MANUAL = 1
        const val SPORT = 2
    }
}
