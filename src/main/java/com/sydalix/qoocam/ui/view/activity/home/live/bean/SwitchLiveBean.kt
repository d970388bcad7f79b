/*
 * Holds a resource id, platform name and select flag (false by default); all are var, so equals
 * and hashCode follow later changes.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.bean

data class SwitchLiveBean(var resourceId:Int, var platFormName:String,var select :Boolean = false) {

}
