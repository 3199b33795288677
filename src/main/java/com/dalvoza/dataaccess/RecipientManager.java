/*
 * Declares the recipient and tab calls for envelopes and templates, some returning ChainLoaders
 * and others plain loaders of a ChainResult, and adds four abstract loader callbacks. Each
 * callback stores its arguments at construction and builds its loader in createLoader from the
 * DataAccessFactory it is given. GetRecipients picks the recipient manager by its use-cache flag,
 * while AddRecipientWhileSelfSigning and SaveRecipientsTabs always ask for it with the flag false.
 * RemindRecipients goes through the envelope manager instead. Results reach the subclasses that
 * callers write.
 */
package com.dalvoza.dataaccess;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.RecipientConsumerDisclosure;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.core.data.user.User;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * The recipients of envelopes and templates and their tabs.
 */
public interface RecipientManager {

    ChainLoader<Void> addRecipient(UUID envelopeId, Recipient recipient, User user);

    ChainLoader<Void> addRecipientWhileSelfSigning(UUID envelopeId, Recipient recipient, User user);

    /**
     * Several operations come in pairs that differ in how the envelope is named, either by the
     * Envelope object or by its UUID alone; addTabs, deleteTabs, updateTabs and deleteRecipient
     * each have both forms.
     */
    Loader<ChainResult<Void>> addRecipientWithLock(Envelope envelope, Recipient recipient, User user);

    ChainLoader<Void> addRecipients(Envelope envelope, Collection<Recipient> recipients, User user);

    Loader<ChainResult<List<Tab>>> addTabs(Envelope envelope, Recipient recipient, Collection<? extends Tab> tabs, User user);

    Loader<ChainResult<List<Tab>>> addTabs(UUID envelopeId, Recipient recipient, Collection<? extends Tab> tabs, User user);

    /**
     * Both preview calls put the user first and take the document id as a String, unlike most
     * methods here, which end with the user.
     */
    Loader<ChainResult<String>> createRecipientPreview(User user, String documentID, String recipientID);

    Loader<ChainResult<Boolean>> createRecipientResponsiveHtmlPreview(User user, String documentID);

    ChainLoader<Void> deleteRecipient(Envelope env, Recipient recip, User user);

    ChainLoader<Void> deleteRecipient(UUID envID, Recipient recip, User user);

    Loader<ChainResult<Void>> deleteRecipientWithLock(Envelope envelope, Recipient recipient, User user);

    Loader<ChainResult<Void>> deleteTabs(Envelope envelope, Recipient recipient, Collection<? extends Tab> tabs, User user);

    Loader<ChainResult<Void>> deleteTabs(UUID envelopeId, Recipient recipient, Collection<? extends Tab> tabs, User user);

    Loader<ChainResult<RecipientConsumerDisclosure>> getRecipientConsumerDisclosure(User user, UUID envelopeId, String recipientId);

    Loader<ChainResult<List<String>>> getRecipientDocumentIds(User user, UUID envelopeId, String recipientId);

    ChainLoader<List<Recipient>> loadRecipients(UUID id, User user);

    /**
     * The widest loadRecipients form; the shorter overloads take neither the lock nor one or both
     * of the flags.
     */
    ChainLoader<List<Recipient>> loadRecipients(UUID id, User user, EnvelopeLock lock, boolean loadTemplate, boolean loadFullRecipientData);

    ChainLoader<List<Recipient>> loadRecipients(UUID id, User user, boolean loadTemplate);

    ChainLoader<List<Recipient>> loadRecipients(UUID id, User user, boolean loadTemplate, boolean loadFullRecipientData);

    ChainLoader<List<Recipient>> loadTemplateRecipients(UUID templateId, User user, boolean forSender);

    Loader<ChainResult<Void>> replaceRecipient(UUID envelopeId, Recipient currentRecipient, Recipient newRecipient, User user);

    ChainLoader<Collection<Recipient>> saveRecipientsTabs(UUID envelopeId, Collection<Recipient> recipients, User user);

    ChainLoader<Void> updateRecipients(Envelope envelope, Collection<Recipient> recipients, User user);

    Loader<ChainResult<List<Tab>>> updateTabs(Envelope envelope, Recipient recipient, Collection<? extends Tab> tabs, User user);

