/*
 * Returns the host activity's default ViewModel factory; requireActivity throws if the fragment is
 * not attached.
 */
package com.dalvoza.signing.ui.view.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal fun Fragment.activityViewModelFactoryProvider(): ViewModelProvider.Factory {
  return requireActivity().defaultViewModelProviderFactory
}
