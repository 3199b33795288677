package com.dalvoza.dataaccess

import com.dalvoza.bizobj.UserDB
import com.dalvoza.core.data.user.User
import com.dalvoza.db.CustomFieldModel
import com.dalvoza.db.EnvelopeModel
import com.dalvoza.envelope.domain.bizobj.CustomField
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import app.config.FeatureFlag.ENABLE_CUSTOM_ENVELOPE_FIELDS
import app.config3.EventHandler
import app.envelope.customfields.CustomFieldsApplier
import app.envelope.customfields.CustomFieldsMerger
import app.envelope.customfields.CustomFieldsUpdater
import app.envelope.customfields.CustomFieldsValidator
import envelope.CustomFieldsFetcher
import envelope.CustomFieldsReCreator
import envelope.EnvelopeCustomFieldsCreator
import envelope.EnvelopeCustomFieldsDeleter
import envelope.EnvelopeCustomFieldsProvider
import envelope.EnvelopeLockSource
import welbeto.CustomFieldsState
import kotlinx.coroutines.runBlocking
import java.util.UUID

/**
 * Implementation of the [EnvelopeCustomFieldsProvider], this is where the different
 * envelope custom fields related classes are instantiated in order to perform the
 * logic related to that.
 * @param loadEnvelopeCustomFieldsUseCase used to load the envelope custom fields
 * and optionally save them locally.
 * @param deleteAndRecreateEnvelopeCustomFieldsUseCase used to replace the old envelope
 * custom fields with new ones.
 * @param deleteEnvelopeCustomFieldsUseCase used to delete the envelope custom fields,
 * the local data is also removed.
 * @param createEnvelopeCustomFieldsUseCase used to create new envelope custom fields,
 * optionally saving them locally.
 * @param dsFeature used to check whether custom envelope fields are enabled.
 */
