/*
 * Integer values for NotifyActionBean.actionType, numbered one to three.
 */
package com.sydalix.unicorn.osc.notify

object NotifyActionType {
    const val EVENT_TYPE_MESSAGE = 1
    const val EVENT_TYPE_CAPTURE_STATUS = 2
    const val EVENT_TYPE_SUPPORT_UPDATE = 3
}
