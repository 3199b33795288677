/*
 * Builds CreationExtras on each call, and reads the lazy owner only when no producer was given,
 * since the producer's result is never null.
 */
package com.dalvoza.dh.ui.view

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Returns the producer's CreationExtras, else the owner's default ones, else empty extras.
 */
class CreationExtrasProvider(
    private val creationExtrasProducer: (() -> CreationExtras)?,
    private val viewModelOwnerProvider: Lazy<*>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // The lazy value is cast with as, so a non-owner throws ClassCastException, while an owner
        // without a default factory falls through to Empty.
        return creationExtrasProducer?.invoke()
            ?: (viewModelOwnerProvider.value as ViewModelStoreOwner)
                .let { it as? HasDefaultViewModelProviderFactory }
                ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
