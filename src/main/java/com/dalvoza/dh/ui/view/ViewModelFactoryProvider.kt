/*
 * Picks a ViewModelProvider.Factory on each call and prefers the owner's default factory over the
 * fragment's.
 */
package com.dalvoza.dh.ui.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the owner's default ViewModelProvider.Factory, falling back to the fragment's.
 */
class ViewModelFactoryProvider(
    private val originFragment: Fragment,
    private val viewModelOwnerProvider: Lazy<*>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // The lazy value must be a ViewModelStoreOwner or the cast throws. Only owners that also
        // implement HasDefaultViewModelProviderFactory supply a factory; any other owner falls
        // back to the fragment.
        val ownerFactory = (viewModelOwnerProvider.value as ViewModelStoreOwner)
            .let { it as? HasDefaultViewModelProviderFactory }
            ?.defaultViewModelProviderFactory

        return ownerFactory ?: originFragment.defaultViewModelProviderFactory
    }
}
