/*
 * Forwards adopt-signature tab details from a ValueCallback to the host Callbacks, dropping null
 * values so the host never receives null.
 */
package com.dalvoza.signing.ui.view.fragment

import com.dalvoza.signing.domain.models.AdoptSignatureTabDetails

class AdoptSignatureCallback(
  private val callbacks: SigningView.Callbacks
) : SigningView.ValueCallback<AdoptSignatureTabDetails?> {
  override fun onReceiveValue(value: AdoptSignatureTabDetails?) {
    value?.let { callbacks.onAdoptSignatureTabDetails(value) }
  }
}
