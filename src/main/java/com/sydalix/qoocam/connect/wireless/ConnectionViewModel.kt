/*
 * Holds one camera connection attempt for the fragments of an activity to share: a progress state,
 * the camera name, its icon resource id, a BLE id and the activation code. Each value sits in a
 * private MutableLiveData exposed only as read-only LiveData and changes only through its update
 * method. Every update uses postValue, so it may be called from any thread, but observers and
 * .value see it only once the main thread dispatches it. Several posts before that dispatch keep
 * only the last one.
 */
package com.sydalix.qoocam.connect.wireless

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ConnectionViewModel : ViewModel() {
    companion object {
        /**
         * Progress of fetching the activation code, with separate failure states for rejection and
         * timeout.
         */
        enum class State {
            STATE_NORMAL,
            STATE_FETCHING_ACTIVATE_CODE,
            STATE_ACTIVATE_CODE_FETCHED,
            STATE_FETCHING_FAILED_BY_REJECTED,
            STATE_FETCHING_FAILED_BY_TIMEOUT,
        }
    }

    private val connectionStateInternal: MutableLiveData<State> = MutableLiveData(State.STATE_NORMAL)
    val connectionState: LiveData<State>
        get() = connectionStateInternal
    fun updateConnectionState(state: State) {
        connectionStateInternal.postValue(state)
    }

    private val connectionCamNameInternal: MutableLiveData<String> = MutableLiveData("")
    val connectionCamName: LiveData<String>
        get() = connectionCamNameInternal
    fun updateConnectionCamName(camName: String) {
        connectionCamNameInternal.postValue(camName)
    }

    /**
     * -1 means no icon; CameraConnectPopFragment sets an image only for values above 0.
     */
    private val connectionCamIconInternal: MutableLiveData<Int> = MutableLiveData(-1)
    val connectionCamIcon: LiveData<Int>
        get() = connectionCamIconInternal
    fun updateConnectionCamIcon(resId: Int) {
        connectionCamIconInternal.postValue(resId)
    }

    /**
     * Starts non-empty, so the connect button has an id to pass even if it was never updated.
     */
    private val connectionCamBleIdInternal: MutableLiveData<String> = MutableLiveData("QooCam Lion Ble ID")
    val connectionCamBleId: LiveData<String>
        get() = connectionCamBleIdInternal
    fun updateConnectionCamBleId(connectionCamBleId: String) {
        connectionCamBleIdInternal.postValue(connectionCamBleId)
    }

    private val connectionCamActivateCodeInternal: MutableLiveData<String> = MutableLiveData("")
    val connectionCamActivateCode: LiveData<String>
        get() = connectionCamActivateCodeInternal
    fun updateConnectionCamActivateCode(connectionCamActivateCode: String) {
        connectionCamActivateCodeInternal.postValue(connectionCamActivateCode)
    }
}
