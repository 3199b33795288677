package com.dalvoza.dh.ui.view

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the ViewModelStoreOwner produced by the given function.
 */
@Suppress("UNCHECKED_CAST")
class ViewModelStoreOwnerProvider(
    private val storeOwnerProducer: () -> Any?
) : () -> ViewModelStoreOwner {

    /**
     * The unchecked cast throws if the producer returns null or a non-owner.
     */
    override fun invoke(): ViewModelStoreOwner = storeOwnerProducer() as ViewModelStoreOwner
}
