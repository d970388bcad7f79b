/*
 * The top-level shape parsed from a notify response: a name plus one Event.
 */
package com.sydalix.unicorn.osc.notify

data class NotifyBean(
    val event: Event,
    val name: String
) {

}
