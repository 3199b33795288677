/*
 * Adapts a ValueCallback to Callbacks.onConsumerDisclosureAccepted, passing the stored fragment as
 * the signing view together with each received disclosure.
 */
package com.dalvoza.signing.ui.view.fragment

import com.dalvoza.signing.domain.models.SigningApiConsumerDisclosure

class ConsumerDisclosureCallback(
  private val callbacks: SigningView.Callbacks,
  private val fragment: SigningFragment
) : SigningView.ValueCallback<SigningApiConsumerDisclosure> {
  override fun onReceiveValue(value: SigningApiConsumerDisclosure) =
    callbacks.onConsumerDisclosureAccepted(fragment, value)
}
