/*
 * Supplies the activity's default view-model factory, read at each call rather than captured when
 * the provider is built.
 */
package com.sydalix.qoocam.ui.album.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class ViewModelFactoryProvider4(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
