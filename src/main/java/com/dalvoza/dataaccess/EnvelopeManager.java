/*
 * Declares the envelope operations as loaders yielding a ChainResult, except the two creating
 * methods, which return a ChainLoader. Below them, abstract loader callbacks keep their arguments
 * from construction. In createLoader, each asks the given factory for an envelope manager and
 * calls one interface method. The image-creating callback, the correcting load and the general
 * load pass a caller's useCache; all other callbacks pass false, and only the email-sign load can
 * ask for a manager bound to another server. VoidEnvelope alone reads the loader's Bundle
 * arguments, while LoadEnvelope and VoidAndDeleteEnvelopes have several constructors that all
 * funnel into one.
 */
package com.dalvoza.dataaccess;

import android.os.Bundle;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.EmailSign;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeCorrectStatus;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.EnvelopeRecipientUpdateResponse;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.common.Triplet;
import com.dalvoza.core.data.user.User;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainResult;

import envelope.EnvelopeCustomFieldsProvider;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Envelopes: create, load, download, update, send, void, delete, and the signing URL of a
 * recipient.
 */
public interface EnvelopeManager {

    /**
     * One of the two methods here that return a ChainLoader rather than a plain Loader of a
     * ChainResult.
     */
    ChainLoader<Envelope> createEnvelope(Envelope envelope, User user, ProgressListener listener, EnvelopeCustomFieldsProvider customFieldsProviderEnabled);

    ChainLoader<Envelope> createEnvelopeWithSignInitialImage(Envelope envelope, User user, ProgressListener listener);

    Loader<ChainResult<Void>> deleteEnvelope(Envelope env, User user);

    Loader<ChainResult<Void>> deleteEnvelopes(List<Envelope> envelopes, User user);

    Loader<ChainResult<List<? extends Document>>> downloadDocuments(User user, Envelope env, boolean getRemoteDocuments, boolean forceRefresh, EnvelopeLock envelopeLock);

    Loader<ChainResult<Envelope>> downloadEnvelope(UUID envelopeId, User user, boolean bIncludeRecipients, boolean bIncludeTabs, EnvelopeCustomFieldsProvider envelopeCustomFieldsProvider);

    Loader<ChainResult<Envelope>> duplicateEnvelope(UUID id, User user);

    Loader<ChainResult<Triplet<Integer, Integer, Integer>>> getDashboard(User user, long month);

    Loader<ChainResult<EmailSign>> getEmailSign(String emailHost, String emailId);

    Loader<ChainResult<List<Tab>>> getMelviRexTabs(String accountId, String supportedTabTypes);

    /**
     * Two overloads, one naming a recipient and one not; GetRecipientURL below always calls this
     * four-argument form.
     */
    Loader<ChainResult<URL>> getRecipientURL(User user, UUID envelopeId, Recipient recipient, String returnUrl);

    Loader<ChainResult<URL>> getRecipientURL(User user, UUID envelopeId, String returnUrl);

    /**
     * Takes four include flags in the order recipients, tabs, form data, custom fields, then the
     * optional lock and a custom-fields provider; the callbacks below fill these by position.
     */
    Loader<ChainResult<Envelope>> loadEnvelope(UUID envelopeId, User user, boolean bIncludeRecipients, boolean bIncludeTabs, boolean bIncludeFormData, boolean bIncludeCustomFields, EnvelopeLock optionalEnvelopeLock, EnvelopeCustomFieldsProvider customFieldsProvider);

    Loader<ChainResult<Void>> resendEnvelope(UUID envelopeId, User user);

    Loader<ChainResult<Void>> updateEmailSubjectAndBlurb(Envelope envelope, String subject, String emailBlurb, User user);

    Loader<ChainResult<Envelope>> updateEnvelope(Envelope env, User user, EnvelopeCorrectStatus envelopeCorrectStatus, ProgressListener listener, EnvelopeCustomFieldsProvider customFieldsProviderEnabled);

