/*
 * Adapts a flow of custom-fields protos into a flow of nullable domain models. Each collection of
 * this flow collects the wrapped flow once, and every emitted proto is converted through a
 * MappingCollector.
 */
package app.envelope.repository

import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModelProto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedCustomFieldsFlow(
    private val flow: Flow<AccountEnvelopeCustomFieldsModelProto>
) : Flow<AccountEnvelopeCustomFieldsModel?> {
    override suspend fun collect(collector: FlowCollector<AccountEnvelopeCustomFieldsModel?>) {
        flow.collect(MappingCollector(collector))
    }
}
