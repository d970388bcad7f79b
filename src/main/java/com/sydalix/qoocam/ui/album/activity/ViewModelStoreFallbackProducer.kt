/*
 * Returns a bound reference that reads the activity's viewModelStore when it is invoked.
 */
package com.sydalix.qoocam.ui.album.activity

import androidx.activity.ComponentActivity

internal fun ComponentActivity.ViewModelStoreFallbackProducer()
        = this::viewModelStore
