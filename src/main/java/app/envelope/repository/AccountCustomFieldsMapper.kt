/*
 * Builds a copy of the incoming custom-fields proto whose account ID and custom fields come from
 * the model given at construction. The input proto is left unchanged, since protobuf messages are
 * rebuilt through toBuilder.
 */
package app.envelope.repository

import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModelProto
import com.dalvoza.envelope.domain.models.toEnvelopeCustomFieldsModelProto

class AccountCustomFieldsMapper(
    private val model: AccountEnvelopeCustomFieldsModel
) {
    suspend operator fun invoke(proto: AccountEnvelopeCustomFieldsModelProto): AccountEnvelopeCustomFieldsModelProto {
        // Only these two fields are replaced; every other field of the proto carries over through
        // the builder copy.
        return proto.toBuilder()
            .setAccountId(model.accountId)
            .apply {
                // The protobuf setter rejects null, so a model without custom fields clears them.
                model.envelopeCustomFieldsModel?.let { setEnvelopeCustomFieldsModel(it.toEnvelopeCustomFieldsModelProto()) }
                    ?: clearEnvelopeCustomFieldsModel()
            }
            .build()
    }

}
