/*
 * Wraps another SignatureManager so that each signature call returns a database-backed chain
 * loader built around the fallback's own loader for the same call. Almost every doLoad reports
 * ChainLoader.NO_RESULT, so the fallback supplies the answer. Only the user's own signature is
 * read from the local database, and only when the allowReadCached flag given to the constructor is
 * set. When the fallback delivers, the user-signature hooks keep the stored SignatureModel row in
 * step: a fetched signature is stored, and a null result or a delete removes the row.
 * getRecipientSignature skips loaders and the database entirely.
 */
package com.dalvoza.db;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Signature;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.SignatureManager;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.SignatureType;

import java.util.List;

import app.envelope.AppLog;

public class SignatureTable extends BaseTable<SignatureManager> implements SignatureManager {
    public static final String TAG = "SignatureTable";

    /**
     * The fallback supplies every remote loader wrapped below; allowReadCached decides whether
     * getUserSignature may answer from the stored row at all.
     */
    public SignatureTable(final Context context, final SignatureManager fallback, final boolean allowReadCached) {
        super(context, fallback, allowReadCached);
    }

    /*************************************************************
     ** Members of SignatureManager
     *************************************************************/
    @Override
    public Loader<ChainResult<Signature>> createUserSignature(final User user, final Signature signature) {
        // Created signatures are not stored locally, so this loader only throws NO_RESULT and the
        // new signature comes from the fallback loader.
        return new DatabaseAsyncChainLoader<Signature>(m_Context, m_Fallback.createUserSignature(user, signature)) {
            @Override
            public Signature doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }

        };
    }

    @Override
    public Loader<ChainResult<Void>> deleteUserSignature(final String signatureId, final User user) {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.deleteUserSignature(signatureId, user)) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }

            @Override
            public Void onFallbackDelivered(final Void result, final ChainResult.ChainLoaderResultSource resultSource) throws ChainLoaderException {
                // Once the fallback reports the delete, the user's stored signature row is removed
                // too, so a later cached getUserSignature read cannot hand back the deleted
                // signature; the fallback's result then passes on unchanged through super.
                SignatureModel.delete(user, UserDB.INSTANCE.getDBSession(user));
                return super.onFallbackDelivered(result, resultSource);
            }

        };
    }

    @Override
    public Signature getRecipientSignature(final String envelopeId, final String userId, final User user) throws ChainLoaderException {
        // Synchronous pass-through with no loader and no local storage, so any
        // ChainLoaderException from the fallback reaches the caller directly.
        return m_Fallback.getRecipientSignature(envelopeId, userId, user);
    }

    @Override
    public Loader<ChainResult<Signature>> getUserSignature(final User user) {
        return new DatabaseAsyncChainLoader<Signature>(m_Context, m_Fallback.getUserSignature(user)) {
            @Override
            public Signature doLoad() throws ChainLoaderException {
                // With cached reads disabled the database is never queried and the result comes
                // from the fallback alone.
                if (!m_AllowReadCached) {
                    throw ChainLoader.NO_RESULT;
                }

                // Looks up the single stored row whose UserId column equals the user's id as a
                // string; greenDAO's unique() gives null when no row matches, which is reported as
                // NO_RESULT below.
                SignatureModel model = UserDB.INSTANCE.getDBSession(user).getSignatureModelDao().queryBuilder().where(SignatureModelDao.Properties.UserId.eq(user.getUserID().toString())).build().unique();
                if (model == null) {
                    throw ChainLoader.NO_RESULT;
                }

                AppLog.logDebug(TAG, "We got the signature from the db");
                return model.buildSignature();
            }

            @Override
            public Signature onFallbackDelivered(final Signature item, final ChainResult.ChainLoaderResultSource resultSource) throws ChainLoaderException {
                AppLog.logDebug(TAG, "Saving the signature from rest");
                // A null signature from the fallback means the user has none, so the stale stored
                // row is deleted before the null is passed on through super.
                if (item == null) {
                    SignatureModel.delete(user, UserDB.INSTANCE.getDBSession(user));
                    return super.onFallbackDelivered(item, resultSource);
                }

                // A non-null signature is written or rewritten into the user's database, and the
                // object built by createAndInsert is returned in place of item; super is not
                // called on this path.
                return SignatureModel.createAndInsert(item, user, UserDB.INSTANCE.getDBSession(user));
            }
        };
    }

    @Override
    public Loader<ChainResult<Bitmap>> getUserSignatureImage(final String signatureId, final SignatureType typeOfSignature, final User user) {
        // Signature images are neither read from nor written to the database; the delivered bitmap
        // is handed straight to super.
        return new DatabaseAsyncChainLoader<Bitmap>(m_Context, m_Fallback.getUserSignatureImage(signatureId, typeOfSignature, user)) {
            @Override
            public Bitmap doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }

            @Override
            public Bitmap onFallbackDelivered(final Bitmap item, final ChainResult.ChainLoaderResultSource resultSource) throws ChainLoaderException {
                return super.onFallbackDelivered(item, resultSource);
            }

        };
    }

    @Override
    public Loader<ChainResult<List<Signature>>> getUserSignatures(final User user) {
        // The signature list is not cached; both the load and the delivered result rest on the
        // fallback.
        return new DatabaseAsyncChainLoader<List<Signature>>(m_Context, m_Fallback.getUserSignatures(user)) {
            @Override
            public List<Signature> doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }

            @SuppressWarnings("unchecked")
            @Override
            public List<Signature> onFallbackDelivered(final List<Signature> result, final ChainResult.ChainLoaderResultSource resultSource) throws ChainLoaderException {
                return super.onFallbackDelivered(result, resultSource);
            }

        };
    }

    @Override
    public Loader<ChainResult<Signature>> setRecipientSignatureImage(final User user, final String envelopeId, final String recipientId, final SignatureType typeOfSignature, final Bitmap image) {
        // Recipient signature images are not stored locally, so the result depends wholly on the
        // fallback loader.
        return new DatabaseAsyncChainLoader<Signature>(m_Context, m_Fallback.setRecipientSignatureImage(user, envelopeId, recipientId, typeOfSignature, image)) {
            @Override
            public Signature doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }

        };
    }

    @Override
    public Loader<ChainResult<Signature>> setUserSignatureImage(final String signatureId, final Bitmap image, final SignatureType typeOfSignature, final User user) {
        return new DatabaseAsyncChainLoader<Signature>(m_Context, m_Fallback.setUserSignatureImage(signatureId, image, typeOfSignature, user)) {
            @Override
            public Signature doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }

            @Override
            public Signature onFallbackDelivered(final Signature item, final ChainResult.ChainLoaderResultSource resultSource) throws ChainLoaderException {
                return super.onFallbackDelivered(item, resultSource);
            }

        };
    }

}
