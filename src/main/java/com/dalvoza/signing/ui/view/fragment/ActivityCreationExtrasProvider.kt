/*
 * Returns the producer's extras when one is given, otherwise the host activity's default ViewModel
 * creation extras.
 */
package com.dalvoza.signing.ui.view.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal fun Fragment.activityCreationExtrasProvider(extrasProducer: (() -> CreationExtras)?): CreationExtras {
  return extrasProducer?.invoke() ?: requireActivity().defaultViewModelCreationExtras
}
