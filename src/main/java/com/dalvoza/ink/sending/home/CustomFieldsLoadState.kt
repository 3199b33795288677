package com.dalvoza.ink.sending.home

import com.dalvoza.envelope.domain.bizobj.EnvelopeCustomFields

/**
 * The custom fields' loading as the review screen shows it: loading, the fields once they are
 * in, or the error that stopped them.
 */
sealed class CustomFieldsLoadState {
    object Loading : CustomFieldsLoadState()

    data class FinishedSuccessfully(val envelopeCustomFields: EnvelopeCustomFields) : CustomFieldsLoadState()

    data class FinishedWithError(val error: Throwable?) : CustomFieldsLoadState()
}
