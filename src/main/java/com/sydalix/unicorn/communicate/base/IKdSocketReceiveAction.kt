/*
 * Receives each incoming packet; KdCommandManager queues it for its dispatch thread.
 */
package com.sydalix.unicorn.communicate.base

interface IKdSocketReceiveAction {
    fun onReceiveData(kdPacket: KdPacket)
}
