/*
 * Callbacks reporting whether a send failed or succeeded.
 */
package com.sydalix.unicorn.communicate.base

interface IKdSocketSendAction {
    fun sendFailure()
    fun sendSuccess()
}
