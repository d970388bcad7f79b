/*
 * The connection contract covers async or blocking connect, state checks, temporary or active
 * disconnect, and a flag for ignoring the current disconnect.
 */
package com.sydalix.qoocam.connect

import com.sydalix.camera.ICamera
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew
import kotlin.Triple

interface IConnectV5 : IConnectViewModel{
    /**
     * bStartPreview defaults to true.
     */
    fun syncState(bStartPreview: Boolean = true): Boolean
    @SuppressWarnings("all")
    fun disconnect(temporary: Boolean = false)
    @SuppressWarnings("all")
    fun activeDisconnect(temporary: Boolean = false, type: Int = -1)
    fun asyncConnect(iConnectCallBack: CameraConnectNew.IConnectCallBack)
    /**
     * Blocks until done, so don't call it on the main thread.
     */
    @Throws(InterruptedException::class)
    fun syncConnect() : Triple<Int,String,Int>
    fun isConnected() : Boolean
    fun markIgnoreCurrerntDisconnect(ignoreCurrerntDisconnect : Boolean)
    fun isIgnoreCurrerntDisconnect() : Boolean
    fun getConnectedCamera(): ICamera?
}