    Loader<ChainResult<EnvelopeRecipientUpdateResponse>> updateEnvelopeWithRecipientAndTabs(Envelope env, User user);

    Loader<ChainResult<Void>> updateStatusAndDisableResponsiveDocument(Envelope env, Envelope.Status status, User user);

    Loader<ChainResult<Void>> voidAndDeleteEnvelope(Envelope env, User user);

    /**
     * VoidAndDeleteEnvelopes always calls this list form, even when it was built from one
     * envelope.
     */
    Loader<ChainResult<Void>> voidAndDeleteEnvelopes(List<Envelope> envelopes, User user);

    Loader<ChainResult<Void>> voidEnvelope(Envelope env, User user, String voidReason);

    /** Creates an envelope with the signer's signature and initials images. */
    abstract class CreateEnvelopeWithSignInitialImage extends DataAccessFactory.DAFLoaderCallback<Envelope> {
        private final Envelope mCallEnvelope;
        private final User mCallUser;
        private final ProgressListener mCallListener;
        private final boolean mCallUseCache;

        public CreateEnvelopeWithSignInitialImage(Envelope envelope, User user, ProgressListener listener, boolean useCache) {
            mCallEnvelope = envelope;
            mCallUser = user;
            mCallListener = listener;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<Envelope>> createLoader(DataAccessFactory factory) {
            return factory.envelopeManager(mCallUseCache).createEnvelopeWithSignInitialImage(mCallEnvelope, mCallUser, mCallListener);
        }
    }

    /** Loads the envelope behind an email signing link (at the link's server, when given). */
    abstract class GetEmailSign extends DataAccessFactory.DAFLoaderCallback<EmailSign> {
        /**
         * Null means no particular server, and the factory's default envelope manager is used
         * instead.
         */
        private final URL mCallServerUrl;
        private final String mCallEmailHost;
        private final String mCallEmailId;

        public GetEmailSign(URL serverUrl, String emailHost, String emailId) {
            mCallServerUrl = serverUrl;
            mCallEmailHost = emailHost;
            mCallEmailId = emailId;
        }

        @Override
        protected Loader<ChainResult<EmailSign>> createLoader(DataAccessFactory factory) {
            // A non-null URL gets a manager bound to that server, otherwise the default one;
            // either way the cache flag is false.
            EnvelopeManager manager = mCallServerUrl != null
                    ? factory.envelopeManager(false, mCallServerUrl)
                    : factory.envelopeManager(false);
            return manager.getEmailSign(mCallEmailHost, mCallEmailId);
        }
    }

    /** Loads the URL at which a recipient signs an envelope. */
    abstract class GetRecipientURL extends DataAccessFactory.DAFLoaderCallback<URL> {
        private final User mCallUser;
        private final UUID mCallEnvelopeId;
        private final Recipient mCallRecipient;
        private final String mCallReturnUrl;

        public GetRecipientURL(User user, UUID envelopeId, Recipient recipient, String returnUrl) {
            mCallUser = user;
            mCallEnvelopeId = envelopeId;
            mCallRecipient = recipient;
            mCallReturnUrl = returnUrl;
        }

        @Override
        protected Loader<ChainResult<URL>> createLoader(DataAccessFactory factory) {
            // The recipient is passed as stored, so even a null recipient goes through the
            // overload that takes one.
            return factory.envelopeManager(false).getRecipientURL(mCallUser, mCallEnvelopeId, mCallRecipient, mCallReturnUrl);
        }
    }

    /** Loads an envelope in full (recipients, tabs, form data, custom fields) for correcting. */
    abstract class LoadCorrectEnvelope extends DataAccessFactory.DAFLoaderCallback<Envelope> {
        private final Envelope mCallEnvelope;
        private final User mCallUser;
        private final EnvelopeLock mCallLock;
        private final boolean mCallUseCache;

