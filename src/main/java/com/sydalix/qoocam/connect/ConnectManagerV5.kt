/*
 * A process-wide singleton that implements IConnectManagerV5 by passing each overridden call and
 * its result straight through to one ConnectManagerImpl. Any connection, scan or view-model state
 * lives in that delegate, so callers anywhere share it. isQooCamApConnected is not overridden, so
 * it runs the interface's default body instead.
 */
package com.sydalix.qoocam.connect

import android.app.Application
import android.content.Context
import com.sydalix.camera.ICamera
import com.sydalix.qoocam.connect.core.ConnectManagerImpl
import com.sydalix.qoocam.connect.core.ConnectViewModel
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew
import kotlin.Triple

object ConnectManagerV5 : IConnectManagerV5 {

    val TAG = "CMIMPLV5>>"

    /**
     * Every override forwards to this one instance, and nothing here adds to or changes its
     * arguments or results.
     */
    private val iConnectManagerV5Proxy: IConnectManagerV5

    /**
     * Runs once, when the object is first touched, so the delegate is created on first use and
     * never swapped.
     */
    init {
        iConnectManagerV5Proxy = ConnectManagerImpl()
    }

    /**
     * May be null, so callers must check before use.
     */
    override fun getApplication(): Application? {
        return iConnectManagerV5Proxy.getApplication()
    }

    override val connectViewModel: ConnectViewModel
        get() = iConnectManagerV5Proxy.connectViewModel

    override fun initContext(application: Application) {
        iConnectManagerV5Proxy.initContext(application)
    }

    override fun showScanResults(typeWireless: Int) {
        iConnectManagerV5Proxy.showScanResults(typeWireless)
    }

    override fun scanAvailables(typeWireless: Int) {
        iConnectManagerV5Proxy.scanAvailables(typeWireless)
    }

    override fun syncState(bStartPreview: Boolean): Boolean {
        return iConnectManagerV5Proxy.syncState(bStartPreview)
    }

    override fun asyncConnect(iConnectCallBack: CameraConnectNew.IConnectCallBack) {
        iConnectManagerV5Proxy.asyncConnect(iConnectCallBack)
    }

    @Throws(InterruptedException::class)
    override fun syncConnect(): Triple<Int, String, Int> {
        return iConnectManagerV5Proxy.syncConnect()
    }

    override fun isConnected(): Boolean {
        return iConnectManagerV5Proxy.isConnected()
    }

    /**
     * The same as disconnect(false), a non-temporary disconnect; Java callers get a no-argument
     * form, since they can't use the interface's default value.
     */
    fun disconnect() {
        iConnectManagerV5Proxy.disconnect(false);
    }

    override fun disconnect(temporary: Boolean) {
        iConnectManagerV5Proxy.disconnect(temporary)
    }

    /**
     * When called through the interface with defaults, temporary is false and type is -1.
     */
    override fun activeDisconnect(temporary: Boolean, type: Int) {
        iConnectManagerV5Proxy.activeDisconnect(temporary, type)
    }

    override fun isIgnoreCurrerntDisconnect(): Boolean {
        return iConnectManagerV5Proxy.isIgnoreCurrerntDisconnect()
    }

    /**
     * Sets the flag that isIgnoreCurrerntDisconnect later reads back from the same delegate.
     */
    override fun markIgnoreCurrerntDisconnect(ignoreCurrerntDisconnect: Boolean) {
        iConnectManagerV5Proxy.markIgnoreCurrerntDisconnect(ignoreCurrerntDisconnect)
    }

    override fun getConnectedCamera(): ICamera? {
        return iConnectManagerV5Proxy.getConnectedCamera()
    }

    override fun checkAndConnectOrScan(context: Context) {
        iConnectManagerV5Proxy.checkAndConnectOrScan(context)
    }

}
