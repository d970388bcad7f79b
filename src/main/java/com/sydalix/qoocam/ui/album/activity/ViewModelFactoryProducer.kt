/*
 * Public version that returns a bound reference to defaultViewModelProviderFactory.
 */
package com.sydalix.qoocam.ui.album.activity

import androidx.activity.ComponentActivity

fun ComponentActivity.ViewModelFactoryProducer()
        = this::defaultViewModelProviderFactory
