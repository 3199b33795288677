/*
 * Serves recipient and tab operations by wrapping the RecipientManager given as fallback. Each
 * method builds a DatabaseAsyncChainLoader around the loader the fallback returns for the same
 * call, and each doLoad throws NO_RESULT, so the local database never offers an answer of its own.
 * Where the local store should follow the fallback's result, onFallbackDelivered finds the
 * envelope row by envelope ID in the user's database session, finds the matching RecipientModel,
 * and copies the delivered recipients, tabs, document IDs or disclosure onto it. It then returns
 * the same data unchanged. Methods without that override pass the fallback's result through and
 * write nothing locally.
 */
package com.dalvoza.db;

import android.content.Context;
import android.text.TextUtils;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.RecipientConsumerDisclosure;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.RecipientManager;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import app.envelope.AppLog;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Is both a RecipientManager and a wrapper around one, so callers can use it wherever the fallback
 * manager would be used.
 */
public class RecipientTable extends BaseTable<RecipientManager> implements RecipientManager {

    public RecipientTable(Context context, RecipientManager fallback,
            boolean useFallbackErrorHandler) {
        // Hands all three arguments to BaseTable; the methods below read the inherited m_Context
        // and m_Fallback.
        super(context, fallback, useFallbackErrorHandler);
    }

