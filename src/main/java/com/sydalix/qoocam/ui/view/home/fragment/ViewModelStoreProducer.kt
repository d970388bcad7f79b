/*
 * Returns the ViewModelStore of the owner in ownerDelegate; the Lazy resolves the owner on the
 * first call and reuses it afterwards.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val localViewModelStoreOwner = ownerDelegate.value
        return localViewModelStoreOwner.viewModelStore
    }
}
