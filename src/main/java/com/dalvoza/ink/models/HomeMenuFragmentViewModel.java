/*
 * Supplies the home menu view with two streams: whether to show an upgrade button and the user's
 * profile picture. Setting a billing plan recomputes the upgrade flag. init starts the
 * profile-image loader, and setUser also runs init when the user changes and verification is
 * requested. The loader's callback pushes the bitmap, or null on failure, into the picture subject
 * and then destroys the loader. Both streams are BehaviorSubjects, so a subscriber gets the latest
 * value as soon as it subscribes.
 */
package com.dalvoza.ink.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.ResumableLoader;
import com.dalvoza.dataaccess.ProfileManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.Feature;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The {@link ViewModel} for the {@link com.dalvoza.ink.HomeMenuFragment}. It provides
 * the content that is displayed by the View
 */
public class HomeMenuFragmentViewModel extends UpgradableViewModel {

    private static final int LOADER_USER_PROFILE_IMAGE = 0;

    /**
     * Starts as false so the button stays hidden until a plan has been set.
     */
    private BehaviorSubject<Boolean> mShouldShowUpgradeButtonSubject =
            BehaviorSubject.create(false);
    /**
     * Starts as null, meaning no picture, until the loader reports.
     */
    private BehaviorSubject<Bitmap> mProfilePictureSubject = BehaviorSubject.create((Bitmap) null);

    public HomeMenuFragmentViewModel(
            Context context, ResumableLoader loader, Bundle inState, User user) {
        super(context, loader, inState, user);
    }

    public User getUser() {
        return mUser;
    }

    @Override
    public void setBillingPlan(BillingPlan plan) {
        super.setBillingPlan(plan);
        // Emits true only when the in-app upgrade feature is on and the plan lists at least one
        // Google Play successor plan; an empty successor list emits false. plan must be non-null
        // here.
        mShouldShowUpgradeButtonSubject.onNext(Feature.IN_APP_UPGRADE.on() &&
                !plan.getGooglePlaySuccessorPlanIds().isEmpty());
    }

    public void setProfilePicture(Bitmap img) {
        mProfilePictureSubject.onNext(img);
    }

    public void setUser(User user, boolean shouldVerify) {
        // A reload is needed when no user was set before or the new user is not equal to the old
        // one. The user is stored either way, but init runs only when shouldVerify is also true.
        boolean loadAll = mUser == null || !mUser.equals(user);
        mUser = user;
        if (loadAll && shouldVerify) {
            init();
        }
    }

    public Observable<Boolean> shouldShowUpgradeButtonObservable() {
        return mShouldShowUpgradeButtonSubject;
    }

    public Observable<Bitmap> profileImageObservable() {
        return mProfilePictureSubject;
    }

    @Override
    public void init() {
        super.init();
        // Starts or resumes the profile-image loader for the current mUser.
        this.startOrResumeLoader(LOADER_USER_PROFILE_IMAGE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(
            final int id, final LoaderManager loaderManager) {
        LoaderManager.LoaderCallbacks callback;
        switch (id) {
            case LOADER_USER_PROFILE_IMAGE:
                // The callback captures mUser as it is when the callbacks are created.
                callback =
                        new ProfileManager.GetUserProfileImage(mUser, true) {
                            @Override
                            public void onLoadFinished(
                                    Loader<ChainResult<Bitmap>> objLoader, ChainResult<Bitmap> popBitmapResult) {
                                try {
                                    Bitmap bitmap = popBitmapResult.get();
                                    setProfilePicture(bitmap);
                                } catch (ChainLoaderException ex) {
                                    // A failed load clears the picture to null instead of leaving
                                    // an older one in place.
                                    setProfilePicture(null);
                                } finally {
                                    // Runs on success and failure alike, so the next init starts a
                                    // new load instead of reusing a finished loader.
                                    loaderManager.destroyLoader(id);
                                }
                            }
                        };
                break;
            default:
                // Other ids go to the parent, which supplies callbacks for its own loaders.
                callback = super.getLoaderCallbacks(id, loaderManager);
        }
        return callback;
    }

}
