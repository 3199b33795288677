/*
 * Keeps a per-user local database cache of envelopes in front of another EnvelopeManager. Each
 * operation wraps the fallback's loader for the same call in a DatabaseAsyncChainLoader. Every
 * doLoad except loadEnvelope's ends by throwing NO_RESULT, so the answer comes from the fallback.
 * loadEnvelope can answer from the cache, but only when cached reads were allowed at construction.
 * Most cache writes happen in onFallbackDelivered once the fallback's result arrives, where
 * envelope rows are rebuilt, patched or moved between folders; deletes instead clear rows in
 * doLoad before deferring. All database access goes through UserDB.INSTANCE's session for the
 * given user.
 */
package com.dalvoza.db;

import android.content.Context;

import androidx.loader.content.Loader;
import app.config.FeatureFlag;
import app.envelope.AppLog;
import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.EmailSign;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeCorrectStatus;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.EnvelopeRecipientUpdateResponse;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.Triplet;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.dataaccess.ProgressListener;
import com.dalvoza.envelope.domain.bizobj.CustomField;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.offline.OfflineSigningHelper;
import welbeto.CustomFieldsState;
import de.greenrobot.dao.AbstractDao;
import envelope.EnvelopeCustomFieldsProvider;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Handle cache for Envelopes.
 */
public class EnvelopeTable extends BaseTable<EnvelopeManager> implements EnvelopeManager {
    private static final String TAG = EnvelopeTable.class.getSimpleName();
    /**
     * Set from the constructor argument that is also passed to the base class. It is read only by
     * loadEnvelope's doLoad, which queries the cache solely when this is true; otherwise that load
     * goes straight to the fallback.
     */
    private boolean m_AllowReadCached = false;

    public EnvelopeTable(Context context, EnvelopeManager fallback, boolean allowReadCached) {
        super(context, fallback, allowReadCached);
        m_AllowReadCached = allowReadCached;
    }

    /**
     * Removes cached envelopes and every dependent row found for them, one envelope at a time.
     * Envelopes with no cached row are simply not returned by the query and are skipped.
     * Dependents go before the envelope row in this order: folder joins, recipients, tabs, custom
     * fields, documents, pages, locks. It throws no DataProviderException of its own; the declared
     * exception comes from the DAO calls.
     */
    private void _deleteEnvelopes(User user, List<Envelope> envelopes) throws DataProviderException {
        List<UUID> envelopeIDs = new ArrayList<>();
        for (Envelope envelope : envelopes) {
            envelopeIDs.add(envelope.getID());
        }
        DaoSession daos = UserDB.INSTANCE.getDBSession(user);
        // A single IN query on the envelope UUIDs fetches all matching cached rows. For example,
        // three envelopes of which two are cached yield two models.
        List<EnvelopeModel> envelopeModels = daos.getEnvelopeModelDao().queryBuilder().where(EnvelopeModelDao.Properties.EnvelopeId.in(envelopeIDs)).list();
        for (EnvelopeModel envelopeModel : envelopeModels) {
            // Dependent tables are keyed by the row's database id from getId(), not by the
            // envelope UUID used to find the row.
            List<EnvelopeFolderJoin> folderJoins = daos.getEnvelopeFolderJoinDao().queryBuilder().where(EnvelopeFolderJoinDao.Properties.EnvelopeId.eq(envelopeModel.getId())).list();
            for (EnvelopeFolderJoin folderJoin : folderJoins) {
                folderJoin.delete();
            }
            List<RecipientModel> recipientModels = daos.getRecipientModelDao().queryBuilder().where(RecipientModelDao.Properties.Envelope.eq(envelopeModel.getId())).list();
            for (RecipientModel recipient : recipientModels) {
                recipient.delete();
            }
            List<TabModel> tabModels = daos.getTabModelDao().queryBuilder().where(TabModelDao.Properties.Envelope.eq(envelopeModel.getId())).list();
            for (TabModel tabModel : tabModels) {
                tabModel.delete();
            }
            List<CustomFieldModel> customFieldModels = daos.getCustomFieldModelDao().queryBuilder().where(CustomFieldModelDao.Properties.Envelope.eq(envelopeModel.getId())).list();
            for (CustomFieldModel customFieldModel : customFieldModels) {
                customFieldModel.delete();
            }
            List<DocumentModel> documentModels = daos.getDocumentModelDao().queryBuilder().where(DocumentModelDao.Properties.Envelope.eq(envelopeModel.getId())).list();
            for (DocumentModel documentModel : documentModels) {
                documentModel.delete();
            }
            List<PageModel> pageModels = daos.getPageModelDao().queryBuilder().where(PageModelDao.Properties.Envelope.eq(envelopeModel.getId())).list();
            for (PageModel pageModel : pageModels) {
                pageModel.delete();
            }
            // Lock rows point back through EnvelopeDbId rather than an Envelope column, but they
            // carry the same database id.
            List<EnvelopeLockModel> envelopeLockModels = daos.getEnvelopeLockModelDao().queryBuilder().where(EnvelopeLockModelDao.Properties.EnvelopeDbId.eq(envelopeModel.getId())).list();
            for (EnvelopeLockModel envelopeLockModel : envelopeLockModels) {
                envelopeLockModel.delete();
            }
            // The envelope row is deleted last, after all rows that reference its id are gone.
            envelopeModel.delete();
        }
    }

