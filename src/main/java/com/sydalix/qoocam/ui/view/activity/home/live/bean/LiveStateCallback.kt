/*
 * Receives a LiveState together with a flag marking it as success or failure.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.bean

interface LiveStateCallback {

    fun onStateReceived(state: LiveState, success: Boolean);

}
