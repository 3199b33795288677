package envelope

import com.dalvoza.core.data.user.User
import com.dalvoza.envelope.domain.bizobj.CustomField
import welbeto.CustomFieldsState

/**
 * Deletes the given custom fields of one envelope for the given user, under the envelope's lock.
 */
fun interface EnvelopeCustomFieldsDeleter {
    fun delete(
        envelopeId: String,
        envelopeCustomFields: List<CustomField>,
        envelopeLockSource: EnvelopeLockSource,
        user: User
    ): CustomFieldsState
}
