package com.dalvoza.dh.ui.view

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the ViewModelStore of the lazily obtained owner.
 */
class ViewModelStoreProvider(
    private val viewModelOwnerProvider: Lazy<*>
) : () -> ViewModelStore {

    /**
     * Reading value runs the lazy owner on first use; the cast throws for a non-owner.
     */
    override fun invoke(): ViewModelStore =
        (viewModelOwnerProvider.value as ViewModelStoreOwner).viewModelStore
}
