/*
 * Declares the calls for the user's own signatures and for a recipient's signature in an envelope,
 * and adds three abstract loader callbacks. Every method but getRecipientSignature returns a
 * loader of a ChainResult. getRecipientSignature returns the Signature directly and reports
 * failure by throwing ChainLoaderException. Each callback keeps its arguments from construction,
 * then in createLoader takes the signature manager from the factory and forwards the stored
 * values.
 */
package com.dalvoza.dataaccess;

import android.graphics.Bitmap;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Signature;
import com.dalvoza.core.data.user.User;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.SignatureType;

import java.util.List;

/**
 * The user's adopted signatures and their images, and the signature images of a recipient.
 */
public interface SignatureManager {

    Loader<ChainResult<Signature>> createUserSignature(User user, Signature signature);

    Loader<ChainResult<Void>> deleteUserSignature(String signatureId, User user);

    /**
     * Gives its result directly rather than through a loader, so the caller gets either a
     * Signature or a ChainLoaderException at the call itself.
     */
    Signature getRecipientSignature(String envelopeId, String userId, User user) throws ChainLoaderException;

    Loader<ChainResult<Signature>> getUserSignature(User user);

    Loader<ChainResult<Bitmap>> getUserSignatureImage(String signatureId, SignatureType typeOfSignature, User user);

    Loader<ChainResult<List<Signature>>> getUserSignatures(User user);

    /**
     * The two image setters order their arguments differently: the recipient form starts with the
     * user and ends with the image, while the user form ends with the user.
     */
    Loader<ChainResult<Signature>> setRecipientSignatureImage(User user, String envelopeId, String recipientId, SignatureType typeOfSignature, Bitmap image);

    Loader<ChainResult<Signature>> setUserSignatureImage(String signatureId, Bitmap image, SignatureType typeOfSignature, User user);

    /** Loads the user's signature. */
    abstract class GetUserSignature extends DataAccessFactory.DAFLoaderCallback<Signature> {
        private final User mCallUser;
        private final boolean mCallUseCache;

        public GetUserSignature(User user, boolean useCache) {
            mCallUser = user;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<Signature>> createLoader(DataAccessFactory factory) {
            // Picks the manager by the caller's use-cache flag.
            return factory.signatureManager(mCallUseCache).getUserSignature(mCallUser);
        }
    }

    /** Saves a recipient's signature or initials image in an envelope. */
    abstract class SetRecipientSignatureImage extends DataAccessFactory.DAFLoaderCallback<Signature> {
        private final User mCallUser;
        private final String mCallEnvelopeId;
        private final String mCallRecipientId;
        private final SignatureType mCallType;
        private final Bitmap mCallImage;

        public SetRecipientSignatureImage(User user, String envelopeId, String recipientId, SignatureType type, Bitmap image) {
            mCallUser = user;
            mCallEnvelopeId = envelopeId;
            mCallRecipientId = recipientId;
            mCallType = type;
            mCallImage = image;
        }

        @Override
        protected Loader<ChainResult<Signature>> createLoader(DataAccessFactory factory) {
            // Always uses the signature manager with the use-cache flag false, unlike the other
            // two callbacks, which pass their own flag.
            return factory.signatureManager(false).setRecipientSignatureImage(mCallUser, mCallEnvelopeId, mCallRecipientId, mCallType, mCallImage);
        }
    }

    /** Saves the signature or initials image of one of the user's signatures. */
    abstract class SetUserSignatureImage extends DataAccessFactory.DAFLoaderCallback<Signature> {
        private final String mCallSignatureId;
        private final Bitmap mCallImage;
        private final SignatureType mCallType;
        private final User mCallUser;
        private final boolean mCallUseCache;

        public SetUserSignatureImage(String signatureId, Bitmap image, SignatureType type, User user, boolean useCache) {
            mCallSignatureId = signatureId;
            mCallImage = image;
            mCallType = type;
            mCallUser = user;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<Signature>> createLoader(DataAccessFactory factory) {
            // Reorders the stored values into setUserSignatureImage's order: signature id, image,
            // type, then user.
            return factory.signatureManager(mCallUseCache).setUserSignatureImage(mCallSignatureId, mCallImage, mCallType, mCallUser);
        }
    }
}
