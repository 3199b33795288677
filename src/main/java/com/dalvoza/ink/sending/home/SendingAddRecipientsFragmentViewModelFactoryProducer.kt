package com.dalvoza.ink.sending.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the default [ViewModelProvider.Factory] of the owner held by [ownerDelegate] when it
 * implements [HasDefaultViewModelProviderFactory], or the fragment's default factory otherwise.
 */
class SendingAddRecipientsFragmentViewModelFactoryProducer(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        // The owner's factory takes priority. The fragment's own default factory is used only when
        // the owner cannot supply one.
        return if (owner is HasDefaultViewModelProviderFactory)
            owner.defaultViewModelProviderFactory
        else
            thisViewModels.defaultViewModelProviderFactory
    }
}
