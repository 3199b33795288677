/*
 * Dispatches one-shot UI events from a flow to the fragment: Generic finishes signing, Reset
 * resets and reloads, and Dismiss checks for the next tool tip.
 */
package com.dalvoza.signing.ui.view.fragment

import kotlinx.coroutines.flow.FlowCollector
import app.util3.SingleUseHolder
import signing.viewmodel.UiEvent

class SigningStatusCollector(
  private val fragment: SigningFragment
) : FlowCollector<SingleUseHolder<UiEvent>> {
  override suspend fun emit(value: SingleUseHolder<UiEvent>) = handleSigningStatus(value)

  private fun handleSigningStatus(signingStatus: SingleUseHolder<UiEvent>) {
    // When getContentIfNotHandled returns null, nothing is done.
    signingStatus.getContentIfNotHandled()?.let { event ->
      when (event) {
        is UiEvent.Generic -> fragment.finishSigning()
        is UiEvent.Reset -> fragment.resetAndReload()
        is UiEvent.Dismiss -> fragment.checkForNextToolTip()
      }
    }
  }
}
