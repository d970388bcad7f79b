/*
 * Provides a base socket client that stores the lifecycle and receive listeners, queues outgoing
 * packets in a bounded queue and tracks the connection state. sendData only enqueues a packet and
 * marks the head; it writes nothing to a socket itself.
 */
package com.sydalix.unicorn.communicate.base

import com.sydalix.common.util.LogU
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

abstract class BaseKdClient:IKdClient {
    var kdClientAction: IKdClientAction? = null
    var kdReceiveAction: IKdSocketReceiveAction? = null

    @Volatile
    protected var sendData: KdSocketBasicData? = null
    /**
     * Holds at most 100 packets; put blocks the caller while the queue is full.
     */
    protected val pendingSendData: BlockingQueue<KdSocketBasicData> =
        LinkedBlockingQueue(100)
    protected var  connectState=ConnectState.Disconnected

    override fun setClientAction(action: IKdClientAction) {
        LogU.d("kdx" , "setClientAction")
        kdClientAction = action
    }

    override fun setReceiveAction(receiveAction: IKdSocketReceiveAction) {
        kdReceiveAction = receiveAction
    }

    override fun sendData(basicData: KdSocketBasicData) {
        try {
            pendingSendData.put(basicData)
        } catch (e: InterruptedException) {
            LogU.e("send data interrupted, packet not queued: " + e.message)
            // Restores the interrupt flag and skips the head check, since nothing was added.
            Thread.currentThread().interrupt()
            return
        } catch (e: java.lang.Exception) {
            LogU.e("send data error: " + e.message)
            e.printStackTrace()
        }
        LogU.d("kdy","sendData  baseClient")
        // A size of 1 after the put normally means the new packet is the only one and so becomes
        // sendData; with more queued, sendData keeps its earlier value.
        if ( pendingSendData.size == 1) {
            sendData = pendingSendData.peek()
            LogU.d("kdx"," sendData = pendingSendData.peek()")
        }
    }

    fun setState(state: ConnectState) {
        connectState = state
    }

    fun isDisConnected(): Boolean {
        return connectState == ConnectState.Disconnected
    }

    fun isConnecting(): Boolean {
        return connectState == ConnectState.Connecting
    }

    fun isConnected(): Boolean {
        return connectState == ConnectState.Connected
    }
}