        public LoadCorrectEnvelope(Envelope envelope, User user, EnvelopeLock lock, boolean useCache) {
            mCallEnvelope = envelope;
            mCallUser = user;
            mCallLock = lock;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<Envelope>> createLoader(DataAccessFactory factory) {
            // The four true values switch on recipients, tabs, form data and custom fields in the
            // interface's parameter order. The provider is null, and the envelope's ID is read
            // here, so the envelope must be non-null.
            return factory.envelopeManager(mCallUseCache).loadEnvelope(mCallEnvelope.getID(), mCallUser, true, true, true, true, mCallLock, null);
        }
    }

    /**
     * Loads an envelope with the parts asked for. The flags come in the order that the server's
     * load reads them (recipients, documents, custom fields, API v2.1), with useCache, which lets
     * the stored copy answer first, before the last.
     */
    abstract class LoadEnvelope extends DataAccessFactory.DAFLoaderCallback<Envelope> {
        private final UUID mCallEnvelopeId;
        private final User mCallUser;
        private final EnvelopeLock mCallLock;
        private final boolean mCallUseCache;
        private final boolean mCallIncludeRecipients;
        private final boolean mCallIncludeDocuments;
        private final boolean mCallIncludeCustomFields;
        private final boolean mCallUseV21;
        private final EnvelopeCustomFieldsProvider mCallCustomFieldsProvider;

        public LoadEnvelope(Envelope envelope, User user, boolean useCache) {
            // Reads the ID at once, so a null envelope throws here, not at load time.
            this(envelope.getID(), user, useCache, true);
        }

        public LoadEnvelope(UUID envelopeId, User user, boolean useCache) {
            this(envelopeId, user, useCache, true);
        }

        /** With the recipients; with the documents when includeDocuments. */
        public LoadEnvelope(UUID envelopeId, User user, boolean useCache, boolean includeDocuments) {
            // Example: LoadEnvelope(id, user, true) arrives here with includeDocuments true. It
            // then sets the lock to null, recipients to true, documents to true, custom fields to
            // false, useCache to true, useV21 to false and no provider.
            this(envelopeId, user, null, true, includeDocuments, false, useCache, false, null);
        }

        public LoadEnvelope(Envelope envelope, User user, EnvelopeLock lock, boolean includeRecipients,
                            boolean includeDocuments, boolean includeCustomFields, boolean useCache,
                            boolean useV21, EnvelopeCustomFieldsProvider customFieldsProvider) {
            // Like the three-argument form, this reads the ID immediately, so the envelope must be
            // non-null when the callback is built.
            this(envelope.getID(), user, lock, includeRecipients, includeDocuments, includeCustomFields, useCache,
                    useV21, customFieldsProvider);
        }

        public LoadEnvelope(UUID envelopeId, User user, EnvelopeLock lock, boolean includeRecipients,
                            boolean includeDocuments, boolean includeCustomFields, boolean useCache,
                            boolean useV21, EnvelopeCustomFieldsProvider customFieldsProvider) {
            mCallEnvelopeId = envelopeId;
            mCallUser = user;
            mCallLock = lock;
            mCallUseCache = useCache;
            mCallIncludeRecipients = includeRecipients;
            mCallIncludeDocuments = includeDocuments;
            mCallIncludeCustomFields = includeCustomFields;
            mCallUseV21 = useV21;
            mCallCustomFieldsProvider = customFieldsProvider;
        }

        @Override
        protected Loader<ChainResult<Envelope>> createLoader(DataAccessFactory factory) {
            // The flags are passed by position: includeRecipients fills bIncludeRecipients,
            // includeDocuments fills bIncludeTabs, includeCustomFields fills bIncludeFormData and
            // useV21 fills bIncludeCustomFields, as the interface declares them.
            return factory.envelopeManager(mCallUseCache).loadEnvelope(mCallEnvelopeId, mCallUser, mCallIncludeRecipients,
                    mCallIncludeDocuments, mCallIncludeCustomFields, mCallUseV21, mCallLock, mCallCustomFieldsProvider);
        }
    }

