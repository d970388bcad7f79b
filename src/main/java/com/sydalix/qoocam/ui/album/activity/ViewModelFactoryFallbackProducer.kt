/*
 * Returns a bound reference that reads the activity's defaultViewModelProviderFactory each time it
 * is invoked.
 */
package com.sydalix.qoocam.ui.album.activity

import androidx.activity.ComponentActivity

internal fun ComponentActivity.ViewModelFactoryFallbackProducer()
        = this::defaultViewModelProviderFactory