    Loader<ChainResult<List<Tab>>> updateTabs(UUID envelopeId, Recipient recipient, Collection<? extends Tab> tabs, User user);

    /** Adds a recipient to an envelope that its sender is signing. */
    abstract class AddRecipientWhileSelfSigning extends DataAccessFactory.DAFLoaderCallback<Void> {
        private final User mCallUser;
        private final UUID mCallEnvelopeId;
        private final Recipient mCallRecipient;

        public AddRecipientWhileSelfSigning(User user, UUID envelopeId, Recipient recipient) {
            mCallUser = user;
            mCallEnvelopeId = envelopeId;
            mCallRecipient = recipient;
        }

        @Override
        protected Loader<ChainResult<Void>> createLoader(DataAccessFactory factory) {
            // The use-cache flag is false whatever the caller wants, and the stored values are
            // reordered into the manager's envelope, recipient, user order.
            return factory.recipientManager(false).addRecipientWhileSelfSigning(mCallEnvelopeId, mCallRecipient, mCallUser);
        }
    }

    /** Loads an envelope's recipients; in full (with all their data) when asked. */
    abstract class GetRecipients extends DataAccessFactory.DAFLoaderCallback<List<Recipient>> {
        private final User mCallUser;
        private final UUID mCallEnvelopeId;
        private final boolean mCallUseCache;
        private final boolean mCallLoadFullRecipientData;
        private final boolean mCallLoadTemplate;

        /**
         * The constructor takes loadFullRecipientData before loadTemplate, but loadRecipients
         * takes them the other way round, so the two flags must be kept matched by name.
         */
        public GetRecipients(User user, UUID envelopeId, boolean useCache, boolean loadFullRecipientData, boolean loadTemplate) {
            mCallUser = user;
            mCallEnvelopeId = envelopeId;
            mCallUseCache = useCache;
            mCallLoadFullRecipientData = loadFullRecipientData;
            mCallLoadTemplate = loadTemplate;
        }

        @Override
        protected Loader<ChainResult<List<Recipient>>> createLoader(DataAccessFactory factory) {
            // Passes loadTemplate before loadFullRecipientData, matching loadRecipients(UUID,
            // User, boolean loadTemplate, boolean loadFullRecipientData); swapping them would load
            // template recipients when full recipient data was asked for.
            return factory.recipientManager(mCallUseCache).loadRecipients(mCallEnvelopeId, mCallUser, mCallLoadTemplate, mCallLoadFullRecipientData);
        }
    }

    /** Reminds an envelope's recipients: its notifications are sent again. */
    abstract class RemindRecipients extends DataAccessFactory.DAFLoaderCallback<Void> {
        private final User mCallUser;
        private final UUID mCallEnvelopeId;

        public RemindRecipients(User user, UUID envelopeId, List<? extends Recipient> recipients) {
            mCallUser = user;
            mCallEnvelopeId = envelopeId;
        }

        @Override
        protected Loader<ChainResult<Void>> createLoader(DataAccessFactory factory) {
            // The reminder is made by asking the envelope manager, with the use-cache flag false,
            // to resend the whole envelope by its id.
            return factory.envelopeManager(false).resendEnvelope(mCallEnvelopeId, mCallUser);
        }
    }

    /** Saves the tabs of an envelope's recipients. */
    abstract class SaveRecipientsTabs extends DataAccessFactory.DAFLoaderCallback<Collection<Recipient>> {
        private final UUID mCallEnvelopeId;
        private final Collection<Recipient> mCallRecipients;
        private final User mCallUser;

        public SaveRecipientsTabs(UUID envelopeId, Collection<? extends Recipient> recipients, User user) {
            mCallEnvelopeId = envelopeId;
            // The copy turns the Collection<? extends Recipient> into the Collection<Recipient>
            // that saveRecipientsTabs takes, and later adds or removes on the caller's collection
            // do not reach it. A null collection throws NullPointerException here.
            mCallRecipients = new ArrayList<Recipient>(recipients);
            mCallUser = user;
        }

        @Override
        protected Loader<ChainResult<Collection<Recipient>>> createLoader(DataAccessFactory factory) {
            // Always uses the recipient manager with the use-cache flag false; the delivered value
            // is the recipient collection that the manager's loader returns.
            return factory.recipientManager(false).saveRecipientsTabs(mCallEnvelopeId, mCallRecipients, mCallUser);
        }
    }
}
