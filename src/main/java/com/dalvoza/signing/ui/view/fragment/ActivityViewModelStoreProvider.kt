/*
 * Returns the host activity's ViewModelStore, so ViewModels stored there outlive this fragment.
 */
package com.dalvoza.signing.ui.view.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal fun Fragment.activityViewModelStoreProvider(): ViewModelStore = requireActivity().viewModelStore
