/*
 * Yields the activity's default ViewModel factory each time it is invoked, and can serve as a
 * factory producer.
 */
package com.sydalix.qoocam.ui.album.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactory1(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        activity.defaultViewModelProviderFactory
}
