/*
 * Casts whatever ownerProducer returns to ViewModelStoreOwner; a value of any other type throws
 * ClassCastException.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducer(
    private val ownerProducer: Function0<Any>,
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke() as ViewModelStoreOwner
    }

}
