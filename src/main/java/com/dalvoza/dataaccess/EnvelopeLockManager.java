/*
 * Declares loaders that take, read, renew and release an envelope's edit lock, each yielding a
 * ChainResult. It also declares three abstract loader callbacks that keep their call arguments
 * from construction. In createLoader, each callback asks the given factory for a lock manager,
 * passing either its own cache flag or false, and calls the matching method with the envelope's
 * ID. Every Envelope passed in must therefore be non-null by the time the loader is created.
 * Renewing a lock, and taking one without a scratch pad, have no callback here and go through the
 * interface directly.
 */
package com.dalvoza.dataaccess;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.core.data.user.User;
import com.dalvoza.forklift.ChainResult;

import java.util.UUID;

/**
 * The edit lock of an envelope: taken before a draft or correction is changed, renewed, and
 * given back.
 */
public interface EnvelopeLockManager {

    Loader<ChainResult<EnvelopeLock>> createEnvelopeLock(UUID envelopeId, User user);

    Loader<ChainResult<EnvelopeLock>> createEnvelopeLockWithoutScratchPad(UUID envelopeId, User user);

    Loader<ChainResult<Void>> deleteEnvelopeLock(UUID envelopeId, User user, EnvelopeLock envelopeLock, boolean hideErrorMessage);

    Loader<ChainResult<EnvelopeLock>> getEnvelopeLock(UUID envelopeId, User user);

    Loader<ChainResult<EnvelopeLock>> updateEnvelopeLock(UUID envelopeId, User user, EnvelopeLock envelopeLock);

    /** Locks an envelope for editing. */
    abstract class CreateEnvelopeLock extends DataAccessFactory.DAFLoaderCallback<EnvelopeLock> {
        /**
         * Kept until createLoader; the envelope's ID is read then, not at construction, so a null
         * envelope fails only at load time.
         */
        private final Envelope mCallEnvelope;
        private final User mCallUser;
        /**
         * Chooses which lock manager the factory hands back; this callback and GetEnvelopeLock
         * each pass their own flag.
         */
        private final boolean mCallUseCache;

        public CreateEnvelopeLock(Envelope envelope, User user, boolean useCache) {
            mCallEnvelope = envelope;
            mCallUser = user;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<EnvelopeLock>> createLoader(DataAccessFactory factory) {
            // Example: built with useCache true, this asks for envelopeLockManager(true) and
            // creates the lock for the envelope's current ID.
            return factory.envelopeLockManager(mCallUseCache).createEnvelopeLock(mCallEnvelope.getID(), mCallUser);
        }
    }

    /** Gives back the lock that an envelope holds. */
    abstract class DeleteEnvelopeLock extends DataAccessFactory.DAFLoaderCallback<Void> {
        private final Envelope mCallEnvelope;
        private final User mCallUser;
        private final boolean mCallHideErrorMessage;

        public DeleteEnvelopeLock(Envelope envelope, User user, boolean hideErrorMessage) {
            mCallEnvelope = envelope;
            mCallUser = user;
            mCallHideErrorMessage = hideErrorMessage;
        }

        @Override
        protected Loader<ChainResult<Void>> createLoader(DataAccessFactory factory) {
            // Always asks for the manager with false, whatever the caller wants. The lock is read
            // from the envelope only now, so a lock set on the envelope after this callback was
            // built is the one released, and a null lock is passed on as is.
            return factory.envelopeLockManager(false).deleteEnvelopeLock(mCallEnvelope.getID(), mCallUser,
                    mCallEnvelope.getEnvelopeLock(), mCallHideErrorMessage);
        }
    }

    /** Reads the lock of an envelope. */
    abstract class GetEnvelopeLock extends DataAccessFactory.DAFLoaderCallback<EnvelopeLock> {
        private final Envelope mCallEnvelope;
        private final User mCallUser;
        private final boolean mCallUseCache;

        public GetEnvelopeLock(Envelope envelope, User user, boolean useCache) {
            mCallEnvelope = envelope;
            mCallUser = user;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<EnvelopeLock>> createLoader(DataAccessFactory factory) {
            // Reads the lock through the manager chosen by the cache flag; the envelope's own
            // stored lock is not consulted here.
            return factory.envelopeLockManager(mCallUseCache).getEnvelopeLock(mCallEnvelope.getID(), mCallUser);
        }
    }
}