class EnvelopeCustomFieldsManagerImpl(
    private val loadEnvelopeCustomFieldsUseCase: CustomFieldsApplier,
    private val deleteAndRecreateEnvelopeCustomFieldsUseCase: CustomFieldsMerger,
    private val deleteEnvelopeCustomFieldsUseCase: CustomFieldsValidator,
    private val createEnvelopeCustomFieldsUseCase: CustomFieldsUpdater,
    private val dsFeature: EventHandler,
) : EnvelopeCustomFieldsProvider {
    /**
     * Creates the envelope custom fields.
     * @return [EnvelopeCustomFieldsCreator] with content related.
     */
    fun envelopeCustomFieldsCreator(saveToDB: Boolean) = EnvelopeCustomFieldsCreator {
            envId, envelopeCustomFields, envelopeLockInfo, currentUser,
        ->
        if (dsFeature.isValid(ENABLE_CUSTOM_ENVELOPE_FIELDS)) {
            // runBlocking blocks the calling thread until the suspending use case returns, so
            // every callback built here is synchronous for its caller.
            runBlocking {
                val customFieldsModel = EnvelopeCustomFieldsModel(envelopeCustomFields)
                createEnvelopeCustomFieldsUseCase.updateCustomFields(
                    envId,
                    customFieldsModel,
                    envelopeLockInfo,
                    validatorMethod = if (saveToDB) {
                        // With saveToDB the use case gets a callback that replaces the locally
                        // stored fields; without it onDelete is null and insertLocal is false, so
                        // local data is left as it is.
                        deleteAndCacheNewFieldsHelper(
                            currentUser,
                            envId,
                        )
                    } else {
                        null
                    },
                    send = saveToDB,
                )
            }
        } else {
            // With the flag off no remote or local work is done and the caller always gets Idle.
            CustomFieldsState.Idle
        }
    }

    /**
     * Deletes the envelope custom fields.
     * @return [EnvelopeCustomFieldsDeleter] with content related.
     */
    fun envelopeCustomFieldsDeleter() = EnvelopeCustomFieldsDeleter {
            envId, envelopeCustomFields, envelopeLockInfo, currentUser,
        ->
        if (dsFeature.isValid(ENABLE_CUSTOM_ENVELOPE_FIELDS)) {
            runBlocking {
                val customFieldsModel = EnvelopeCustomFieldsModel(envelopeCustomFields)
                deleteEnvelopeCustomFieldsUseCase.validateCustomFields(
                    envId,
                    customFieldsModel,
                    envelopeLockInfo,
                    deleteCustomFieldsHelper(currentUser, envId),
                )
            }
        } else {
            CustomFieldsState.Idle
        }
    }

    /**
     * Override [EnvelopeCustomFieldsProvider.envelopeCustomFieldsFetcher]
     * @return [CustomFieldsFetcher] with content related.
     */
    override fun envelopeCustomFieldsFetcher(saveToDB: Boolean) =
        object : CustomFieldsFetcher {
            override fun fetch(
                envId: String,
                currentUser: User,
            ): CustomFieldsState =
                if (dsFeature.isValid(ENABLE_CUSTOM_ENVELOPE_FIELDS)) {
                    runBlocking {
                        // The caching callback is passed only when saveToDB is set, keeping the
                        // local copy in step with what was loaded.
                        loadEnvelopeCustomFieldsUseCase.applyCustomFields(
                            envId,
                            if (saveToDB) deleteAndCacheNewFieldsHelper(currentUser, envId) else null,
                            saveToDB,
                        )
                    }
                } else {
                    CustomFieldsState.Idle
                }

            override fun fetchFromDB(
                envId: String,
                currentUser: User,
            ): CustomFieldsState =
                if (dsFeature.isValid(ENABLE_CUSTOM_ENVELOPE_FIELDS)) {
                    // Reads only the local database; no use case is called.
                    runBlocking { fetchEnvelopeCustomFieldsFromCache(envId, currentUser) }
                } else {
                    CustomFieldsState.Idle
                }
        }

    /**
     * Override [EnvelopeCustomFieldsProvider.envelopeCustomFieldsReCreator]
     * @return [CustomFieldsReCreator] with content related.
     */
    override fun envelopeCustomFieldsReCreator() =
        object : CustomFieldsReCreator {
            override fun reCreate(
                envelopeId: String,
                customFields: List<CustomField>,
                existingCustomFields: List<CustomField>,
                envelopeLockSource: EnvelopeLockSource,
                user: User,
            ): CustomFieldsState {
                val envId = envelopeId
                val oldCustomFields = existingCustomFields
                val newCustomFields = customFields
                val envelopeLockInfo = envelopeLockSource
                val currentUser = user
                return if (dsFeature.isValid(ENABLE_CUSTOM_ENVELOPE_FIELDS)) {
                    runBlocking {
                        val oldCustomFieldsModel =
                            EnvelopeCustomFieldsModel(oldCustomFields)
                        val newCustomFieldsModel =
                            EnvelopeCustomFieldsModel(newCustomFields)
                        // Both callbacks clear this envelope's local rows, but only the second writes
                        // the new fields back.
                        deleteAndRecreateEnvelopeCustomFieldsUseCase.mergeCustomFields(
                            envId,
                            oldCustomFieldsModel,
                            newCustomFieldsModel,
                            envelopeLockInfo,
                            deleteCustomFieldsHelper(currentUser, envId),
                            deleteAndCacheNewFieldsHelper(currentUser, envId),
                        )
                    }
                } else {
                    CustomFieldsState.Idle
                }
            }
        }

    /**
     * Fetch all the envelope custom field models stored locally for the given envelope.
     * @param env id of the envelope.
     * @param userId user whose database is read.
     * @return CustomFieldsState Loaded on success or FailedWithFields if the database access failed.
     */
    private fun fetchEnvelopeCustomFieldsFromCache(
        env: String,
        userId: User,
    ): CustomFieldsState =
        try {
            // Any Throwable here, including an IllegalArgumentException from UUID.fromString for a
            // malformed id, becomes FailedWithFields with null fields, since nothing was read.
            val userDB = UserDB.getDBSession(userId)
            val envelopeModel = EnvelopeModel.lookup(UUID.fromString(env), userDB)
            val customFieldModels =
                CustomFieldModel.getCustomFields(
                    envelopeModel.id,
                    if (envelopeModel.envelope.isTemplate) 2 else 1,
                    userDB,
                )
            CustomFieldsState.Loaded(customFieldModels)
        } catch (exception: Throwable) {
            // Wrapping keeps the original Throwable as the cause, so Errors are reported the same
            // way as exceptions.
            CustomFieldsState.FailedWithFields(Exception(exception), null)
        }

    /**
     * Get all the envelope custom fields associated to the [envId] and [user], then delete them in
     * tx and return a [CustomFieldsState] for the process.
     * @param user related.
     * @param envId related for the [CustomField]s
     * @return function producing the CustomFieldsState
     */
    private fun deleteCustomFieldsHelper(
        user: User,
        envId: String,
    ): (fields: List<CustomField>?) -> CustomFieldsState =
        { givenFields ->
            val fields = givenFields.orEmpty()
            try {
                // This lambda does no database work until the use case invokes it, so a malformed
                // envId or a failed lookup only surfaces then, as FailedWithFields carrying the
                // input fields.
                val db = UserDB.getDBSession(user)
                val envelope = EnvelopeModel.lookup(UUID.fromString(envId), db)
                db.customFieldModelDao.deleteInTx(
                    db.customFieldModelDao._queryEnvelopeModel_Customfields(envelope.id),
                )
                // The given fields are returned unchanged, so the caller's list passes through on
                // success.
                CustomFieldsState.Loaded(fields)
            } catch (e: Throwable) {
                CustomFieldsState.FailedWithFields(Exception(e), fields)
            }
        }

    /**
     * Delete all the envelope custom fields stored locally, then insert the given [CustomField]s
     * as [CustomFieldModel]s one by one and return the [CustomFieldsState]
     * @param user related to get the db
     * @param envId is used to get the envelope related
     * @return function saving the envelope custom fields locally.
     */
    private fun deleteAndCacheNewFieldsHelper(
        user: User,
        envId: String,
    ): (fields: List<CustomField>?) -> CustomFieldsState =
        { givenFields ->
            val fields = givenFields.orEmpty()
            try {
                val db = UserDB.getDBSession(user)
                val envelope = EnvelopeModel.lookup(UUID.fromString(envId), db)
                // Old rows are removed first so repeated saves for the same envelope never leave
                // duplicates; an empty list just clears the local fields and still returns Loaded.
                db.customFieldModelDao.deleteInTx(
                    db.customFieldModelDao._queryEnvelopeModel_Customfields(envelope.id),
                )
                // Rows deleted above are not restored if an insert fails here, and fields inserted
                // before the failure stay in the database, so the local cache can hold a partial
                // set until the next successful save.
                try {
                    fields.forEach { customField ->
                        CustomFieldModel.createAndInsert(customField, envelope.id, 2, db)
                    }
                    CustomFieldsState.Loaded(fields)
                } catch (e: Throwable) {
                    // Reaching this catch means the old rows are already gone; the state still
                    // carries the given fields so the caller keeps them.
                    CustomFieldsState.FailedWithFields(Exception(e), fields)
                }
            } catch (e: Throwable) {
                CustomFieldsState.FailedWithFields(Exception(e), fields)
            }
        }
}
