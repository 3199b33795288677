/*
 * Declares the profile calls, each returning a loader whose ChainResult carries a profile, a
 * bitmap or nothing, and adds four abstract loader callbacks that each wrap one of those calls.
 * Each callback keeps its arguments in final fields from construction. When createLoader is given
 * a DataAccessFactory, the callback picks the profile manager by its use-cache flag and forwards
 * the stored arguments to the matching method. The callbacks stay abstract, so callers subclass
 * them to handle the result.
 */
package com.dalvoza.dataaccess;

import android.graphics.Bitmap;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.UserProfile;
import com.dalvoza.core.data.user.User;
import com.dalvoza.forklift.ChainResult;

import java.util.UUID;

/**
 * The user's profile and profile image.
 */
public interface ProfileManager {

    Loader<ChainResult<Void>> deleteProfileImage(User user);

    Loader<ChainResult<Bitmap>> getProfileImage(User user);

    /**
     * Takes an image id as well as the user; the image callback below uses the form without an id.
     */
    Loader<ChainResult<Bitmap>> getProfileImage(User user, UUID imageId);

    Loader<ChainResult<UserProfile>> getUserProfile(User user);

    Loader<ChainResult<Void>> setProfileImage(Bitmap profileImage, User user);

    Loader<ChainResult<Void>> setUserProfile(UserProfile userProfile, User user);

    /** Loads the user's profile. */
    abstract class GetUserProfile extends DataAccessFactory.DAFLoaderCallback<UserProfile> {
        /**
         * The arguments are held unchanged until createLoader runs, so the loader is built from
         * the values given at construction.
         */
        private final User mCallUser;
        private final boolean mCallUseCache;

        public GetUserProfile(User user, boolean useCache) {
            mCallUser = user;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<UserProfile>> createLoader(DataAccessFactory factory) {
            return factory.profileManager(mCallUseCache).getUserProfile(mCallUser);
        }
    }

    /** Loads the user's profile image. */
    abstract class GetUserProfileImage extends DataAccessFactory.DAFLoaderCallback<Bitmap> {
        private final User mCallUser;
        private final boolean mCallUseCache;

        public GetUserProfileImage(User user, boolean useCache) {
            mCallUser = user;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<Bitmap>> createLoader(DataAccessFactory factory) {
            // Calls the one-argument getProfileImage, so the image is chosen from the user alone,
            // with no image id.
            return factory.profileManager(mCallUseCache).getProfileImage(mCallUser);
        }
    }

    /** Saves the user's profile. */
    abstract class SetUserProfile extends DataAccessFactory.DAFLoaderCallback<Void> {
        private final User mCallUser;
        private final UserProfile mCallUserProfile;
        private final boolean mCallUseCache;

        public SetUserProfile(User user, UserProfile userProfile, boolean useCache) {
            mCallUser = user;
            mCallUserProfile = userProfile;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<Void>> createLoader(DataAccessFactory factory) {
            // setUserProfile takes the profile before the user, while this constructor takes the
            // user first; the stored fields are matched by name, not by position.
            return factory.profileManager(mCallUseCache).setUserProfile(mCallUserProfile, mCallUser);
        }
    }

    /** Saves the user's profile image. */
    abstract class SetUserProfileImage extends DataAccessFactory.DAFLoaderCallback<Void> {
        private final Bitmap mCallImage;
        private final User mCallUser;
        private final boolean mCallUseCache;

        public SetUserProfileImage(Bitmap image, User user, boolean useCache) {
            mCallImage = image;
            mCallUser = user;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<Void>> createLoader(DataAccessFactory factory) {
            return factory.profileManager(mCallUseCache).setProfileImage(mCallImage, mCallUser);
        }
    }
}
