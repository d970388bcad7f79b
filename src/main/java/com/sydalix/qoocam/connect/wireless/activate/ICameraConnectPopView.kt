/*
 * Contract for a connection pop-up: report failure by integer type, report success with
 * connectionCamBleId and activateCode, supply a nullable Context.
 */
package com.sydalix.qoocam.connect.wireless.activate

import android.content.Context

interface ICameraConnectPopView {
    fun connectInteractFail(failType: Int)
    fun connectInteractSucc(connectionCamBleId: String, activateCode: String)
    fun getContext(): Context?
}
