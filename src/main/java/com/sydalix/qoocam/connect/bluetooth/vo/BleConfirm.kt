/*
 * Gson maps firstConnect and confirmState to the JSON keys first_connect and confirm_state.
 */
package com.sydalix.qoocam.connect.bluetooth.vo

import com.google.gson.annotations.SerializedName

data class BleConfirm(@SerializedName("first_connect") var firstConnect: Int,
                      @SerializedName("confirm_state") var confirmState: Int)
