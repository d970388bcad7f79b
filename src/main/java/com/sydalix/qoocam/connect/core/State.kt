/*
 * Sealed base for all connection and scan states. Each state holds a type code from the companion
 * constants plus an optional payload, and the subclasses split into ConnectState and ScanState.
 */
package com.sydalix.qoocam.connect.core

sealed class State(val type: Int, val value: Any? = null) {

    companion object {
        const val TYPE_NONE = -1
        const val TYPE_UN_KNOW = -2
        const val TYPE_WIRE = 0
        const val TYPE_WIRELESS_BLE = 1
        const val TYPE_WIRELESS_AP = 2
        const val TYPE_WIRELESS_WIFI = 3
        const val TYPE_WIRELESS_BLE_WIFI = 4
    }

    class StateDisconnected(lastConnectedType: Int = TYPE_NONE) :
        ConnectState(lastConnectedType)

    /**
     * 上一次连接状态：该连接方式先被断开，便于重连
     */
    class StateTmpDisconnected(lastConnectedType: Int = TYPE_NONE) :
        ConnectState(lastConnectedType)

    class StateConnecting(type: Int, value: Any? = null) :
        ConnectState(type, value)

    class StateConnected(type: Int, value: Any? = null) :
        ConnectState(type, value)

    class StateScanFail(type: Int) :
        ScanState(type)

    class StateScanInit(type: Int) :
        ScanState(type)

    class StateScanning(type: Int) :
        ScanState(type)

    class StateScanSucc(type: Int) :
        ScanState(type)

    /**
     * Two states match when they share a runtime class and type, and value is ignored. So
     * StateConnected(3, a) equals StateConnected(3, b), while StateScanInit(3) and
     * StateScanFail(3) differ.
     */
    override fun equals(other: Any?): Boolean {

        return if (other?.javaClass == this.javaClass && (other as? State)?.type == type) {
             true
        } else {
             false
        }
    }

    /**
     * Built from the same fields as equals, so equal states always get equal hashes.
     */
    override fun hashCode(): Int {
        return type + this.javaClass.hashCode()
    }
}
