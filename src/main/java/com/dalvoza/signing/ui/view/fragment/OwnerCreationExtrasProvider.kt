/*
 * Returns the producer's extras when a producer is given; otherwise it resolves the lazy owner and
 * uses that owner's defaults.
 */
package com.dalvoza.signing.ui.view.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal inline fun ownerCreationExtrasProvider(
  noinline extrasProducer: (() -> CreationExtras)?,
  ownerProducer: Lazy<ViewModelStoreOwner>,
): CreationExtras {
  return extrasProducer?.invoke() ?: run {
    val owner = ownerProducer.value
    // Owners without a default factory get CreationExtras.Empty.
    if (owner is HasDefaultViewModelProviderFactory) {
      owner.defaultViewModelCreationExtras
    } else {
      CreationExtras.Empty
    }
  }
}
