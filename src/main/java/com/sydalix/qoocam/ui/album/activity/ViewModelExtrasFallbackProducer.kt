/*
 * Returns the given CreationExtras producer, or, when it is null, a reference to the activity's
 * defaultViewModelCreationExtras.
 */
package com.sydalix.qoocam.ui.album.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal fun ComponentActivity.ViewModelExtrasFallbackProducer(extrasProducer: (() -> CreationExtras)?)
    = extrasProducer ?: this::defaultViewModelCreationExtras
