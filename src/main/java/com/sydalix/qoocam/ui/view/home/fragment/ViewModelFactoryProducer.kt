/*
 * Picks the ViewModelProvider.Factory for a lazily resolved owner: the owner's own default factory
 * when it offers one, otherwise the fragment's default factory.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class ViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<androidx.lifecycle.ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The Lazy owner is created on the first call and reused by later ones.
        val localViewModelStoreOwner = ownerDelegate.value
        return if (localViewModelStoreOwner is HasDefaultViewModelProviderFactory)
            localViewModelStoreOwner.defaultViewModelProviderFactory
        else
            fragment.defaultViewModelProviderFactory
    }

}
