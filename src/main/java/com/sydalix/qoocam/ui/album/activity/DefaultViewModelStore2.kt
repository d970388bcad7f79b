/*
 * Acts as a store producer that reads the activity's ViewModel store each time it is called.
 */
package com.sydalix.qoocam.ui.album.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class DefaultViewModelStore2(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        activity.viewModelStore
}
