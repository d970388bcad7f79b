/*
 * Supplies view model creation extras on demand. It prefers the caller's producer and falls back
 * to the activity's default extras.
 */
package com.sydalix.qoocam.ui.album.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val function = extrasProducer
        if (function != null) {
            val invoke = function.invoke()
            // Whether the producer is absent or returns null, the activity defaults are used.
            if (invoke != null) {
                return invoke
            }
        }
        return activity.defaultViewModelCreationExtras
    }
}
