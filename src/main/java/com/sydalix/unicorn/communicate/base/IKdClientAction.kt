/*
 * Lifecycle callbacks; KdCommandManager starts its threads on connectedSuccess and tears them down
 * on clientDisconnect.
 */
package com.sydalix.unicorn.communicate.base

interface IKdClientAction {
    fun clientDisconnect()
    fun connectedSuccess()
}
