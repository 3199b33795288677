/*
 * Provides envelope data access on top of remote APIs and a local proto DataStore. Each network
 * call runs on the injected dispatcher and takes the account id from AccountProvider. It attaches
 * edit-lock headers built from EnvelopeLockSource and converts the API model into a domain object
 * wrapped in Result2. Most calls catch exceptions, log them and return Result2.Failure, while
 * several leave Result2.Idle when no account is set or the response is null. Account-level custom
 * fields are kept in the DataStore, which saveAccountCustomFields overwrites and
 * getAccountCustomFields reads back.
 */
package app.envelope.repository

import analytics.melvirex.MelviRexTracker
import androidx.datastore.core.DataStore
import app.util4.accountIdText
import app.util4.isEmptyId
import app.flow.NavigationEvent
import app.json.toException
import app.model.provider.AccountProvider
import app.result.Result2
import com.dalvoza.envelope.data.api.EnvelopeApi
import com.dalvoza.envelope.data.api.EnvelopeTypeApi
import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.bizobj.Recipient
import com.dalvoza.envelope.domain.bizobj.Tab
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModelAPIResponse
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModelProto
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.EnvelopeModel
import com.dalvoza.envelope.domain.models.toEnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.toAccountEnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.toAccountEnvelopeCustomFieldsModelProto
import envelope.EnvelopeLockSource
import envelope.EnvelopeModelConverter
import envelope.remote.DocumentService
import envelope.remote.EnvelopeCustomFieldsService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import app.util.logging.DsLogger
import java.security.InvalidParameterException
import java.util.Locale
import java.util.UUID

/**
 * Stateless apart from its collaborators: every call reads the current account and lock at call
 * time, so results follow whatever AccountProvider and EnvelopeLockSource hold at that moment.
 */
class EnvelopeRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    private val api: EnvelopeApi,
    private val apiET: EnvelopeTypeApi,
    private val dsLogger: DsLogger,
    private val melviRexEventsWrapper: MelviRexTracker,
    private val envelopeLockInfo: EnvelopeLockSource,
    private val documentRepository: DocumentService,
    private val accountInfo: AccountProvider,
    private val envelopeConverter: EnvelopeModelConverter,
    private val accountCustomFieldsDataStore: DataStore<AccountEnvelopeCustomFieldsModelProto>,
) : EnvelopeCustomFieldsService {

    // Edit header carrying the token of the current envelope lock, if one is held
    fun currentEditHeaders(): Map<String, String> {
        // The map stays empty when there is no current lock or the lock has no token, so requests
        // then go out without the edit header; Locale.US keeps the formatted text independent of
        // the device locale.
        return buildMap {
            envelopeLockInfo.currentEnvelopeLock?.let {
                it.lockToken?.let { lockToken ->
                    put(
                        "X-DocuSign-Edit",
                        String.format(
                            Locale.US,
                            "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                            lockToken,
                            it.lockDurationInSeconds
                        )
                    )
                }
            }
        }
    }

    /**
     * Same header as currentEditHeaders but taken from the lock source passed by the caller, so
     * the custom-field writes use the caller's lock rather than the injected one; a null source
     * yields an empty map.
     */
    private fun createLockHeaders(lockInfo: EnvelopeLockSource?): Map<String, String> {
        return buildMap {
            lockInfo?.currentEnvelopeLock?.let {
                it.lockToken?.let { lockToken ->
                    put(
                        "X-DocuSign-Edit",
                        String.format(
                            Locale.US,
                            "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                            lockToken,
                            it.lockDurationInSeconds
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns Result2.Idle, not Failure, when no account is set or the API returns null; callers
     * must treat Idle as "no envelope".
     */
    override suspend fun getEnvelope(
        envelopeId: String,
        includeDocuments: Boolean,
        includeRecipients: Boolean,
        includeTabs: Boolean,
        includeCustomFields: Boolean
    ): Result2<Envelope> {
        // Stays Idle unless the request completes, so a missing account (the early null from
        // runCatching) or a null API body both surface as Idle.
        var result: Result2<Envelope> = Result2.Idle

        // Builds the comma-separated include list, e.g. documents and tabs only gives
        // "documents,tabs"; with every flag false the API receives an empty string.
        val include = buildList {
            if (includeDocuments) add("documents")
            if (includeRecipients) add("recipients")
            if (includeTabs) add("tabs")
            if (includeCustomFields) add("custom_fields")
        }.joinToString(",")

        withContext(dispatcher) {
            runCatching {
                api.getEnvelope(
                    accountInfo.account?.accountId?.toString() ?: return@runCatching null,
                    envelopeId,
                    include,
                    currentEditHeaders(),
                )
            }.onSuccess {
                // A null body skips conversion, leaving result at Idle.
                it?.let {
                    result = Result2.Success(envelopeConverter.toEnvelope(it))
                }
            }.onFailure {
                // Any exception, including one thrown by the converter inside onSuccess, is not
                // caught here; only failures of the API call itself reach this branch.
                dsLogger.error(EnvelopeRepositoryTag.TAG, it.message.toString())
                result = Result2.Failure(Exception(it.message.toString()))
            }
        }

        return result
    }

    override suspend fun getRecipients(envelopeId: String, includeDetails: Boolean): Result2<List<Recipient>> {
        // Follows the getEnvelope pattern: Idle for a missing account or null body, Success after
        // conversion, Failure with the message on exception.
        var result: Result2<List<Recipient>> = Result2.Idle
        withContext(dispatcher) {
            runCatching {
                // The single includeDetails flag is passed for all three detail parameters, so
                // details are requested all together or not at all.
                api.getRecipients(
                    accountInfo.account?.accountId?.toString() ?: return@runCatching null,
                    envelopeId,
                    includeDetails,
                    includeDetails,
                    includeDetails,
                    currentEditHeaders(),
                )
            }.onSuccess {
                if (it != null) {
                    result = Result2.Success(envelopeConverter.getRecipients(it))
                }
            }.onFailure {
                dsLogger.error(EnvelopeRepositoryTag.TAG, it.message.toString())
                result = Result2.Failure(Exception(it.message.toString()))
            }
        }

        return result
    }

    override suspend fun getTabs(envelopeId: String, documentId: Int): Result2<List<Tab>> {

        // Unlike the other reads, a missing or empty account id fails fast with Result2.Failure
        // instead of yielding Idle.
        if (accountInfo.account.isEmptyId()) {
            val ex = IllegalStateException("Can not find current account info")
            dsLogger.error(EnvelopeRepositoryTag.TAG, ex.message ?: "")

            return Result2.Failure(ex)
        }

        val accountId = accountInfo.account?.accountId

        var result: Result2<List<Tab>> = Result2.Idle

        withContext(dispatcher) {
            // accountId is already known to be present from the check above, so toString here does
            // not see a null account.
            runCatching {
                api.getEnvelopeMelviRexTabs(
                    accountId.toString(),
                    envelopeId,
                    currentEditHeaders(),
                    documentId
                )
            }.onSuccess { tabModelMap ->
                tabModelMap?.let {
                    // A non-null map always ends as Success; a null map leaves Idle.
                    result = Result2.Success(emptyList())
                    val tabs = mutableListOf<Tab>()
                    // Flattens every list in the map into one list, in key iteration order; a key
                    // whose list is null contributes nothing.
                    tabModelMap.keys.forEach { key ->
                        val listTabModel = tabModelMap[key]
                        listTabModel?.let {
                            listTabModel.forEach {
                                // Each tab model is mutated to receive a fresh random id before
                                // wrapping, so ids differ on every fetch and repeated calls never
                                // return matching tabIds.
                                it.tabId = UUID.randomUUID().toString()
                                tabs.add(Tab(it))
                            }
                        }
                    }
                    result = Result2.Success(tabs)

                    // Tracking is wrapped separately so an analytics error cannot turn an already
                    // built Success into Failure.
                    runCatching {
                        melviRexEventsWrapper.trackEvent(NavigationEvent.BackEvent)
                    }
                }
            }.onFailure { throwable ->
                result = Result2.Failure(throwable.toException())
                // toException is used here instead of wrapping the message, so the failure carries
                // whatever toException produces from the original throwable.
                dsLogger.error(EnvelopeRepositoryTag.TAG, throwable.message.toString())
            }
        }

        return result
    }

    override suspend fun getFieldNames(): Result2<List<String>> {
        var result: Result2<List<String>> = Result2.Idle
        withContext(dispatcher) {
            runCatching {
                // A missing account returns null from runCatching, so onSuccess is skipped and the
                // result stays Idle.
                val accountId = accountInfo.account?.accountId ?: return@runCatching null
                val locale = Locale.getDefault()
                var language = locale.language
                // Country is lowercased with Locale.ROOT to avoid locale-specific case rules; for
                // example pt_BR gives "pt-br", which is sent as is, while en_US gives "en-us",
                // which falls back to "en".
                val languageWithCountry = language + "-" + locale.country.lowercase(Locale.ROOT)
                // Only these locales are requested together with their region
                if (languageWithCountry == "pt-br" || languageWithCountry == "zh-cn" || languageWithCountry == "zh-tw") {
                    language = languageWithCountry
                }
                // The response's metamodel is read in onSuccess to extract field names.
                apiET.getEnvelopeType(
                    accountId.toString(),
                    language.toString()
                )
            }.onSuccess {
                it?.let {
                    // Collects the value of every argument of every decorator on every
                    // declaration, in order; duplicates are kept.
                    val fieldNames: MutableList<String> = mutableListOf()
                    val declsArray = it.metamodel?.declarations
                    // Null or empty declarations still produce Success with an empty list, not
                    // Idle.
                    if (declsArray.isNullOrEmpty().not()) {
                        declsArray?.forEach { decl ->
                            decl.decorators.orEmpty().forEach { decorator ->
                                fieldNames.addAll(decorator.arguments.orEmpty().map { it.value.toString() })
                            }
                        }
                    }
                    result = Result2.Success(fieldNames)
                }
            }.onFailure {
                dsLogger.error(EnvelopeRepositoryTag.TAG, it.message.toString())
                result = Result2.Failure(Exception(it.message.toString()))
            }

        }
        return result
    }

    override suspend fun getEnvelopeCustomFields(envelopeId: String): Result2<EnvelopeCustomFieldsModel> {
        // Same Idle/Success/Failure rules as getEnvelope, converted through
        // toEnvelopeCustomFieldsModel.
        var result: Result2<EnvelopeCustomFieldsModel> = Result2.Idle
        withContext(dispatcher) {
            runCatching {
                api.getEnvelopeCustomFields(
                    accountInfo.account?.accountId?.toString()
                        ?: return@runCatching null,
                    envelopeId,
                    currentEditHeaders()
                )
            }.onSuccess {
                it?.let {
                    result = Result2.Success(it.toEnvelopeCustomFieldsModel())
                }
            }.onFailure {
                dsLogger.error(EnvelopeRepositoryTag.TAG, it.message.toString())
                result = Result2.Failure(Exception(it.message.toString()))
            }

        }

        return result
    }

    override suspend fun saveAccountCustomFields(customFields: AccountEnvelopeCustomFieldsModel): AccountEnvelopeCustomFieldsModelProto {
        // updateData ignores the stored value and writes the converted proto wholesale, returning
        // the newly stored proto; DataStore serialises concurrent writes, and any write error
        // propagates to the caller because nothing catches it here.
        return withContext(dispatcher) {
            accountCustomFieldsDataStore.updateData { customFields.toAccountEnvelopeCustomFieldsModelProto() }
        }
    }

    override suspend fun updateEnvelopeCustomFields(
        envelopeId: String,
        envelopeCustomFieldsModel: EnvelopeCustomFieldsModel,
        lockInfo: EnvelopeLockSource
    ): Result2<EnvelopeCustomFieldsModel> {
        // Unlike the reads, a missing account or a null API response is thrown inside runCatching
        // and ends as Failure, so this method never returns Idle.
        var result: Result2<EnvelopeCustomFieldsModel> = Result2.Idle
        withContext(dispatcher) {
            runCatching {
                // accountIdText supplies the path id; a null account short-circuits to the outer
                // throw.
                accountInfo.account?.let { it.accountIdText() }?.let {
                    api.deleteEnvelopeCustomFields(
                        it,
                        envelopeId,
                        envelopeCustomFieldsModel,
                        createLockHeaders(lockInfo)
                    )
                        ?: throw InvalidParameterException(
                            "Account Id can not be null"
                        )
                } ?: throw InvalidParameterException("Account Id can not be null")
            }.onSuccess {
                // onSuccess only runs with a non-null response, since every null path throws
                // above.
                result = Result2.Success(it.toEnvelopeCustomFieldsModel())
            }.onFailure {
                dsLogger.error(EnvelopeRepositoryTag.TAG, it.message.toString())
                result = Result2.Failure(Exception(it.message.toString()))
            }

        }

        return result
    }

    override suspend fun addEnvelopeCustomFields(
        envelopeId: String,
        envelopeCustomFieldsModel: EnvelopeCustomFieldsModel,
        lockInfo: EnvelopeLockSource
    ): Result2<EnvelopeCustomFieldsModel> {
        // Same flow as updateEnvelopeCustomFields: Success with the converted response, or Failure
        // for a missing account, a null response or an API exception.
        var result: Result2<EnvelopeCustomFieldsModel> = Result2.Idle
        withContext(dispatcher) {
            runCatching {
                accountInfo.account?.let { it.accountIdText() }?.let {
                    // Headers come from the lockInfo argument via createLockHeaders.
                    api.updateEnvelopeCustomFields(
                        it,
                        envelopeId,
                        envelopeCustomFieldsModel,
                        createLockHeaders(lockInfo)
                    )
                        ?: throw InvalidParameterException(
                            "Account Id can not be null"
                        )
                } ?: throw InvalidParameterException("Account Id can not be null")
            }.onSuccess {
                result = Result2.Success(it.toEnvelopeCustomFieldsModel())
            }.onFailure {
                dsLogger.error(EnvelopeRepositoryTag.TAG, it.message.toString())
                result = Result2.Failure(Exception(it.message.toString()))
            }

        }

        return result
    }

    override suspend fun replaceEnvelopeCustomFields(
        envelopeId: String,
        envelopeCustomFieldsModel: EnvelopeCustomFieldsModel,
        lockInfo: EnvelopeLockSource
    ): Result2<EnvelopeCustomFieldsModel> {
        // Same Success/Failure rules as the other two custom-field writes, using the lockInfo
        // argument for headers.
        var result: Result2<EnvelopeCustomFieldsModel> = Result2.Idle
        withContext(dispatcher) {
            runCatching {
                accountInfo.account?.let { it.accountIdText() }?.let {
                    api.createEnvelopeCustomFields(
                        it,
                        envelopeId,
                        envelopeCustomFieldsModel,
                        createLockHeaders(lockInfo)
                    )
                        ?: throw InvalidParameterException(
                            "Account Id can not be null"
                        )
                } ?: throw InvalidParameterException("Account Id can not be null")
            }.onSuccess {
                result = Result2.Success(it.toEnvelopeCustomFieldsModel())
            }.onFailure {
                dsLogger.error(EnvelopeRepositoryTag.TAG, it.message.toString())
                result = Result2.Failure(Exception(it.message.toString()))
            }
        }

        return result
    }

    override suspend fun updateEnvelope(envelopeId: String, model: EnvelopeModel): Result2<Any> {
        // The API response is discarded; callers get Success(Any()) only as a completion signal.
        var result: Result2<Any> = Result2.Idle
        withContext(dispatcher) {
            runCatching {
                (accountInfo.account?.accountId ?: throw IllegalStateException("Account Id can not be null")).let { accountId ->
                    api.updateEnvelope(
                        accountId.toString(),
                        envelopeId,
                        model,
                        currentEditHeaders()
                    )
                }
            }.onSuccess {
                result = Result2.Success(Any())
            }.onFailure {
                dsLogger.error(EnvelopeRepositoryTag.TAG, it.message.toString())
                result = Result2.Failure(Exception(it.message.toString()))
            }
        }

        return result
    }

    /**
     * Throws instead of returning Result2: a missing account or id, or a DataStore flow that
     * completes without a value, raises IllegalStateException.
     */
    override suspend fun getAccountCustomFields(): AccountEnvelopeCustomFieldsModel {
        val account = accountInfo.account
        if (account != null && account.accountId != null) {
            // flowOn moves the upstream DataStore read onto the dispatcher; read errors are passed
            // to DefaultCustomFieldsEmitter together with the flow collector, and map then
            // converts each proto into the domain model.
            val accountCustomFieldsFlow =
                accountCustomFieldsDataStore.data.flowOn(dispatcher).catch { DefaultCustomFieldsEmitter()(this, it) }
                    .map { it.toAccountEnvelopeCustomFieldsModel() }

            // Only the first value is taken, so later DataStore updates are not observed by this
            // call.
            return accountCustomFieldsFlow.firstOrNull()
                ?: throw IllegalStateException("Account Id can not be null")

        } else {
            throw IllegalStateException("Account Id can not be null")
        }
    }

    /**
     * Unlike the other calls, this one returns no Result2. A missing account and any API exception
     * are thrown to the caller.
     */
    override suspend fun getAccountCustomFieldsResponse(): AccountEnvelopeCustomFieldsModelAPIResponse {
        // The account id is read on the dispatcher, and the API result is paired with that same id
        // in the response object.
        return withContext(dispatcher) {
            val currentAccountId = accountInfo.account?.accountId
            if (currentAccountId == null) {
                throw IllegalStateException("Account Id can not be null")
            } else {
                val accountId = currentAccountId.toString()
                AccountEnvelopeCustomFieldsModelAPIResponse(
                    accountId,
                    api.getAccountCustomFields(
                        currentAccountId.toString()
                    )
                )
            }
        }
    }
}
