package com.dalvoza.ink.sending.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the [ViewModelStore] of the owner held by [ownerDelegate].
 */
class SendingAddRecipientsFragmentViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    /**
     * Reading ownerDelegate.value here means the owner is resolved only when the store is first
     * requested.
     */
    override operator fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
