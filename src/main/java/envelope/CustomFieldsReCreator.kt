/*
 * Rebuilds an envelope's custom fields from a new list and the existing list, given a lock source
 * and user.
 */
package envelope

import com.dalvoza.core.data.user.User
import com.dalvoza.envelope.domain.bizobj.CustomField
import welbeto.CustomFieldsState

interface CustomFieldsReCreator {
    fun reCreate(
        envelopeId: String,
        customFields: List<CustomField>,
        existingCustomFields: List<CustomField>,
        envelopeLockSource: EnvelopeLockSource,
        user: User
    ): CustomFieldsState
}
