/*
 * Models custom-field loading outcomes. Only Loaded and FailedWithFields carry a field list, while
 * Idle, Failed and Unloaded pass null to customFields.
 */
package welbeto

import com.dalvoza.envelope.domain.bizobj.CustomField

sealed class CustomFieldsState(val customFields: List<CustomField>?) {
    class Loaded(fields: List<CustomField>) : CustomFieldsState(fields)

    object Idle : CustomFieldsState(null)

    class Failed(val exception: Exception?) : CustomFieldsState(null)

    class FailedWithFields(
        val exception: Exception,
        customFields: List<CustomField>?
    ) : CustomFieldsState(customFields)

    class Unloaded : CustomFieldsState(null)
}
