/*
 * Declares suspend operations for reading envelopes, tabs, recipients, field names and custom
 * fields at envelope and account level, and for adding, replacing or updating envelope custom
 * fields with an EnvelopeLockSource. Most calls return Result2. The account-level calls return
 * their models directly.
 */
package envelope.remote

import app.result.Result2
import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.bizobj.Recipient
import com.dalvoza.envelope.domain.bizobj.Tab
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModelAPIResponse
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModelProto
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.EnvelopeModel
import envelope.EnvelopeLockSource

interface EnvelopeCustomFieldsService {
    /**
     * Each boolean flag sets whether that part of the envelope is loaded with it.
     */
    suspend fun getEnvelope(
        envelopeId: String,
        loadRecipients: Boolean,
        loadTabs: Boolean,
        loadCustomFields: Boolean,
        loadCustomFieldMetadata: Boolean
    ): Result2<Envelope>

    /**
     * Returns the proto model directly rather than a Result2.
     */
    suspend fun saveAccountCustomFields(accountEnvelopeCustomFieldsModel: AccountEnvelopeCustomFieldsModel): AccountEnvelopeCustomFieldsModelProto
    suspend fun getAccountCustomFieldsResponse(): AccountEnvelopeCustomFieldsModelAPIResponse
    suspend fun getTabs(envelopeId: String, type: Int): Result2<List<Tab>>
    suspend fun getFieldNames(): Result2<List<String>>
    /**
     * Takes the envelope id, the model and the lock source, and returns the resulting model in
     * Result2.
     */
    suspend fun updateEnvelopeCustomFields(
        envelopeId: String,
        model: EnvelopeCustomFieldsModel,
        source: EnvelopeLockSource
    ): Result2<EnvelopeCustomFieldsModel>
    /**
     * getRecipientTabs sets whether tabs are loaded with each recipient.
     */
    suspend fun getRecipients(
        selectedEnvelopeId: String,
        getRecipientTabs: Boolean
    ): Result2<List<Recipient>>

    suspend fun getAccountCustomFields(): AccountEnvelopeCustomFieldsModel
    suspend fun getEnvelopeCustomFields(envelopeId: String): Result2<EnvelopeCustomFieldsModel>
    /**
     * Has the same parameters and return type as replaceEnvelopeCustomFields.
     */
    suspend fun addEnvelopeCustomFields(
        selectedEnvelopeId: String,
        envelopeCustomFieldsModel: EnvelopeCustomFieldsModel,
        lockSource: EnvelopeLockSource
    ): Result2<EnvelopeCustomFieldsModel>
    suspend fun replaceEnvelopeCustomFields(
        selectedEnvelopeId: String,
        envelopeCustomFieldsModel: EnvelopeCustomFieldsModel,
        lockSource: EnvelopeLockSource
    ): Result2<EnvelopeCustomFieldsModel>
    /**
     * The success value is typed Any, so callers get no typed result.
     */
    suspend fun updateEnvelope(
        selectedEnvelopeId: String,
        envelopeModel: EnvelopeModel
    ): Result2<Any>
}
