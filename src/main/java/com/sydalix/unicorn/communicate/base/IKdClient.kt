/*
 * Socket client contract; KdCommandManager registers itself as both its lifecycle and receive
 * listener.
 */
package com.sydalix.unicorn.communicate.base

interface IKdClient {
    fun connect()
    fun disConnect()
    fun sendData(basicData: KdSocketBasicData)

    fun setClientAction(action: IKdClientAction)

    fun setReceiveAction(receiveAction: IKdSocketReceiveAction)

}
