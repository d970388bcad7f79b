/*
 * Yields CreationExtras for a view model request, preferring non-null extras from extrasProducer,
 * then the owner's defaults, then CreationExtras.Empty.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class CreationExtrasProducer(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        extrasProducer?.invoke()?.let {
            return it
        }
        // The Lazy owner is only resolved here, after extrasProducer is absent or returns null.
        val localViewModelStoreOwner = ownerDelegate.value
        return if (localViewModelStoreOwner is HasDefaultViewModelProviderFactory)
            localViewModelStoreOwner.defaultViewModelCreationExtras
        else
            CreationExtras.Empty
    }
}