    @Override
    public ChainLoader<Void> addRecipients(final Envelope envelope,
            final Collection<Recipient> recipients, final User user) {
        // The fallback's addRecipients runs right here, while building the constructor argument,
        // so the fallback loader exists as soon as this method returns. There is no
        // onFallbackDelivered override, so added recipients are not written to the local tables by
        // this class.
        return new DatabaseAsyncChainLoader<Void>(
                m_Context, m_Fallback.addRecipients(envelope, recipients, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                // Every doLoad in this class ends the same way: it throws the shared NO_RESULT
                // instead of returning a value.
                throw NO_RESULT;
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<Void>> addRecipientWithLock(final Envelope envelope,
            final Recipient recipient, final User user) {
        // Same pass-through shape as addRecipients, but the return type is the plain androidx
        // Loader of a ChainResult rather than a ChainLoader.
        return new DatabaseAsyncChainLoader<Void>(
                m_Context, m_Fallback.addRecipientWithLock(envelope, recipient, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public ChainLoader<Void> addRecipient(final UUID envelopeId, final Recipient recipient,
            final User user) {
        // Takes the envelope by UUID instead of by Envelope; nothing is cached locally.
        return new DatabaseAsyncChainLoader<Void>(
                m_Context, m_Fallback.addRecipient(envelopeId, recipient, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public ChainLoader<Void> addRecipientWhileSelfSigning(final UUID envelopeId,
            final Recipient recipient, final User user) {
        // Delegates the self-signing variant unchanged; the local tables are not touched.
        return new DatabaseAsyncChainLoader<Void>(
                m_Context, m_Fallback.addRecipientWhileSelfSigning(envelopeId, recipient, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public ChainLoader<Void> updateRecipients(final Envelope envelope,
            final Collection<Recipient> recipients, final User user) {
        // Updated recipients are not copied locally, because there is no onFallbackDelivered
        // override; the cached RecipientModel rows keep whatever they held before.
        return new DatabaseAsyncChainLoader<Void>(
                m_Context, m_Fallback.updateRecipients(envelope, recipients, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public ChainLoader<Void> deleteRecipient(Envelope env, final Recipient recip,
            final User user) {
        return new DatabaseAsyncChainLoader<Void>(
                m_Context, m_Fallback.deleteRecipient(env, recip, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            // Runs once the fallback has delivered, so the local row is removed only after the
            // fallback's delete has produced a result.
            @Override
            protected Void onFallbackDelivered(Void data, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // Finds the single envelope row whose EnvelopeId equals env.getID(); a null result
                // means the envelope was never cached, and the local delete is skipped.
                final EnvelopeModel envelopeModel = UserDB.INSTANCE.getDBSession(user)
                        .getEnvelopeModelDao().queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(env.getID())).unique();
                if (envelopeModel != null) {
                    for (RecipientModel model : envelopeModel.getRecipients()) {
                        // Only the first model with the same recipient ID is deleted. The break
                        // ends the scan, so a second row for that recipient would remain.
                        if (model.getRecipientId().equals(recip.getRecipientId())) {
                            model.delete();
                            break;
                        }
                    }
                }
                // The fallback's Void result is returned as received, so the local delete never
                // changes what the caller sees.
                return data;
            }
        };
    }

    @Override
    public ChainLoader<Void> deleteRecipient(UUID envID, final Recipient recip,
            final User user) {
        // Unlike the Envelope overload above, this UUID overload has no onFallbackDelivered, so
        // the cached RecipientModel stays in place.
        return new DatabaseAsyncChainLoader<Void>(
                m_Context, m_Fallback.deleteRecipient(envID, recip, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public ChainLoader<Collection<Recipient>> saveRecipientsTabs(final UUID envelopeId,
            final Collection<Recipient> recipients, final User user) {
        return new DatabaseAsyncChainLoader<Collection<Recipient>>(
                m_Context, m_Fallback.saveRecipientsTabs(envelopeId, recipients, user)) {
            @Override
            public Collection<Recipient> doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            // The parameter named recipients shadows the method argument of the same name, so the
            // tabs copied below come from the fallback's delivered collection, not from the
            // collection the caller passed in.
            @Override
            protected Collection<Recipient> onFallbackDelivered(
                    Collection<Recipient> recipients,
                    ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                EnvelopeModel env = UserDB.INSTANCE.getDBSession(user)
                        .getEnvelopeModelDao()
                        .queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();
                if (env != null) {
                    // For each delivered recipient, the inner loop scans the envelope's models and
                    // stops at the first one whose recipient ID matches. A delivered recipient
                    // with no cached model is skipped.
                    for (Recipient recip : recipients) {
                        for (RecipientModel model : env.getRecipients()) {
                            if (recip.getRecipientId().equals(model.getRecipientId())) {
                                // Replaces the tab collection on the recipient object held by the
                                // model with the delivered recipient's tabs, rather than merging
                                // the two.
                                model.getRecipient().setTabs(recip.getTabs());
                                break;
                            }
                        }
                    }
                }
                return recipients;
            }
        };
    }

    @Override
    public ChainLoader<List<Recipient>> loadTemplateRecipients(UUID templateId, User user,
            boolean forSender) {
        // Template recipients are passed through without being stored locally.
        return new DatabaseAsyncChainLoader<List<Recipient>>(
                m_Context, m_Fallback.loadTemplateRecipients(templateId, user, forSender)) {
            @Override
            public List<Recipient> doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public ChainLoader<List<Recipient>> loadRecipients(UUID id, User user) {
        // Defaults loadTemplate to false and forwards to the three-argument overload.
        return loadRecipients(id, user, false);
    }

    @Override
    public ChainLoader<List<Recipient>> loadRecipients(UUID id, User user,
            boolean loadTemplate) {
        // Defaults loadFullRecipientData to false and forwards to the four-argument overload,
        // which does the caching.
        return loadRecipients(id, user, loadTemplate, false);
    }

    @Override
    public ChainLoader<List<Recipient>> loadRecipients(final UUID id, final User user,
            boolean loadTemplate, boolean loadFullRecipientData) {
        return new DatabaseAsyncChainLoader<List<Recipient>>(
                m_Context, m_Fallback.loadRecipients(id, user, loadTemplate, loadFullRecipientData)) {
            @Override
            public List<Recipient> doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            public List<Recipient> onFallbackDelivered(
                    List<Recipient> data, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // This lookup compares EnvelopeId with the UUID's string form, while the other
                // lookups in this class pass the UUID itself.
                EnvelopeModel envelopeModel = UserDB.INSTANCE.getDBSession(user)
                        .getEnvelopeModelDao()
                        .queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(id.toString())).unique();
                if (envelopeModel!= null) {
                    for (Recipient recipient: data) {
                        // Inserts a new RecipientModel for every delivered recipient, keyed by the
                        // envelope row's own ID, not its UUID. Existing rows are not looked up
                        // first, and the constant 2 is passed to createAndInsert as is.
                        RecipientModel.createAndInsert(recipient, envelopeModel.getId(),
                                2, UserDB.INSTANCE.getDBSession(user));
                    }
                }
                return data;
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<String>> createRecipientPreview(final User user,
            final String documentID, final String recipientID) {
        // The preview result is a String and is not cached.
        return new DatabaseAsyncChainLoader<String>(
                m_Context, m_Fallback.createRecipientPreview(user, documentID, recipientID)) {
            @Override
            public String doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<Boolean>> createRecipientResponsiveHtmlPreview(
            final User user, final String documentID) {
        // The responsive HTML preview result is a Boolean and is passed through unchanged.
        return new DatabaseAsyncChainLoader<Boolean>(
                m_Context, m_Fallback.createRecipientResponsiveHtmlPreview(user, documentID)) {
            @Override
            public Boolean doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public ChainLoader<List<Recipient>> loadRecipients(UUID id,
            User user, final EnvelopeLock lock, final boolean loadTemplate,
            final boolean loadFullRecipientData) {
        // This lock-carrying overload hands the lock to the fallback but has no
        // onFallbackDelivered, so unlike the four-argument overload it inserts no RecipientModel
        // rows.
        return new DatabaseAsyncChainLoader<List<Recipient>>(
                m_Context, m_Fallback.loadRecipients(id, user, lock, loadTemplate, loadFullRecipientData)) {
            @Override
            public List<Recipient> doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<List<Tab>>> addTabs(UUID envelopeId, Recipient recipient, Collection<? extends Tab> tabs, User user) {
        return new DatabaseAsyncChainLoader<List<Tab>>(
                m_Context, m_Fallback.addTabs(envelopeId, recipient, tabs, user)) {
            @Override
            public List<Tab> doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            protected List<Tab> onFallbackDelivered(List<Tab> data, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // The envelope is matched by the UUID argument; if no row is found, no tabs are
                // cached.
                EnvelopeModel envel = UserDB.INSTANCE.getDBSession(user)
                        .getEnvelopeModelDao()
                        .queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();
                if (envel != null) {
                    for (RecipientModel model: envel.getRecipients()) {
                        // Only the first model whose recipient ID matches is changed; the break
                        // below ends the recipient scan after it.
                        if (model.getRecipientId().equals(recipient.getRecipientId())) {
                            for (Tab tab: data) {
                                // contains and remove use the Tab's own equality, so an equal tab
                                // already held is dropped and then added again. This leaves one
                                // copy, holding the delivered version. For example, if the cached
                                // tabs are [A, B] and the fallback delivers [B', C] with B' equal
                                // to B, the result is [A, B', C].
                                if (model.getRecipient().getTabs().contains(tab)) {
                                    model.getRecipient().getTabs().remove(tab);
                                }
                                model.getRecipient().addTab(tab);
                            }
                            break;
                        }
                    }
                }

                return data;
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<List<Tab>>> addTabs(Envelope envelope, Recipient recipient, Collection<? extends Tab> tabs, User user) {
        // Same caching as the UUID overload above, except that the envelope row is found by
        // envelope.getID().
        return new DatabaseAsyncChainLoader<List<Tab>>(
                m_Context, m_Fallback.addTabs(envelope, recipient, tabs, user)) {
            @Override
            public List<Tab> doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            protected List<Tab> onFallbackDelivered(List<Tab> data, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                EnvelopeModel envel = UserDB.INSTANCE.getDBSession(user)
                        .getEnvelopeModelDao()
                        .queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelope.getID())).unique();
                if (envel != null) {
                    for (RecipientModel model: envel.getRecipients()) {
                        if (model.getRecipientId().equals(recipient.getRecipientId())) {
                            for (Tab tab: data) {
                                if (model.getRecipient().getTabs().contains(tab)) {
                                    model.getRecipient().getTabs().remove(tab);
                                }
                                model.getRecipient().addTab(tab);
                            }
                            break;
                        }
                    }
                }

                return data;
            }
        };
    }

    public androidx.loader.content.Loader<ChainResult<List<Tab>>> updateTabsWithLock(Envelope envelope, Recipient recipient, Collection<? extends Tab> tabs, User user) {
        return new DatabaseAsyncChainLoader<List<Tab>>(
                m_Context, m_Fallback.updateTabs(envelope, recipient, tabs, user)) {
            @Override
            public List<Tab> doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            protected List<Tab> onFallbackDelivered(List<Tab> data, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // The whole local update is inside a try, so any exception while caching is only
                // logged and the delivered tabs are still returned.
                try {
                    EnvelopeModel envel = UserDB.INSTANCE.getDBSession(user)
                            .getEnvelopeModelDao()
                            .queryBuilder()
                            .where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelope.getID())).unique();
                    if (envel != null) {
                        label:
                        for (Tab tab : data) {
                            for (RecipientModel model : envel.getRecipients()) {
                                if (model.getRecipientId().equals(recipient.getRecipientId())) {
                                    for (TabModel tabmodel : model.getTabs()) {
                                        // Only a tab whose ID is already cached for that recipient
                                        // is replaced: the old tab is removed and the delivered
                                        // one added. A delivered tab with no cached match is not
                                        // added, unlike in addTabs.
                                        if (tabmodel.getTabId().equals(tab.getTabId())) {
                                            model.getRecipient().removeTab(tabmodel.getTab());
                                            model.getRecipient().addTab(tab);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // The log line is built from the exception's localized message only; no stack
                    // trace is passed.
                    AppLog.logError("RecipientTable", "Error updating tabs with lock" + ex.getLocalizedMessage());
                }

                return data;
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<List<Tab>>> updateTabs(UUID envelopeId, Recipient recipient, Collection<? extends Tab> tabs, User user) {
        // Same tab replacement as updateTabsWithLock, but it calls the fallback's UUID overload
        // and has no try, so an exception while caching leaves onFallbackDelivered.
        return new DatabaseAsyncChainLoader<List<Tab>>(
                m_Context, m_Fallback.updateTabs(envelopeId, recipient, tabs, user)) {
            @Override
            public List<Tab> doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            protected List<Tab> onFallbackDelivered(List<Tab> data, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                EnvelopeModel envel = UserDB.INSTANCE.getDBSession(user)
                        .getEnvelopeModelDao()
                        .queryBuilder()
                            .where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();
                if (envel != null) {
                    label: for (Tab tab: data) {
                        for (RecipientModel model: envel.getRecipients()) {
                            if (model.getRecipientId().equals(recipient.getRecipientId())) {
                                // Every TabModel with a matching tab ID is handled, not just the
                                // first, because this inner loop has no break.
                                for (TabModel tabmodel: model.getTabs()) {
                                    if (tabmodel.getTabId().equals(tab.getTabId())) {
                                        model.getRecipient().removeTab(tabmodel.getTab());
                                        model.getRecipient().addTab(tab);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }

                return data;
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<List<Tab>>> updateTabs(Envelope envelope, Recipient recipient, Collection<? extends Tab> tabs, User user) {
        // Use the lock-aware update while the envelope lock is still valid
        if (DSApplication.getInstance().getSendingRepository().isUserEligibleForAISummary()
                && envelope.getEnvelopeLock() != null && !envelope.getEnvelopeLock().hasEnvelopeLockExpired()) {
            return updateTabsWithLock(envelope, recipient, tabs, user);
        } else {
            // The UUID path loses the Envelope object, so the fallback gets only envelope.getID().
            return updateTabs(envelope.getID(), recipient, tabs, user);
        }
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<Void>> deleteTabs(final UUID envelopeId, final Recipient recipient, final Collection<? extends Tab> tabs, final User user) {
        return new DatabaseAsyncChainLoader<Void>(
                m_Context, m_Fallback.deleteTabs(envelopeId, recipient, tabs, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            protected Void onFallbackDelivered(Void data, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // The envelope is matched by the UUID argument; no row means nothing to remove
                // locally.
                EnvelopeModel model = UserDB.INSTANCE.getDBSession(user)
                        .getEnvelopeModelDao()
                        .queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();
                if (model != null) {
                     // Iterates the caller's tabs argument, not the delivered data, which is Void.
                     // So removal is decided by what was asked to be deleted.
                     for (Tab tab: tabs) {
                         for (RecipientModel recipientModel: model.getRecipients()) {
                             if (recipientModel.getRecipientId().equals(recipient.getRecipientId())) {
                                 for (TabModel tabModel: recipientModel.getTabs()) {
                                     // Removes the cached tab whose ID matches; a tab with no
                                     // cached match is ignored, and the loop continues.
                                     if (tabModel.getTabId().equals(tab.getTabId())) {
                                         recipientModel.getRecipient().removeTab(tabModel.getTab());
                                     }
                                 }
                                 break;
                             }
                         }
                     }
                }

                return data;
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<Void>> deleteTabs(final Envelope envelope, final Recipient recipient, final Collection<? extends Tab> tabs, final User user) {
        // Same local removal as the UUID overload above, with the envelope row found by
        // envelope.getID().
        return new DatabaseAsyncChainLoader<Void>(
                m_Context, m_Fallback.deleteTabs(envelope, recipient, tabs, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            protected Void onFallbackDelivered(Void data, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                EnvelopeModel model = UserDB.INSTANCE.getDBSession(user)
                        .getEnvelopeModelDao()
                        .queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelope.getID())).unique();
                if (model != null) {
                    for (Tab tab: tabs) {
                        for (RecipientModel recipientModel: model.getRecipients()) {
                            if (recipientModel.getRecipientId().equals(recipient.getRecipientId())) {
                                for (TabModel tabModel: recipientModel.getTabs()) {
                                    if (tabModel.getTabId().equals(tab.getTabId())) {
                                        recipientModel.getRecipient().removeTab(tabModel.getTab());
                                    }
                                }
                                break;
                            }
                        }
                    }
                }

                return data;
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<List<String>>> getRecipientDocumentIds(User user, UUID envelopeId, String recipientId) {
        return new DatabaseAsyncChainLoader<List<String>>(
                m_Context, m_Fallback.getRecipientDocumentIds(user, envelopeId, recipientId)) {
            @Override
            public List<String> doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            protected List<String> onFallbackDelivered(List<String> data, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // Caches the fallback's document ID list on the matching recipient's model when
                // the envelope row exists.
                EnvelopeModel envModel = UserDB.INSTANCE.getDBSession(user)
                        .getEnvelopeModelDao()
                        .queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();
                if (envModel != null) {
                    for (RecipientModel model: envModel.getRecipients()) {
                        // Here the match is against the plain recipientId string argument, not a
                        // Recipient object.
                        if (model.getRecipientId().equals(recipientId))   {
                            // Stores the list as one comma-joined string. For example, ["d1",
                            // "d2"] becomes "d1,d2", and an empty list becomes an empty string.
                            model.setDocumentIds(TextUtils.join(",", data));
                            break;
                        }
                    }
                }
                // The list itself is returned unchanged; only the stored copy is joined.
                return data;
            }
        };
    }


    @Override
    public androidx.loader.content.Loader<ChainResult<RecipientConsumerDisclosure>> getRecipientConsumerDisclosure(User user, UUID envelopeId, String recipientId) {
        return new DatabaseAsyncChainLoader<RecipientConsumerDisclosure>(
                m_Context, m_Fallback.getRecipientConsumerDisclosure(user, envelopeId, recipientId)) {
            @Override
            public RecipientConsumerDisclosure doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }

            @Override
            protected RecipientConsumerDisclosure onFallbackDelivered(RecipientConsumerDisclosure data, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException {
                // Mirrors the fallback's consumer disclosure onto the matching recipient's model.
                EnvelopeModel model = UserDB.INSTANCE.getDBSession(user)
                        .getEnvelopeModelDao()
                        .queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();
                if (model != null) {
                    for (RecipientModel recipientModel: model.getRecipients()) {
                        if (recipientModel.getRecipientId().equals(recipientId)) {
                            // A null disclosure clears all three fields rather than leaving them
                            // alone, so values from an earlier disclosure do not stay cached
                            // beside a null result.
                            if (data != null) {
                                recipientModel.setAccountEsignId(data.getAccountEsignId());
                                recipientModel.setMustAgreeToEsign(data.mustAgreeToEsign());
                                recipientModel.setEsignAgreement(data.getESignAgreement());
                            } else {
                                recipientModel.setAccountEsignId(null);
                                recipientModel.setMustAgreeToEsign(null);
                                recipientModel.setEsignAgreement(null);
                            }
                            // Only the first model with the matching recipient ID is updated.
                            break;
                        }
                    }
                }

                return data;
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<Void>> replaceRecipient(UUID envelopeId, Recipient currentRecipient, Recipient newRecipient, User user) {
        // Replacing a recipient is passed through; neither the current nor the new recipient is
        // changed in the local tables.
        return new DatabaseAsyncChainLoader<Void>(
                m_Context, m_Fallback.replaceRecipient(envelopeId, currentRecipient, newRecipient, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<Void>> deleteRecipientWithLock(Envelope envelope, Recipient recipient, User user) {
        // The lock-aware delete is passed through without an onFallbackDelivered, so the cached
        // RecipientModel stays, unlike deleteRecipient(Envelope, ...).
        return new DatabaseAsyncChainLoader<Void>(
                m_Context, m_Fallback.deleteRecipientWithLock(envelope, recipient, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw NO_RESULT;
            }
        };
    }
}
