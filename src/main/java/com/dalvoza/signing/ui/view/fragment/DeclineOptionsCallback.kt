/*
 * A ValueCallback that accepts decline options and discards them with no effect.
 */
package com.dalvoza.signing.ui.view.fragment

import com.dalvoza.signing.domain.models.DeclineOptions

class DeclineOptionsCallback : SigningView.ValueCallback<DeclineOptions> {
  override fun onReceiveValue(value: DeclineOptions) = Unit
}
