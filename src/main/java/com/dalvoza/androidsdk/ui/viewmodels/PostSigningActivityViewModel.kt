/*
 * Keeps the envelope and current signer across configuration changes; both start null and are
 * exposed as plain Java fields.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import androidx.lifecycle.ViewModel

import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient

internal class PostSigningActivityViewModel : ViewModel() {
  @JvmField
  var envelope: DSEnvelope? = null

  @JvmField
  var currentSigner: DSEnvelopeRecipient? = null
}
