/*
 * Describes an action taken from a notification: its type, a normal flag, a message and optional
 * extra data.
 */
package com.sydalix.unicorn.osc.notify

data class NotifyActionBean(
    val actionType: Int, /*EVENT_TYPE_MESSAGE EVENT_TYPE_CAPTURE_STATUS EVENT_TYPE_SUPPORT_UPDATE*/
    val normal: Boolean, val message: String, val extraData: Any? = null
)
