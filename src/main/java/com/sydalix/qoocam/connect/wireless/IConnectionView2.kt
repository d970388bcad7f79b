/*
 * View contract that observes connection State values and can show a toast message.
 */
package com.sydalix.qoocam.connect.wireless

import androidx.lifecycle.Observer
import com.sydalix.qoocam.connect.core.State

interface IConnectionView2 : Observer<State> {
    // 连接相关
    fun toast(msg: String)
}
