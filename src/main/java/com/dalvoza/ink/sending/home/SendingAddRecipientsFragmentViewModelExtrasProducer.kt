package com.dalvoza.ink.sending.home

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Returns the [CreationExtras] produced by [extrasProducer] when it is set and gives a value.
 *
 * Otherwise the default creation extras of the owner held by [ownerDelegate] are used when it
 * implements [HasDefaultViewModelProviderFactory], and [CreationExtras.Empty] when it doesn't.
 */
class SendingAddRecipientsFragmentViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override operator fun invoke(): CreationExtras {
        // A missing producer and a producer that returns null are treated alike. In both cases the
        // code falls back to the owner.
        var extras = extrasProducer?.invoke()
        if (extras == null) {
            // The owner is resolved only on this fallback path, so a non-null producer result
            // never touches the lazy delegate.
            val owner = ownerDelegate.value
            extras = if (owner is HasDefaultViewModelProviderFactory)
                owner.defaultViewModelCreationExtras
            else
                CreationExtras.Empty
        }
        return extras
    }
}
