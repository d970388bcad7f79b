/*
 * Returns the activity's ViewModel store when invoked, so the store is read only on call.
 */
package com.sydalix.qoocam.ui.album.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class DefaultViewModelStore1(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        activity.viewModelStore
}
