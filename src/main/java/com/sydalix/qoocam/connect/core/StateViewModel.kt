/*
 * Base view model holding the overall connection state, starting at StateDisconnected with type
 * TYPE_NONE. updateState always posts. updateStateSync sets the value directly on the main thread
 * and posts elsewhere. Both skip a state equal to the current one unless told otherwise.
 */
package com.sydalix.qoocam.connect.core

import android.app.Application
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.ConnectManagerV5

/**
 * connect state view model
 */
open class StateViewModel(application: Application) : AndroidViewModel(application) {
    private val  stateInternal = MutableLiveData<State>(
        State.StateDisconnected()
    )
    val state : LiveData<State> get() = stateInternal

    internal open fun updateState(state: State, forceUpdate: Boolean = false) {
        updateState(state, false, forceUpdate)
    }

    internal open fun updateState(state: State,sameStillNotify: Boolean = false, forceUpdate: Boolean = false) {
        LogU.i(ConnectManagerV5.TAG, "updateState: ${state.type}====stateInternal.value=${stateInternal.value?.type}")
        // Compares with the current value, not with pending posts, so the same state posted twice
        // before delivery passes both times. forceUpdate and sameStillNotify both bypass the
        // check.
        if (!forceUpdate && state == stateInternal.value && !sameStillNotify) {
            LogU.i(ConnectManagerV5.TAG, "same state, dont need to updateState to $state")
            return
        }
        stateInternal.postValue(state)
    }

    internal open fun updateStateSync(state: State) {
        updateStateSync(state , false)
    }
    internal open fun updateStateSync(state: State, sameStillNotify: Boolean = false) {
        if (state == stateInternal.value && !sameStillNotify) {
            LogU.i(ConnectManagerV5.TAG, "same state, dont need to updateStateSync to $state")
            return
        }
        /**
         * 如果在子线程，就延时更新
         */
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            stateInternal.setValue(state)
        } else {
            stateInternal.postValue(state)
        }
    }

    /**
     * Gives -1 while the value is null, the same code as the initial StateDisconnected's
     * TYPE_NONE.
     */
    val stateType: Int
        get() = state.value?.type ?: -1

}
