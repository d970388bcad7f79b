/*
 * Copies scan results from the shared ViewModel into the fragment's list and passes connect
 * requests for a chosen item to BLEConnectionManager.
 */
package com.sydalix.qoocam.connect.bluetooth

import android.bluetooth.le.ScanResult
import androidx.lifecycle.Observer
import com.sydalix.qoocam.base.BaseRecyclerPresenter
import com.sydalix.qoocam.connect.bluetooth.vo.Bl5thScanResultItem

class Bl5thConnectionRecyclerPresenter :
    BaseRecyclerPresenter<Bl5thScanResultItem, Bl5thConnectionRecyclerVH, IBl5thConnectionRecyclerView>() {

    inner class ScanResultsObserver : Observer<MutableSet<ScanResult>> {
        override fun onChanged(scanResults: MutableSet<ScanResult>) {
        }
    }

    inner class ScanStateObserver : Observer<Int> {
        override fun onChanged(state: Int) {
        }
    }

    /**
     * Each call builds a new observer instance, so each one registered counts as a separate
     * observer.
     */
    fun getScanResultsObserver(): Observer<MutableSet<ScanResult>> {
        return ScanResultsObserver()
    }

    fun getScanStateObserver(): Observer<Int> {
        return ScanStateObserver()
    }

    fun showScanresults() {
        // toMutableList takes a copy, so results added to the ViewModel later reach the list only
        // if this runs again; a null view model or value adds nothing.
        mView.viewModel()?.scanResults?.value?.toMutableList()?.let {
            mView.addAll(it)
        }
    }

    fun connectBle(scanResult: Bl5thScanResultItem) {
        BLEConnectionManager.connect(scanResult)
    }

}
