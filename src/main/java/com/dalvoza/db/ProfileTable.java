/*
 * ProfileTable puts a local database layer in front of a fallback ProfileManager, and each
 * operation returns a DatabaseAsyncChainLoader wrapped around the fallback's loader for the same
 * call. In each loader, doLoad tries to answer from the user's DaoSession and throws NO_RESULT to
 * hand the call to the fallback. When the fallback delivers, onFallbackDelivered writes or deletes
 * the matching row so that later reads can be served locally. Write and delete calls never answer
 * from the database, and reads only do so while m_AllowReadCached is set.
 */
package com.dalvoza.db;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.loader.content.Loader;

import app.envelope.AppLog;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.bizobj.UserProfile;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.ProfileManager;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ChainResult.ChainLoaderResultSource;

import java.util.Objects;
import java.util.UUID;

public class ProfileTable extends BaseTable<ProfileManager> implements ProfileManager
{
    public static final String TAG = "ProfileTable";

    public ProfileTable(Context context, ProfileManager fallback, boolean allowCachedReads)
    {
        super(context, fallback, allowCachedReads);
    }

    @Override
    public Loader<ChainResult<Void>> deleteProfileImage(final User user)
    {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.deleteProfileImage(user))
        {
            @Override
            public Void doLoad() throws ChainLoaderException
            {
                // Deletion has no local answer, so the fallback always runs first and the local
                // row is only touched once it has delivered.
                throw ChainLoader.NO_RESULT;
            }

            @Override
            public Void onFallbackDelivered(Void ignore, ChainLoaderResultSource source) throws ChainLoaderException
            {
                // The stored image row is removed only after the fallback succeeds, and the result
                // then goes on through the base class's fallback handling.
                ProfileImageModel.delete(user, UserDB.INSTANCE.getDBSession(user));
                return super.onFallbackDelivered(ignore, source);
            }
        };
    }

    @Override
    public Loader<ChainResult<Bitmap>> getProfileImage(final User user)
    {
        // Passing the account id as the image id makes this the own-image case, which both reads
        // from and saves into the table.
        return getProfileImage(user, user.getAccountID());
    }

    @Override
    public Loader<ChainResult<UserProfile>> getUserProfile(final User user)
    {
        return new DatabaseAsyncChainLoader<UserProfile>(m_Context, m_Fallback.getUserProfile(user))
        {
            @Override
            public UserProfile doLoad() throws ChainLoaderException
            {
                // When cached reads are off, the fallback always answers, and onFallbackDelivered
                // still refreshes the stored row with its result.
                if (!m_AllowReadCached)
                {
                    throw ChainLoader.NO_RESULT;
                }
                DaoSession session = UserDB.INSTANCE.getDBSession(user);
                // The lookup is keyed on the user id string, and unique() expects at most one
                // profile row for that user.
                ProfileModel model = session.getProfileModelDao().queryBuilder().where(ProfileModelDao.Properties.UserId.eq(user.getUserID().toString())).build().unique();
                if (model == null)
                {
                    throw ChainLoader.NO_RESULT;
                }

                AppLog.logDebug(TAG, "We got the profile from the db");
                return model.getProfile();
            }

            @Override
            public UserProfile onFallbackDelivered(UserProfile userProfile, ChainLoaderResultSource source) throws ChainLoaderException
            {
                AppLog.logDebug(TAG, "Saving the profile from rest");
                // The profile is returned as read back from the newly inserted model rather than
                // as the object the fallback handed in.
                ProfileModel profileModel = ProfileModel.createAndInsert(userProfile, user, UserDB.INSTANCE.getDBSession(user));
                return profileModel.getProfile();
            }
        };
    }

    @Override
    public Loader<ChainResult<Void>> setProfileImage(final Bitmap profileImage, final User user)
    {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.setProfileImage(profileImage, user))
        {
            @Override
            public Void doLoad() throws ChainLoaderException
            {
                // Setting an image is never satisfied locally, so the fallback must accept the
                // upload before anything is stored.
                throw ChainLoader.NO_RESULT;
            }

            @Override
            public Void onFallbackDelivered(Void fallbackResult, ChainLoaderResultSource source) throws ChainLoaderException
            {
                AppLog.logDebug(TAG, "Saving the profile image");
                // The image is cached only after the fallback has accepted it, so a failed upload
                // leaves the previous row in place.
                ProfileImageModel.createAndInsert(profileImage, user, UserDB.INSTANCE.getDBSession(user));
                return null;
            }
        };
    }

    @Override
    public Loader<ChainResult<Void>> setUserProfile(final UserProfile userProfile, final User user)
    {
        return new DatabaseAsyncChainLoader<Void>(m_Context, m_Fallback.setUserProfile(userProfile, user))
        {
            @Override
            public Void doLoad() throws ChainLoaderException
            {
                // As with the image, the profile write always goes to the fallback first.
                throw ChainLoader.NO_RESULT;
            }

            @Override
            public Void onFallbackDelivered(Void fallbackResult, ChainLoaderResultSource source) throws ChainLoaderException
            {
                ProfileModel.createAndInsert(userProfile, user, UserDB.INSTANCE.getDBSession(user));
                return null;
            }
        };
    }

    @Override
    public Loader<ChainResult<Bitmap>> getProfileImage(final User user, UUID imageId)
    {
        // The table keeps only the user's own image, so another id's image is neither read from
        // nor stored in it.
        final boolean ownImage = Objects.equals(imageId, user.getAccountID());
        return new DatabaseAsyncChainLoader<Bitmap>(m_Context, m_Fallback.getProfileImage(user, imageId))
        {
            @Override
            public Bitmap doLoad() throws ChainLoaderException
            {
                // Another account's image is never read locally, because the query below matches
                // on the user's own id and ignores imageId.
                if (!m_AllowReadCached || !ownImage)
                {
                    throw ChainLoader.NO_RESULT;
                }
                DaoSession session = UserDB.INSTANCE.getDBSession(user);
                // Matching on the user id rather than imageId is correct only in the own-image
                // case that the guard above allows through.
                ProfileImageModel model = session.getProfileImageModelDao().queryBuilder().where(ProfileImageModelDao.Properties.UserId.eq(user.getUserID().toString())).build().unique();
                if (model == null)
                {
                    throw ChainLoader.NO_RESULT;
                }

                AppLog.logDebug(TAG, "We got the profile image from the db");
                return model.getImage();
            }

            @Override
            public Bitmap onFallbackDelivered(Bitmap profileBitmap, ChainLoaderResultSource source) throws ChainLoaderException
            {
                // Images for any other id pass through unchanged and are not cached, so they
                // cannot overwrite the user's own stored image.
                if (!ownImage)
                {
                    return profileBitmap;
                }
                AppLog.logDebug(TAG, "Saving the profile image from rest");
                ProfileImageModel imageModel = ProfileImageModel.createAndInsert(profileBitmap, user, UserDB.INSTANCE.getDBSession(user));
                // The bitmap is returned from the stored model, so callers receive what the table
                // now holds.
                return imageModel.getImage();
            }
        };
    }
}
