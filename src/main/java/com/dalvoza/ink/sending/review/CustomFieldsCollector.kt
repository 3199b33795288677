/*
 * Pushes each non-null custom-fields emission into the activity's customFieldsLayout; null
 * emissions are skipped, so the fields already shown stay in place.
 */
package com.dalvoza.ink.sending.review

import com.dalvoza.envelope.domain.bizobj.EnvelopeCustomFields
import kotlinx.coroutines.flow.FlowCollector

internal class CustomFieldsCollector(
    private val activity: SendingReviewActivity
) : FlowCollector<EnvelopeCustomFields?> {
    override suspend fun emit(customFields: EnvelopeCustomFields?) {
        customFields?.let {
            activity.customFieldsLayout.setCustomFields(it)
        }
    }
}
