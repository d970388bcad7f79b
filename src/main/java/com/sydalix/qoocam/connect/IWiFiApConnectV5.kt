/*
 * Adds a default check for whether a QooCam access point is connected.
 */
package com.sydalix.qoocam.connect

import com.sydalix.qoocam.model.camera.connect.APConnectManager

interface IWiFiApConnectV5 : IConnectV5{
    fun isQooCamApConnected():Boolean{
        // Any exception, or a count of zero or less, gives false; only a positive count means
        // connected.
        return try {
            if(APConnectManager.getInstance().checkConnectedQooCamAp() > 0){
                true
            }else{
                false
            }
        }catch (e : Exception){
            false
        }
    }
}
