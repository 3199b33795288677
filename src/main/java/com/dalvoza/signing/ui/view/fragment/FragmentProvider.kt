/*
 * Returns the receiving fragment itself, with no lookup or side effect.
 */
package com.dalvoza.signing.ui.view.fragment

import androidx.fragment.app.Fragment

internal fun Fragment.fragmentProvider(): Fragment {
  return this
}
