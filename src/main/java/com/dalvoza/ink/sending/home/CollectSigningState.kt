/*
 * Passes each signing-state value to updateEnvelopeDeliveryOptionsLayout, dropping an unfinished
 * update when a newer value arrives.
 */
package com.dalvoza.ink.sending.home

import kotlinx.coroutines.flow.collectLatest

suspend fun SendingAddRecipientsFragment.collectSigningState() {
    mViewModel.signingState.collectLatest { options ->
        updateEnvelopeDeliveryOptionsLayout(options)
    }
}