    /** Sends an envelope's notifications again. */
    abstract class ResendEnvelope extends DataAccessFactory.DAFLoaderCallback<Void> {
        private final UUID mCallEnvelopeId;
        private final User mCallUser;

        public ResendEnvelope(UUID envelopeId, User user) {
            mCallEnvelopeId = envelopeId;
            mCallUser = user;
        }

        @Override
        protected Loader<ChainResult<Void>> createLoader(DataAccessFactory factory) {
            // Always asks with false; only the stored ID and user go out, so no loaded envelope is
            // needed.
            return factory.envelopeManager(false).resendEnvelope(mCallEnvelopeId, mCallUser);
        }
    }

    /** Sets an envelope's status (e.g. SENT). */
    abstract class UpdateStatus extends DataAccessFactory.DAFLoaderCallback<Void> {
        private final UUID mCallEnvelopeId;
        private final Envelope.Status mCallStatus;
        private final User mCallUser;

        public UpdateStatus(UUID envelopeId, Envelope.Status status, User user) {
            mCallEnvelopeId = envelopeId;
            mCallStatus = status;
            mCallUser = user;
        }

        @Override
        protected Loader<ChainResult<Void>> createLoader(DataAccessFactory factory) {
            // A fresh TempEnvelope carrying only the ID is built on each createLoader, so the
            // caller needs only the ID, not a loaded envelope.
            TempEnvelope envelope = new TempEnvelope();
            envelope.setID(mCallEnvelopeId);
            return factory.envelopeManager(false).updateStatusAndDisableResponsiveDocument(envelope, mCallStatus, mCallUser);
        }
    }

    /** Voids (where sent) and deletes envelopes. */
    abstract class VoidAndDeleteEnvelopes extends DataAccessFactory.DAFLoaderCallback<Void> {
        private final List<Envelope> mCallEnvelopes;
        private final User mCallUser;

        public VoidAndDeleteEnvelopes(Envelope envelope, User user) {
            // Collections.singletonList is fixed-size, so the list kept for one envelope can't be
            // added to or removed from.
            this(Collections.singletonList(envelope), user);
        }

        public VoidAndDeleteEnvelopes(List<Envelope> envelopes, User user) {
            // Keeps the caller's list itself, not a copy, so changes made to it before the loader
            // is created reach the request.
            mCallEnvelopes = envelopes;
            mCallUser = user;
        }

        @Override
        protected Loader<ChainResult<Void>> createLoader(DataAccessFactory factory) {
            return factory.envelopeManager(false).voidAndDeleteEnvelopes(mCallEnvelopes, mCallUser);
        }
    }

    /**
     * Voids an envelope, with the reason that the loader's arguments give under "void_reason" (as
     * the details' void dialog starts it), else the one that the envelope holds.
     */
    abstract class VoidEnvelope extends DataAccessFactory.DAFLoaderCallback<Void> {
        private final User mCallUser;
        private final Envelope mCallEnvelope;
        /**
         * Not final: it is set in each onCreateLoader call and read in createLoader.
         */
        private String mCallReason;

        public VoidEnvelope(User user, Envelope envelope) {
            mCallUser = user;
            mCallEnvelope = envelope;
        }

        @Override
        public Loader<ChainResult<Void>> onCreateLoader(int id, Bundle args) {
            // Set before delegating to super.onCreateLoader, so it is in place if that call leads
            // to createLoader. Null args or a missing "void_reason" key leave it null, and each
            // call overwrites the reason from the one before.
            mCallReason = args != null ? args.getString("void_reason") : null;
            return super.onCreateLoader(id, args);
        }

        @Override
        protected Loader<ChainResult<Void>> createLoader(DataAccessFactory factory) {
            // Example: args holding void_reason "Wrong file" send that text; with no args, the
            // envelope's own getVoidedReason() is sent instead.
            return factory.envelopeManager(false).voidEnvelope(mCallEnvelope, mCallUser,
                    mCallReason != null ? mCallReason : mCallEnvelope.getVoidedReason());
        }
    }
}
