/*
 * Public version of the store producer: a bound reference to viewModelStore.
 */
package com.sydalix.qoocam.ui.album.activity

import androidx.activity.ComponentActivity

fun ComponentActivity.ViewModelStoreProducer()
        = this::viewModelStore
