/*
 * Converts each emitted value to a custom-fields domain model before forwarding it to the wrapped
 * collector.
 */
package app.envelope.repository

import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModelProto
import com.dalvoza.envelope.domain.models.toAccountEnvelopeCustomFieldsModel
import kotlinx.coroutines.flow.FlowCollector

class MappingCollector<T>(
    private val collector: FlowCollector<AccountEnvelopeCustomFieldsModel?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each value must be an AccountEnvelopeCustomFieldsModelProto; otherwise the cast throws
        // ClassCastException at emit.
        collector.emit((value as AccountEnvelopeCustomFieldsModelProto).toAccountEnvelopeCustomFieldsModel())
    }
}