    @Override
    public Loader<ChainResult<Void>> deleteEnvelope(Envelope env, User user) {
        // The single-envelope form wraps the envelope in a one-element list, so both forms share
        // the same cache and fallback path.
        return deleteEnvelopes(Collections.singletonList(env), user);
    }

    @Override
    public Loader<ChainResult<Void>> deleteEnvelopes(final List<Envelope> envelopes, final User user) {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.deleteEnvelopes(envelopes, user)) {

            // This looper will only load data from the database
            @Override
            public Void doLoad() throws ChainLoaderException {
                // The cached rows are removed here, before NO_RESULT hands the operation to the
                // fallback's delete.
                _deleteEnvelopes(user, envelopes);
                throw NO_RESULT;
            }

            @Override
            protected Void onFallbackDelivered(Void fallbackResult, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // A delete has nothing to cache, so the fallback's Void result is passed on as
                // null.
                return null;
            }
        };
    }

    @Override
    public Loader<ChainResult<List<? extends Document>>> downloadDocuments(final User user, final Envelope env,
            final boolean getRemoteDocuments, final boolean forceRefresh, final EnvelopeLock envelopeLock) {
        // The cache never holds document content for this call. doLoad always defers, and no
        // onFallbackDelivered override is present, so this class writes nothing here.
        return new DatabaseAsyncChainLoader<List<? extends Document>>(m_Context, m_Fallback.downloadDocuments(user, env, getRemoteDocuments, forceRefresh, envelopeLock)) {
            // This looper will only load data from the database
            @Override
            public List<? extends Document> doLoad() throws ChainLoaderException {
                // Return to fallback no matter what.
                throw NO_RESULT;
            }
        };
    }

    @Override
    public Loader<ChainResult<Envelope>> downloadEnvelope(final UUID envelopeId, final User user, final boolean bIncludeRecipients,
            final boolean bIncludeTabs, final EnvelopeCustomFieldsProvider envelopeCustomFieldsProvider) {

        // The answer always comes from the fallback. Its result is then merged with any cached row
        // and may be written back through EnvelopeModel.createAndInsert.
        return new DatabaseAsyncChainLoader<Envelope>(m_Context, m_Fallback.downloadEnvelope(envelopeId, user, bIncludeRecipients, bIncludeTabs, envelopeCustomFieldsProvider)) {
            // This looper will only load data from the database
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                // Return to fallback no matter what.
                throw NO_RESULT;
            }

            // Looks up the cached row by envelope UUID. If a row exists, cached detail is used to
            // fill gaps in the fallback result. OfflineSigningHelper.shouldDownloadEnvelope then
            // decides whether the result is stored at all.
            @Override
            protected Envelope onFallbackDelivered(Envelope fallbackResult, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // If there is a downloadStatus in the model, then add that in the Envelope
                EnvelopeModel envelopeModel = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao()
                        .queryBuilder().where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();
                // With no cached row, there is nothing to merge, and the decision passes straight
                // to shouldDownloadEnvelope with a null model.
                if (envelopeModel != null) {
                    // Cached child rows are cleared only when the row's download status is not
                    // non-zero, as judged by OfflineSigningHelper.isNonZero. A row with a non-zero
                    // status keeps its documents and recipients.
                    if (!OfflineSigningHelper.isNonZero(envelopeModel.getDownloadStatus())) {
                        // Document rows are cleared under the tabs flag, not a documents flag. A
                        // call with bIncludeTabs false leaves them in place.
                        if (bIncludeTabs) {
                            List<DocumentModel> documents = envelopeModel.getDocuments();
                            // The loop indexes from the end, so each unvisited index stays valid
                            // even if deleting an item shrinks the list.
                            for (int i = documents.size() - 1; i >= 0; --i) {
                                DocumentModel documentModel = documents.get(i);
                                documentModel.delete();
                            }
                        }
                        // Each recipient's tab rows are deleted before the recipient row itself.
                        // Both loops run backwards for the same reason as the document loop.
                        if (bIncludeRecipients) {
                            List<RecipientModel> recipients = envelopeModel.getRecipients();
                            for (int i = recipients.size()-1; i >= 0; --i) {
                                List<TabModel> tabs = recipients.get(i).getTabs();
                                for (int j = tabs.size()-1; j >= 0; --j) {
                                    TabModel tabModel = tabs.get(j);
                                    tabModel.delete();
                                }
                                recipients.get(i).delete();
                            }
                        }
                        // Here the cached custom fields replace whatever the fallback returned,
                        // whenever the model's collection is non-null. loadEnvelope's version only
                        // fills them when the fallback had none.
                        Collection<CustomFieldModel> customFieldModels = envelopeModel.getCustomfields();
                        if (customFieldModels != null) {
                            fallbackResult.setCustomFields(
                                    customFieldModels.stream().map(it -> it.toCustomField()).collect(Collectors.toList()));
                        }
                    }
                    // The sender fields are filled from the cache only when the fallback left them
                    // null. A non-null value from the fallback always wins.
                    if (fallbackResult.getSenderName() == null) fallbackResult.setSenderName(envelopeModel.getSenderName());
                    if (fallbackResult.getSenderEmail() == null) fallbackResult.setSenderEmail(envelopeModel.getSenderEmail());
                    if (fallbackResult.getSenderUserId() == null) fallbackResult.setSenderUserId(envelopeModel.getSenderUserId());
                    if (fallbackResult.getSenderAccountId() == null) fallbackResult.setSenderAccountId(envelopeModel.getSenderAccountId());

                    // The download status is always copied from the cached row, overwriting the
                    // fallback's value, because that status exists only locally.
                    fallbackResult.setDownloadStatus(envelopeModel.getDownloadStatus());
                }
                // If OfflineSigningHelper.shouldDownloadEnvelope says no, the merged result is
                // returned and the cache is not rewritten.
                if (!OfflineSigningHelper.shouldDownloadEnvelope(envelopeModel, fallbackResult)) return fallbackResult;
                // With the SMS delivery templates flag on, an envelope that has any recipient with
                // a phone number is still cached. The caller, however, gets the fallback envelope
                // itself, not one rebuilt from the stored model.
                if (DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES))
                {
                    if (fallbackResult.getRecipients() != null && fallbackResult.getRecipients().size() > 0) {
                        for (Recipient r : fallbackResult.getRecipients())
                            if (r.isPhoneNumberPresent()) {
                                // Only the first recipient with a phone number matters: the
                                // envelope is stored once and the method returns straight away.
                                EnvelopeModel.createAndInsert(fallbackResult, UserDB.INSTANCE.getDBSession(user));
                                return fallbackResult;
                            }
                    }
                }
                // In the default path the envelope is stored, and the one read back from the new
                // model is returned. The caller sees what the cache now holds.
                return EnvelopeModel.createAndInsert(fallbackResult, UserDB.INSTANCE.getDBSession(user)).getEnvelope();
            }
        };
    }

    @Override
    public Loader<ChainResult<Envelope>> duplicateEnvelope(final UUID id, final User user) {
        // Duplication is done only by the fallback; its result is not written to the cache here.
        return new DatabaseAsyncChainLoader<Envelope>(m_Context, m_Fallback.duplicateEnvelope(id, user)) {
            // This looper will only load data from the database
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public Loader<ChainResult<List<Tab>>> getMelviRexTabs(String accountId,
            String supportedTabTypes) {
        // Tab lookups for an account are never cached, so the fallback always answers.
        return new DatabaseAsyncChainLoader<List<Tab>>(m_Context, m_Fallback.getMelviRexTabs(accountId, supportedTabTypes)) {
            @Override
            public List<Tab> doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public Loader<ChainResult<Triplet<Integer, Integer, Integer>>> getDashboard(User user,
            long month) {
        // Dashboard counts for a month always come from the fallback.
        return new DatabaseAsyncChainLoader<Triplet<Integer, Integer, Integer>>(m_Context, m_Fallback.getDashboard(user, month)) {
            @Override
            public Triplet<Integer, Integer, Integer> doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public Loader<ChainResult<EmailSign>> getEmailSign(String accountId,
            String envelopeId) {
        // Email signing data is never served from the cache.
        return new DatabaseAsyncChainLoader<EmailSign>(m_Context, m_Fallback.getEmailSign(accountId, envelopeId)) {
            @Override
            public EmailSign doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public Loader<ChainResult<URL>> getRecipientURL(User user, UUID envelopeId, Recipient recipient, String returnUrl) {
        // Recipient URLs are produced only by the fallback. The same holds for the overload
        // without a Recipient below.
        return new DatabaseAsyncChainLoader<URL>(m_Context, m_Fallback.getRecipientURL(user, envelopeId, recipient, returnUrl)) {
            @Override
            public URL doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public Loader<ChainResult<Envelope>> loadEnvelope(final UUID envelopeId, final User user, final boolean bIncludeRecipients,
            final boolean bIncludeTabs, final boolean bIncludeFormData, final boolean bIncludeCustomFields,
            EnvelopeLock optionalEnvelopeLock, final EnvelopeCustomFieldsProvider customFieldsProvider) {
        return new DatabaseAsyncChainLoader<Envelope>(m_Context, m_Fallback.loadEnvelope(envelopeId, user, bIncludeRecipients, bIncludeTabs, bIncludeFormData, bIncludeCustomFields, optionalEnvelopeLock, customFieldsProvider)) {
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                // The cache is consulted only when cached reads were allowed at construction.
                // Otherwise the method drops to NO_RESULT and the fallback answers.
                if (m_AllowReadCached) {
                    // This query matches on the UUID's string form.
                    EnvelopeModel envelopeModel = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao().queryBuilder().where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId.toString())).unique();
                    List<CustomField> customFields = null;

                    // The custom fields provider must be non-null whenever cached reads are
                    // allowed, because it is dereferenced here unconditionally. The fields are
                    // read from the database through the fetcher obtained with false.
                    CustomFieldsState envelopeCustomFields = customFieldsProvider
                            .envelopeCustomFieldsFetcher(false)
                            .fetchFromDB(envelopeId.toString(), user);
                    // Only a Loaded state supplies fields. A FailedWithFields state or any other
                    // state is logged, and customFields stays null, so the cached envelope keeps
                    // its own fields.
                    if ((envelopeCustomFields instanceof CustomFieldsState.Loaded)) {
                        customFields = envelopeCustomFields.getCustomFields();
                    } else if ((envelopeCustomFields instanceof CustomFieldsState.FailedWithFields)) {
                        // The logged exception is the one carried by the FailedWithFields state.
                        AppLog.logErrorThrowable(TAG, "Failed to fetch Envelope Custom Fields from API", ((CustomFieldsState.FailedWithFields) envelopeCustomFields).getException());
                    } else {
                        AppLog.logError(TAG, "Something went wrong while fetching Envelope Custom Fields from database");
                    }

                    // A missing row still ends in NO_RESULT below, even after the custom fields
                    // were fetched, so the fallback answers.
                    if (envelopeModel != null) {
                        // Fetched fields are set on the model's envelope, and the same
                        // getEnvelope() result is returned next.
                        if (customFields != null) {
                            envelopeModel.getEnvelope().setCustomFields(customFields);
                        }
                        return envelopeModel.getEnvelope();
                    }
                }
                // This point is reached when cached reads are off or the envelope is not cached,
                // and the fallback loader then provides the envelope.
                throw NO_RESULT;
            }
            @Override
            public Envelope onFallbackDelivered(Envelope fallbackResult, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // If there is a downloadStatus in the model, then add that in the Envelope
                EnvelopeModel envelopeModel = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao()
                        .queryBuilder().where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();
                // The merge matches downloadEnvelope's, with two differences. Custom fields are
                // only filled when missing, and a prefilled-tabs feature check is added before the
                // default store.
                if (envelopeModel != null) {
                    if (!OfflineSigningHelper.isNonZero(envelopeModel.getDownloadStatus())) {
                        if (bIncludeTabs) {
                            List<DocumentModel> documents = envelopeModel.getDocuments();
                            for (int i = documents.size() - 1; i >= 0; --i) {
                                DocumentModel documentModel = documents.get(i);
                                documentModel.delete();
                            }
                        }
                        if (bIncludeRecipients) {
                            List<RecipientModel> recipients = envelopeModel.getRecipients();
                            for (int i = recipients.size() - 1; i >= 0; --i) {
                                List<TabModel> tabs = recipients.get(i).getTabs();
                                for (int j = tabs.size() - 1; j >= 0; --j) {
                                    TabModel tabModel = tabs.get(j);
                                    tabModel.delete();
                                }
                                recipients.get(i).delete();
                            }
                        }
                        Collection<CustomFieldModel> customFieldModels = envelopeModel.getCustomfields();
                        // Cached custom fields are applied only when the fallback returned none.
                        // For example, a fallback with null fields and a cached row with two
                        // fields yields an envelope with those two fields.
                        if (fallbackResult.getCustomFields() == null && customFieldModels != null) {
                            fallbackResult.setCustomFields(
                                    customFieldModels.stream().map(it -> it.toCustomField()).collect(Collectors.toList()));
                        }
                    }
                    if (fallbackResult.getSenderName() == null) fallbackResult.setSenderName(envelopeModel.getSenderName());
                    if (fallbackResult.getSenderEmail() == null) fallbackResult.setSenderEmail(envelopeModel.getSenderEmail());
                    if (fallbackResult.getSenderUserId() == null) fallbackResult.setSenderUserId(envelopeModel.getSenderUserId());
                    if (fallbackResult.getSenderAccountId() == null) fallbackResult.setSenderAccountId(envelopeModel.getSenderAccountId());

                    fallbackResult.setDownloadStatus(envelopeModel.getDownloadStatus());
                }
                // When shouldDownloadEnvelope rejects the envelope, the merged result is returned
                // without touching the cache.
                if (!OfflineSigningHelper.shouldDownloadEnvelope(envelopeModel, fallbackResult)) return fallbackResult;
                if (DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES))
                {
                    if (fallbackResult.getRecipients() != null && fallbackResult.getRecipients().size() > 0) {
                        for (Recipient r : fallbackResult.getRecipients())
                            if (r.isPhoneNumberPresent()) {
                                EnvelopeModel.createAndInsert(fallbackResult, UserDB.INSTANCE.getDBSession(user));
                                return fallbackResult;
                            }
                    }
                }
                // With the prefilled tabs flag on, an envelope that has documents and reports
                // prefilled tabs is cached, but the fallback envelope is returned unchanged, as in
                // the SMS branch above.
                if (DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_EDITING_PREFILLED_TABS))
                {
                    // All three conditions must hold; a null or empty document list skips this
                    // branch even if prefilled tabs exist.
                    if (fallbackResult.getDocuments() != null && fallbackResult.getDocuments().size() > 0 && fallbackResult.prefilledTabsExist()) {
                        EnvelopeModel.createAndInsert(fallbackResult, UserDB.INSTANCE.getDBSession(user));
                        return fallbackResult;
                    }
                }
                // Otherwise the stored copy, read back through the new model, becomes the result.
                return EnvelopeModel.createAndInsert(fallbackResult, UserDB.INSTANCE.getDBSession(user)).getEnvelope();
            }
        };
    }

    @Override
    public Loader<ChainResult<Void>> resendEnvelope(UUID envelopeId, User user) {
        // Resending is a server-side action with no cache effect here.
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.resendEnvelope(envelopeId, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public Loader<ChainResult<Void>> updateEmailSubjectAndBlurb(
            Envelope envelope, String subject, String emailBlurb, User user) {
        // The fallback performs the update; the cached row is patched only afterwards.
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.updateEmailSubjectAndBlurb(envelope, subject, emailBlurb, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            protected Void onFallbackDelivered(Void fallbackResult, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // The row is found by the envelope's UUID string. An envelope that is not cached
                // is silently left alone.
                EnvelopeModel envelopeModel = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao().queryBuilder().where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelope.getID().toString())).unique();
                if (envelopeModel != null) {
                    // Only the subject and blurb on the model are changed; other cached fields
                    // keep their values.
                    envelopeModel.setEmailSubject(subject);
                    envelopeModel.setEmailBlurb(emailBlurb);
                }
                return null;
            }
        };
    }

    @Override
    public Loader<ChainResult<Envelope>> updateEnvelope(
            final Envelope env, final User user, final EnvelopeCorrectStatus envelopeCorrectStatus,
            ProgressListener listener, EnvelopeCustomFieldsProvider customFieldsProviderEnabled
    ) {
        return new DatabaseAsyncChainLoader<Envelope>(
                m_Context,
                m_Fallback.updateEnvelope(env, user, envelopeCorrectStatus, listener, customFieldsProviderEnabled)
        ) {
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            public Envelope onFallbackDelivered(Envelope fallbackResult, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // The cached row is looked up by the ID of the returned envelope. Its dependent
                // rows are cleared so that createAndInsert can write a fresh copy.
                EnvelopeModel envelopeModel = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao().queryBuilder().where(EnvelopeModelDao.Properties.EnvelopeId.eq(fallbackResult.getID())).unique();

                // Delete all sub-entities
                if (envelopeModel != null) {
                    // Documents and the tabs reached through recipients are deleted first. A
                    // second query then removes any tab rows that still reference the envelope id
                    // directly.
                    for (DocumentModel documentModel : envelopeModel.getDocuments()) {
                        documentModel.delete();
                    }
                    for (RecipientModel recipientModel : envelopeModel.getRecipients()) {
                        for (TabModel tabModel : recipientModel.getTabs()) {
                            tabModel.delete();
                        }
                        recipientModel.delete();
                    }
                    // This query catches tab rows tied to the envelope itself, which the recipient
                    // loop may not reach.
                    List<TabModel> tabModels = UserDB.INSTANCE.getDBSession(user).getTabModelDao().queryBuilder().where(TabModelDao.Properties.Envelope.eq(envelopeModel.getId())).list();
                    for (TabModel tabModel : tabModels) {
                        tabModel.delete();
                    }

                    // Also delete locks
                    for (EnvelopeLockModel lockModel : envelopeModel.getEnvelopeLocks()) {
                        // Locks are dropped too, so no stale lock rows remain with the rewritten
                        // envelope.
                        lockModel.delete();
                    }
                }

                // Insert new entry
                return EnvelopeModel.createAndInsert(fallbackResult, UserDB.INSTANCE.getDBSession(user)).getEnvelope();
            }
        };
    }

    @Override
    public Loader<ChainResult<Void>> updateStatusAndDisableResponsiveDocument(Envelope env, Envelope.Status status, User user) {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.updateStatusAndDisableResponsiveDocument(env, status, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            protected Void onFallbackDelivered(Void fallbackResult, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // Only the status column of a cached row is changed, after the fallback succeeds.
                EnvelopeModel envelopeModel = UserDB.INSTANCE.getDBSession(user).getEnvelopeModelDao().queryBuilder().where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID().toString())).unique();
                if (envelopeModel != null) {
                    // The status is stored as the enum's ordinal. Reordering Envelope.Status
                    // constants would therefore change the meaning of values already stored.
                    envelopeModel.setStatus(status.ordinal());
                }
                return null;
            }
        };
    }

    @Override
    public Loader<ChainResult<Void>> voidAndDeleteEnvelope(Envelope env, User user) {
        // The single-envelope form reuses the list path with a one-element list.
        return voidAndDeleteEnvelopes(Collections.singletonList(env), user);
    }

    @Override
    public Loader<ChainResult<Void>> voidAndDeleteEnvelopes(final List<Envelope> envelopes, final User user) {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.voidAndDeleteEnvelopes(envelopes, user)) {

            // This looper will only load data from the database
            @Override
            public Void doLoad() throws ChainLoaderException {
                // For each envelope, the envelope is first removed from every cached folder, and
                // then the envelope rows are deleted.
                for (Envelope env : envelopes) {
                    try {
                        // Folder rows are keyed by the name of a Folder.SearchType constant. Each
                        // constant is looked up, and a type with no cached folder is skipped.
                        AbstractDao folderModelDao = UserDB.INSTANCE.getDBSession(user).getFolderModelDao();
                        for (Folder.SearchType sType : Folder.SearchType.values()) {
                            FolderModel folderModel = (FolderModel) folderModelDao.queryBuilder().where(FolderModelDao.Properties.FolderId.eq(sType.name())).unique();
                            if (folderModel != null) {
                                Folder folder = folderModel.getFolder();
                                // The envelope is passed as a one-element set.
                                folder.removeItems(Collections.singleton(env));
                            }
                        }
                        // The delete helper receives the whole list, not just the current
                        // envelope.
                        _deleteEnvelopes(user, envelopes);
                    } catch (DataProviderException ignored) {
                        // A DataProviderException from the folder update or the delete is logged
                        // twice, once with code 101 and once with the envelope id. The loop then
                        // carries on with the next envelope.
                        AppLog.logErrorAtThrowable(101, TAG, "Failed to delete envelope from folder", ignored);
                        AppLog.logErrorThrowable(TAG, "Failed to delete envelope " + env.getID() + " from folder.", ignored);
                    }
                }
                throw NO_RESULT;
            }

            @Override
            protected Void onFallbackDelivered(Void fallbackResult, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                return null;
            }
        };
    }

    @Override
    public Loader<ChainResult<Void>> voidEnvelope(final Envelope env, final User user, String voidReason) {
        // The fallback voids the envelope. Afterwards the cached folders are updated to reflect
        // the new status.
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.voidEnvelope(env, user, voidReason)) {
            // This looper will only load data from the database
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            protected Void onFallbackDelivered(Void fallbackResult, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // Force update
                env.setStatus(Envelope.Status.VOIDED);
                // Remove from previous folders

                try {
                    // The envelope's status was set to VOIDED just before this, so the copies
                    // written to folders below already carry it. Each Folder.SearchType is checked
                    // for a cached folder row.
                    AbstractDao folderModelDao = UserDB.INSTANCE.getDBSession(user).getFolderModelDao();
                    // Iterate through all folders of the user manually
                    for (Folder.SearchType sType : Folder.SearchType.values()) {
                        // Get the folder
                        FolderModel folderModel = (FolderModel) folderModelDao.queryBuilder().where(FolderModelDao.Properties.FolderId.eq(sType.name())).unique();
                        if (folderModel != null) {
                            // Remove the old envelope
                            Folder folder = folderModel.getFolder();
                            // The ALL and CANCELED folders keep the envelope and get its voided
                            // state. Every other folder drops it, so a voided envelope stops
                            // appearing in any other folder.
                            if (sType == Folder.SearchType.ALL || sType == Folder.SearchType.CANCELED) {
                                // Update all and canceled
                                folder.addOrUpdateItems(Collections.singleton(env));
                            } else {
                                folder.removeItems(Collections.singleton(env));
                            }
                        }
                    }
                } catch (DataProviderException ignored) {
                    // Folder failures are logged, not thrown, so the void still completes with a
                    // null result.
                    AppLog.logErrorAtThrowable(101, TAG, "Failed to delete/move envelope from folder.", ignored);
                    AppLog.logErrorThrowable(TAG, "Failed to delete/move envelope " + env.getID() + " from folder.", ignored);
                }
                // The loader reports completion with a null Void result.
                return null;
            }
        };
    }

    @Override
    public ChainLoader<Envelope> createEnvelope(final Envelope envelope, final User user, ProgressListener listener, EnvelopeCustomFieldsProvider customFieldsProviderEnabled) {
        // The fallback creates the envelope. Its returned copy, which may carry server-assigned
        // data, is stored, and the version read back from the new row is returned.
        return new DatabaseAsyncChainLoader<Envelope>(m_Context, m_Fallback.createEnvelope(envelope, user, listener, customFieldsProviderEnabled)) {
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            // No existing row is cleared first; the fallback's envelope is inserted directly.
            @Override
            public Envelope onFallbackDelivered(Envelope fallbackResult, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // Insert new entry
                return EnvelopeModel.createAndInsert(fallbackResult, UserDB.INSTANCE.getDBSession(user)).getEnvelope();
            }
        };
    }

    @Override
    public ChainLoader<Envelope> createEnvelopeWithSignInitialImage(
            final Envelope envelope, final User user, ProgressListener listener) {
        // This works like createEnvelope: the fallback's envelope is stored and the cached copy is
        // returned.
        return new DatabaseAsyncChainLoader<Envelope>(m_Context, m_Fallback.createEnvelopeWithSignInitialImage(envelope, user, listener)) {
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            public Envelope onFallbackDelivered(Envelope fallbackResult, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // Insert new entry
                return EnvelopeModel.createAndInsert(fallbackResult, UserDB.INSTANCE.getDBSession(user)).getEnvelope();
            }
        };
    }

    /**
     * This overload without a Recipient also defers wholly to the fallback.
     */
    @Override
    public Loader<ChainResult<URL>> getRecipientURL(User user, UUID envelopeId, String returnUrl) {
        return new DatabaseAsyncChainLoader<URL>(m_Context, m_Fallback.getRecipientURL(user, envelopeId, returnUrl)) {
            @Override   // This looper will only load data from the database
            public URL doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public ChainLoader<EnvelopeRecipientUpdateResponse> updateEnvelopeWithRecipientAndTabs(final Envelope env, final User user) {
        // Updates to recipients and tabs are never cached; the fallback's response is delivered
        // without any write to the local database by this class.
        return new DatabaseAsyncChainLoader<EnvelopeRecipientUpdateResponse>(m_Context, m_Fallback.updateEnvelopeWithRecipientAndTabs(env, user)) {
            @Override
            public EnvelopeRecipientUpdateResponse doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }
}
