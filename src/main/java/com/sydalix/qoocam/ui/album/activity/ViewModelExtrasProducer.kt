/*
 * Public twin of ViewModelExtrasFallbackProducer: the caller's producer, else the activity's
 * defaultViewModelCreationExtras.
 */
package com.sydalix.qoocam.ui.album.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

fun ComponentActivity.ViewModelExtrasProducer(extrasProducer: (() -> CreationExtras)?)
        = extrasProducer ?: this::defaultViewModelCreationExtras
