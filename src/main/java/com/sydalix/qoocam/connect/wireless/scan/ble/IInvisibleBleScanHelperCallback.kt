/*
 * Adds a request to remove the helper to the toast contract.
 */
package com.sydalix.qoocam.connect.wireless.scan.ble

interface IInvisibleBleScanHelperCallback: IBleConnectionView {
    fun removeSelf()

}
