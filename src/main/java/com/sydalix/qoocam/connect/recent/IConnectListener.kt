/*
 * Single-method contract for registering a Runnable as a start listener.
 */
package com.sydalix.qoocam.connect.recent

interface IConnectListener {
    fun  addStartListener(runnable: Runnable)
}
