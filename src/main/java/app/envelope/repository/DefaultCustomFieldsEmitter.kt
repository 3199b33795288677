/*
 * Emits AccountCustomFieldsSerializer's default proto into the given collector, so every failure
 * cause passed in yields the same default value.
 */
package app.envelope.repository

import com.dalvoza.envelope.domain.models.AccountCustomFieldsSerializer
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModelProto
import kotlinx.coroutines.flow.FlowCollector

class DefaultCustomFieldsEmitter {
    suspend operator fun invoke(
        flowCollector: FlowCollector<AccountEnvelopeCustomFieldsModelProto>,
        cause: Throwable
    ) {
            flowCollector.emit(AccountCustomFieldsSerializer.defaultValue)
    }
}
