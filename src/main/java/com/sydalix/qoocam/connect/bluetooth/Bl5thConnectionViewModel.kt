/*
 * Holds the Bluetooth scan state and the set of found scan-result items as LiveData, exposed
 * read-only while writes go through udpateScanState, add and clearScanResults. The state starts at
 * SCAN_STATE_DEFAULT_STOP, which is 0.
 */
package com.sydalix.qoocam.connect.bluetooth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sydalix.qoocam.connect.bluetooth.vo.Bl5thScanResultItem

class Bl5thConnectionViewModel : ViewModel() {

    companion object {
        val SCAN_STATE_DEFAULT_STOP = 0
        val SCAN_STATE_STOP_BY_LAST_SUCC = 1
        val SCAN_STATE_STARTED = 2
        val SCAN_STATE_STOP_BY_LAST_FAIL = 3
        val SCAN_STATE_START = 4
    }

    private val scanStateInternal = MutableLiveData(SCAN_STATE_DEFAULT_STOP)

    /**
     * Starts as an empty mutable set, so updateCollection finds a value from the first call.
     */
    private val mutableScanResults = MutableLiveData<MutableSet<Bl5thScanResultItem>>(mutableSetOf())
    val scanResults: LiveData<MutableSet<Bl5thScanResultItem>>
        get() = mutableScanResults
    val scanState: LiveData<Int>
        get() = scanStateInternal

    fun udpateScanState(state: Int) {
        // postValue delivers later on the main thread, so scanState.value may still hold the old
        // state right after this returns; it can be called from any thread.
        scanStateInternal.postValue(state)
    }

    fun add(scanResult: Bl5thScanResultItem) {
        updateCollection {
            it.add(scanResult)
        }
    }

    fun clearScanResults() {
        updateCollection { it.clear() }
    }

    /**
     * Changes the held set in place and then posts that same instance so observers are notified; a
     * null value does nothing. Calling add twice with equal items leaves one entry, because the
     * collection is a set, yet posts twice.
     */
    private fun updateCollection(runnable: (MutableCollection<Bl5thScanResultItem>) -> Unit) {
        mutableScanResults.value?.let {
            runnable(it)
            mutableScanResults.postValue(it)
        }
    }

}
