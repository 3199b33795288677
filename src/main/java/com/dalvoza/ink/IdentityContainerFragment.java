/*
 * Hosts the identity screen. One child area swaps between a read-only view fragment and an edit
 * fragment, and a second child area holds privacy settings; all three are fed from one
 * UserProfile. The profile is loaded through a loader when the view is first created. A copy is
 * kept in mSavedUserProfile as a baseline, and unsaved differences from it are sent silently when
 * the fragment is removed. The edit fragment calls back here for photo capture or picking,
 * cropping, contact import and name changes. These run through startActivityForResult request
 * codes handled in onActivityResult, with m_PicUri carrying the image file between launch and
 * result.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.core.content.FileProvider;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dalvoza.bizobj.Signature;
import com.dalvoza.bizobj.TempUserProfile;
import com.dalvoza.core.data.user.User;
import com.dalvoza.bizobj.UserProfile;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.ProfilePhotoUtil;
import com.dalvoza.dataaccess.ProfileManager;
import com.dalvoza.dataaccess.SettingsManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.utils.DSLog;
import com.dalvoza.ink.utils.DSUiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Contains {@link ViewIdentityFragment} and {@link EditIdentityFragment},
 * swapping between them as appropriate.
 */
public class IdentityContainerFragment extends DSFragment<IdentityContainerFragment.IIdContainer>
        implements EditIdentityFragment.IEditIdentity,
        ViewIdentityFragment.IViewIdentity,
        PrivacySettingsFragment.IPrivacy,
        DSActivity.IContactsAccess {
    /**
     * TAG also prefixes the saved-state keys below, so renaming the class changes those keys and
     * earlier saved state would no longer be found.
     */
    public static final String TAG = IdentityContainerFragment.class.getSimpleName();

    /**
     * Loader ids passed to startOrResumeLoader and mapped to callbacks in getLoaderCallbacks; they
     * belong to this fragment's loader manager.
     */
    public static final int LOADER_GET_USER_PROFILE = 0;
    public static final int LOADER_SET_USER_PROFILE = 1;
    /**
     * Used only from onDestroy while the fragment is being removed; unlike LOADER_SET_USER_PROFILE
     * it shows no progress wrapper and no error toast.
     */
    public static final int LOADER_SET_USER_PROFILE_SILENTLY = 2;
    private static final String EXTRA_USER_PROFILE = TAG + ".userProfile";
    private static final String EXTRA_SAVED_USER_PROFILE = TAG + ".savedUserProfile";
    /**
     * Holds name text typed into the name-change dialog, so it survives recreation while the
     * dialog is open.
     */
    private static final String EXTRA_EDIT_TEXT_NEW_NAME = TAG + ".savedEditTextNewName";
    /**
     * Argument key under which newInstance stores the User and onCreate reads it back.
     */
    private static final String PARAM_USER = "user";
    /**
     * Id on the activity's loader manager, not this fragment's, so it shares the number 0 with
     * LOADER_GET_USER_PROFILE without naming the same loader.
     */
    private static final int CHANGE_NAME_LOADER = 0;
    private ScrollView m_ScrollView;
    private AlertDialog.Builder m_NameChangeDialogBuilder;
    private AlertDialog m_NameChangeDialog;
    private EditText m_NewNameEditText;
    /**
     * Name text restored from saved state; it waits here until showDialogForNameChange puts it
     * into the edit field and clears it.
     */
    private String m_NewName;
    /**
     * File Uri shared between launching the camera, picker or crop activity and reading the result
     * in onActivityResult, so it must be set before any launch and is kept across recreation.
     */
    private Uri m_PicUri;
    /**
     * Baseline copy of the last loaded or saved profile; onDestroy compares it with mUserProfile
     * to decide whether a silent save is needed.
     */
    private UserProfile mSavedUserProfile;
    /**
     * True from the moment a save loader is created until its result arrives, on success or
     * failure.
     */
    private boolean mSavingProfile;
    /**
     * The child currently placed in the main container; onBackPressed forwards the press only
     * while this is the edit fragment.
     */
    private Fragment mCurrentFragment;
    private ViewIdentityFragment mView;
    private EditIdentityFragment mEdit;
    /**
     * Working profile that edits, privacy changes and saves act on.
     */
    private UserProfile mUserProfile;
    private PrivacySettingsFragment mPrivacy;
    /**
     * User from the fragment arguments; name changes are written into it and pushed to the
     * application as the current user.
     */
    private User mUser;

    /**
     * Creates {@link IdentityContainerFragment} with needed parameters.
     * @param user {@link User}
     * @return initialized {@link IdentityContainerFragment}
     */
    public static IdentityContainerFragment newInstance(User user) {
        // The User travels in the arguments bundle, so the framework can rebuild the fragment with
        // it after recreation.
        IdentityContainerFragment icf = new IdentityContainerFragment();

        Bundle args = new Bundle();
        args.putParcelable(PARAM_USER, user);
        icf.setArguments(args);

        return icf;
    }

    /**
     * Constructor
     */
    public IdentityContainerFragment() {
        // Hands the IIdContainer type to the base class; the host is later reached through
        // getInterface() for silent saves and profile-image updates.
        super(IIdContainer.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments from newInstance; a fragment built with the bare constructor has null
        // arguments, and this line would throw.
        mUser = getArguments().getParcelable(PARAM_USER);

        // Both profiles are restored together, so the unsaved-change comparison in onDestroy still
        // works after recreation.
        if (savedInstanceState != null) {
            mUserProfile = savedInstanceState.getParcelable(EXTRA_USER_PROFILE);
            mSavedUserProfile = savedInstanceState.getParcelable(EXTRA_SAVED_USER_PROFILE);
            m_NewName = savedInstanceState.getString(EXTRA_EDIT_TEXT_NEW_NAME);
        }

        // On first creation mView and mEdit are still null here, so the override below only
        // reaches the base call.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated rather than in onCreate.
        outState.putParcelable("picUri", m_PicUri);
        outState.putParcelable(EXTRA_USER_PROFILE, mUserProfile);
        outState.putParcelable(EXTRA_SAVED_USER_PROFILE, mSavedUserProfile);
        // if the User is presented with a dialog to enter the new name change
        if (m_NewNameEditText != null &&
            m_NewNameEditText.getText() != null &&
            m_NewNameEditText.getText().toString() != null &&
            !m_NewNameEditText.getText().toString().trim().equals("")) {
            outState.putString(EXTRA_EDIT_TEXT_NEW_NAME, m_NewNameEditText.getText().toString().trim());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here so that a camera or crop result arriving after recreation can still
            // find the file.
            m_PicUri = savedInstanceState.getParcelable("picUri");
        }

        // Fields are lost on recreation, so the edit fragment is found again by its tag; the view
        // fragment is found again in onViewCreated.
        if (mEdit == null) {
            mEdit = (EditIdentityFragment) getChildFragmentManager().findFragmentByTag(EditIdentityFragment.TAG);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.identity_container, container, false);
        m_ScrollView = view.findViewById(R.id.identity_container_scrollview);
        // The profile is loaded only on first creation; after recreation the profiles come from
        // saved state in onCreate.
        if (savedInstanceState == null) {
            startOrResumeLoader(LOADER_GET_USER_PROFILE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // One transaction places both children so they are committed together.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // An existing view fragment is reused by tag. A new one gets only the user; its profile
        // arrives later through showUserProfile.
        mView = (ViewIdentityFragment) fm.findFragmentByTag("ViewIdentityFragment");
        if (mView == null) {
            mView = ViewIdentityFragment.newInstance(mUser);
        }
        // Only an empty container is filled, so after recreation whichever child was restored
        // there (view or edit) stays in place.
        if (fm.findFragmentById(R.id.identity_container) == null) {
            ft.replace(R.id.identity_container, mView, "ViewIdentityFragment");
            mCurrentFragment = mView;
        }

        // Unlike the view fragment, the privacy fragment is found by container id rather than by
        // tag.
        mPrivacy = (PrivacySettingsFragment) fm.findFragmentById(R.id.identity_container_privacy_settings);
        if (mPrivacy == null) {
            mPrivacy = PrivacySettingsFragment.newInstance();
        }
        if (fm.findFragmentById(R.id.identity_container_privacy_settings) == null) {
            ft.replace(R.id.identity_container_privacy_settings, mPrivacy, PrivacySettingsFragment.TAG);
        }
        ft.commit();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed so it is not left showing after the fragment is gone; the
        // builder and dialog references are then dropped.
        if (m_NameChangeDialog != null) {
            m_NameChangeDialog.dismiss();
        }

        m_NameChangeDialogBuilder = null;
        m_NameChangeDialog = null;

        // Save unsaved profile changes silently when the fragment is being removed
        if (mSavedUserProfile != null && mUserProfile != null &&
                !mSavedUserProfile.equals(mUserProfile)) {
            LoaderManager.LoaderCallbacks lc = getLoaderCallbacks(LOADER_SET_USER_PROFILE_SILENTLY);
            if (isRemoving() && lc != null) {
                getInterface().saveUserProfile(this, lc, LOADER_SET_USER_PROFILE_SILENTLY);
            }
        }
        // The name-change loader lives on the activity's loader manager, so it would outlast this
        // fragment; it is abandoned here if it is still started.
        Loader<Object> nameLoader = getActivity().getSupportLoaderManager().
                getLoader(CHANGE_NAME_LOADER);
        if (nameLoader != null && nameLoader.isStarted())
            getActivity().getSupportLoaderManager().
                getLoader(CHANGE_NAME_LOADER).abandon();
        super.onDestroy();
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id) {
        switch (id) {
            case LOADER_GET_USER_PROFILE:
                // Offline, placeholder profiles are created so that later comparisons and edits
                // have non-null objects. The loader is still returned, with its second argument
                // set to true.
                boolean connected = ((DSApplication) getActivity().getApplication()).isConnected();
                if (!connected) {
                    if (mUserProfile == null) {
                        mUserProfile = new TempUserProfile();
                    }
                    if (mSavedUserProfile == null) {
                        // The baseline is built from the working profile, so the two start equal
                        // and onDestroy finds no difference unless an edit follows.
                        mSavedUserProfile = new TempUserProfile(mUserProfile);
                    }
                    Toast.makeText(getActivity(),
                            getString(R.string.General_Error_UnableToCommunicateWithServer), Toast.LENGTH_SHORT).show();
                }
                return new ProfileManager.GetUserProfile(mUser, !connected) {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<UserProfile>> loader, ChainResult<UserProfile> result) {
                        try {
                            // result.get() throws ChainLoaderException on failure, leaving the
                            // profiles as they were (placeholders or restored values) and showing
                            // nothing new.
                            mUserProfile = result.get();
                            mSavedUserProfile = new TempUserProfile(mUserProfile); // make copy to compare against when done
                            showUserProfile(mUserProfile);
                        } catch (ChainLoaderException e) {
                            e.printStackTrace();
                        } finally {
                            // Destroying the loader after each result means a later start with
                            // this id runs a fresh load instead of redelivering the old result.
                            getLoaderManager().destroyLoader(LOADER_GET_USER_PROFILE);
                        }
                    }
                };
            case LOADER_SET_USER_PROFILE:
                // If a save is already running, the user also sees the unable-to-communicate
                // toast, and null is returned through the break.
                boolean isConnected = ((DSApplication) getActivity().getApplication()).isConnected();
                // mSavingProfile blocks a second save while one is running. It is cleared when the
                // save finishes, whether it succeeds or fails.
                if (isConnected && !mSavingProfile) {
                    mSavingProfile = true;
                    return wrapLoaderDialog(LOADER_SET_USER_PROFILE, getString(R.string.Identity_saving_profile),
                        new ProfileManager.SetUserProfile(mUser, mUserProfile, false) {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> result) {
                                try {
                                    //noinspection unused
                                    Void v = result.get();
                                    DSLog.d(IdentityContainerFragment.TAG, "User Profile saved!!");
                                    // Success makes the current profile the new baseline, so
                                    // onDestroy sees nothing left to save.
                                    saveUserProfileFinished();
                                } catch (ChainLoaderException e) {
                                    // On failure the baseline is unchanged, so the unsaved
                                    // difference remains and can still be sent silently when the
                                    // fragment is removed.
                                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                } finally {
                                    // Cleared in finally, so a failed save does not block every
                                    // later save.
                                    mSavingProfile = false;
                                    getLoaderManager().destroyLoader(LOADER_SET_USER_PROFILE);
                                }
                            }
                        });
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.General_Error_UnableToCommunicateWithServer), Toast.LENGTH_SHORT).show();
                }
                break;
            case LOADER_SET_USER_PROFILE_SILENTLY:
                // Offline, null is returned, and onDestroy then skips the silent save; failures
                // are only printed.
                isConnected = ((DSApplication) getActivity().getApplication()).isConnected();
                if (isConnected) {
                    return new ProfileManager.SetUserProfile(mUser, mUserProfile, false) {
                        @Override
                        public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> result) {
                            try {
                                //noinspection unused
                                Void v = result.get();
                            } catch (ChainLoaderException e) {
                                e.printStackTrace();
                            } finally {
                                getLoaderManager().destroyLoader(LOADER_SET_USER_PROFILE_SILENTLY);
                            }
                        }
                    };
                }
                break;
        }
        return null;
    }

    public void onBackPressed() {
        // Back presses reach the edit fragment only while it is the current child; otherwise this
        // method does nothing.
        if (mCurrentFragment != null && mEdit != null && mCurrentFragment == mEdit) {
            mEdit.onBackPressed();
        }
    }

    public void updateProfileImage() {
        if (mView != null) {
            mView.fetchProfileImage();
        }
    }

    private void resetScrollViewPositionToStart() {
        if (m_ScrollView != null) {
            // Used on every swap between the view and edit children, so the new child starts
            // scrolled to the top.
            m_ScrollView.smoothScrollTo(0, 0);
        }
    }

    private void saveUserProfileFinished() {
        // This assigns the same object, not a copy, so the baseline and working profile compare
        // equal until mUserProfile is given a new object.
        mSavedUserProfile = mUserProfile;

        if (mEdit != null) {
            mEdit.saveUserProfileFinished();
        }
    }

    private void showUserProfile(UserProfile userProfile) {
        // Each child is updated only if it exists; a child created later gets its data through its
        // factory or through updateInfo.
        if (mView != null) {
            mView.setUserProfile(userProfile);
        }
        if (mEdit != null) {
            mEdit.setUserProfile(userProfile);
        }
        if (mPrivacy != null) {
            mPrivacy.setPrivacySettings(userProfile);
        }
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
        // Passes the flag on to both children, so their menu items follow this fragment's setting.
        if (mView != null) {
            mView.setHasOptionsMenu(hasMenu);
        }
        if (mEdit != null) {
            mEdit.setHasOptionsMenu(hasMenu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item is forwarded to whichever child is in the main container; the result is
        // false when the container is empty.
        DSFragment<?> sf =
            (DSFragment<?>) getChildFragmentManager().findFragmentById(R.id.identity_container);
        return sf != null && sf.onOptionsItemSelected(item);
    }

    @Override
    public void swapToEdit(UserProfile userProfile, Bitmap profileImage, Signature signature) {
        // This may have changed the User Name inside the UserProfile, so ensure
        // to update the User inside the Application
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("identity", "edit", null, null);
        updateUserName(userProfile);
        resetScrollViewPositionToStart();

        // A new edit fragment is built on each swap, seeded with the data passed from the view
        // fragment, and it replaces whatever is in the container.
        mEdit = EditIdentityFragment.newInstance(userProfile, profileImage, signature, mUser);
        getChildFragmentManager().beginTransaction()
            .replace(R.id.identity_container, mEdit, EditIdentityFragment.TAG)
            .commit();

        mCurrentFragment = mEdit;
    }

    private void updateUserName(UserProfile userProfile) {
        // Only a non-null name is copied; otherwise mUser and the application's current user are
        // left as they are.
        if (userProfile != null &&
            userProfile.getUserDetails() != null &&
            userProfile.getUserDetails().getUserName() != null) {
            mUser.setUserName(userProfile.getUserDetails().getUserName());
            ((DSApplication) getActivity().getApplication()).setCurrentUser(mUser);
        }
    }

    /**
     * The edit fragment is done with its editing.
     *  @param eif {@link EditIdentityFragment} - our instance of the edit fragment.
     * @param sig {@link Signature} - The signature item sent needed to be set in the
     *                                    {@link ViewIdentityFragment}
     * @param profileImage {@link Bitmap} - The image that was sent away to be
     *                                    saved and needs to be reflected on the
     *                                    {@link ViewIdentityFragment} screen as well.
     * @param cancelPressed boolean - true if cancel was pressed; false if done was pressed
     */
    @Override
    public void doneEditing(EditIdentityFragment eif, Signature sig, Bitmap profileImage, final boolean cancelPressed) {
        // The later steps need both the activity and the host, so the method returns early when
        // either is missing.
        if (getActivity() == null || getInterface() == null) {
            return;
        }
        // The name comes from the working profile, not from arguments of this call.
        updateUserName(mUserProfile);

        // The host receives the image on both done and cancel.
        getInterface().updateUserProfileImage(this, mUser, profileImage);

        // The view fragment is looked up by tag again after the earlier replace. A fresh one is
        // built with the full data; an existing one is updated in place.
        mView = (ViewIdentityFragment) getChildFragmentManager().findFragmentByTag("ViewIdentityFragment");
        //set all the needed information in the View fragment...
        if (mView == null) {
            mView = ViewIdentityFragment.newInstance(mUser, mUserProfile, sig, profileImage);
        } else {
            mView.updateInfo(mUserProfile, sig, profileImage);
        }

        // The privacy child is re-fed with the working profile before the view fragment returns.
        updatePrivacySettings();
        resetScrollViewPositionToStart();

        getChildFragmentManager().beginTransaction()
            .replace(R.id.identity_container, mView, "ViewIdentityFragment")
            .commit();

        mCurrentFragment = mView;

        //
        //  At this point we want to bubble this back down to the actual main container
        //
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final Activity parent = getActivity();
                if (parent != null &&
                    parent instanceof HomeActivity) {
                    ((HomeActivity) parent).onClose(cancelPressed);
                }
            }
        });
    }

    /**
     * perform cropping of the data we just got back from the camera
     *
     * @param dataUri - data returned by camera
     * @param requestCode - request code (e.g. got it from camera)
     */
    public void performCrop(Uri dataUri, int requestCode) {
        // The request code chooses both the crop variant and where the result returns: 5 for the
        // profile image, 11 for a signature, 12 for initials. Only 11 passes the extra values 256
        // and 140. The crop output goes to m_PicUri, which must already be set.
        Intent cropIntent;

        if (requestCode == 11) {
            cropIntent = ProfilePhotoUtil.getCropIntent(getActivity(), dataUri, m_PicUri, 256, 140);
        } else {
            cropIntent = ProfilePhotoUtil.getCropIntent(getActivity(), dataUri, m_PicUri);
        }

        if (cropIntent != null) {
            startActivityForResult(cropIntent, requestCode);
        } else {
            ProfilePhotoUtil.showCropError(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Created on the calling thread, so the posted work below runs on that thread after this
        // callback returns.
        final Handler handler = new Handler();
        switch (requestCode) {
            // Result of the chooser from takeOrChooseProfilePicture. A picked image arrives as
            // data with a Uri, is copied into m_PicUri and cropped from its source Uri. A camera
            // capture writes straight to m_PicUri with no data Uri, so that file is rotated and
            // cropped. Both crops return to 5.
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        // crop - the return from this will be to request code 5
                        if (ProfilePhotoUtil
                            .copyUriData(getActivity(), data.getData(), m_PicUri)) {
                            performCrop(data.getData(), 5);
                        } else {
                            Toast
                                .makeText(getActivity(), R.string.Error_UnableToReadData, Toast.LENGTH_SHORT)
                                .show();
                        }
                    } else {
                        // request OK but no data came in; use the camera output file
                        if (ProfilePhotoUtil
                            .rotateBitmapOrientation(m_PicUri, getActivity())) {
                            performCrop(m_PicUri, 5);
                        } else {
                            Toast
                                .makeText(getActivity(), R.string.Error_UnableToReadData, Toast.LENGTH_SHORT)
                                .show();
                        }
                    }

                }
                // Runs for every result code, including cancel; any Throwable from the revoke is
                // swallowed so it cannot break result handling.
                try {
                    // No longer need to allow access to the file once done
                    getActivity().revokeUriPermission(m_PicUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                catch (Throwable ignored) {
                }
                break;
            // Crop result for the profile image. The cropped file at m_PicUri is decoded into a
            // Bitmap and shown by the edit fragment. Nothing happens when data is null, and the
            // descriptor is closed in finally.
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    //crop done
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (data != null) {
                                ParcelFileDescriptor parcelFileDescriptor;
                                try {
                                    parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(m_PicUri, "r");
                                    if(parcelFileDescriptor != null) {
                                        try {
                                            mEdit.showUserProfileImage(BitmapFactory
                                                    .decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor()));
                                        } finally {
                                            parcelFileDescriptor.close();
                                        }
                                    }
                                } catch (FileNotFoundException e) {
                                    Toast.makeText(getActivity(), R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                break;
            // The picked contact Intent is handed unchanged to the edit fragment.
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mEdit.displayImportContact(data);
                        }
                    });
                }
                break;
            // Signature photo from startSignatureCapture; it is rotated, then cropped with result
            // code 11.
            case 8:
                if (resultCode == Activity.RESULT_OK) {
                    //crop
                    if (ProfilePhotoUtil.rotateBitmapOrientation(m_PicUri, getActivity())) {
                        performCrop(m_PicUri, 11);
                    } else {
                        Toast
                            .makeText(getActivity(), R.string.Error_UnableToReadData, Toast.LENGTH_SHORT)
                            .show();
                    }
                }
                try {
                    // No longer need to allow access to the file once done
                    getActivity().revokeUriPermission(m_PicUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                catch (Throwable ignored) {
                }
                break;
            // Initials photo from startSignatureCapture; it is rotated, then cropped with result
            // code 12, which uses the crop without extra values.
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    //crop
                    if (ProfilePhotoUtil.rotateBitmapOrientation(m_PicUri, getActivity())) {
                        performCrop(m_PicUri, 12);
                    } else {
                        Toast.makeText(getActivity(),
                                R.string.Error_UnableToReadData,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                try {
                    // No longer need to allow access to the file once done
                    getActivity().revokeUriPermission(m_PicUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                catch (Throwable ignored) {
                }
                break;
            // Crop result for a signature; same decoding as case 5, but the bitmap goes to
            // captureFinished tagged SIGNATURE.
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    //crop done
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ParcelFileDescriptor parcelFileDescriptor;
                            if (data != null) {
                                try {
                                    parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(m_PicUri, "r");
                                    if(parcelFileDescriptor != null) {
                                        try {
                                            mEdit.captureFinished(BitmapFactory
                                                    .decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor()),
                                                SignatureType.SIGNATURE);
                                        } finally {
                                            parcelFileDescriptor.close();
                                        }
                                    }
                                } catch (FileNotFoundException e) {
                                    Toast.makeText(getActivity(), R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                break;
            // Crop result for initials; decoded the same way and tagged INITIALS.
            case 12:
                if (resultCode == Activity.RESULT_OK) {
                    //crop done
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ParcelFileDescriptor parcelFileDescriptor;
                            if (data != null) {
                                try {
                                    parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(m_PicUri, "r");
                                    if(parcelFileDescriptor != null) {
                                        try {
                                            mEdit.captureFinished(BitmapFactory
                                                    .decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor()),
                                                SignatureType.INITIALS);
                                        } finally {
                                            parcelFileDescriptor.close();
                                        }
                                    }
                                } catch (FileNotFoundException e) {
                                    Toast.makeText(getActivity(), R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                break;
            // Codes not listed above are left to the base class.
            default:
                DSLog.d(TAG, "In the super");
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void takeOrChooseProfilePicture(EditIdentityFragment eif) {
        DSLog.d(TAG, "Change profile image clicked");
        hideKeyboard();
        String mimeType = "image/*";

        ArrayList<Intent> intents = new ArrayList<>();

        try {
            Activity activity = getActivity();
            // m_PicUri is set even when the camera is not offered, because case 4 copies a picked
            // image into this same file.
            File createdFile = ((DSApplication) getActivity().getApplication()).createTempFile("DSI", ".jpg");
            // The capture or picked image goes to a FileProvider URI. The same URI is later read in
            // onActivityResult and revoked there.
            m_PicUri =
                    FileProvider.getUriForFile(getActivity(),
                            "com.dalvoza.ink.fileprovider", createdFile);
            if ((activity instanceof DSActivity) &&
                ((DSActivity) activity).isCameraPermissionAlreadyGranted()) {
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                System.currentTimeMillis();
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_PicUri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Allow the camera app to read and write the output file
                getActivity().grantUriPermission(((DSActivity) getActivity()).getCameraPackageName(),
                    m_PicUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Make certain that a caller can take picture, otherwise our intent would fail
                if (captureIntent.resolveActivity(getActivity().getPackageManager()) == null) {
                    Toast.makeText(getActivity(),
                            getString(R.string.Restrictions_cannot_find_Camera),
                            Toast.LENGTH_LONG).show();
                } else {
                    intents.add(captureIntent);
                }
            }
        }
        catch(IOException e)
        {
            ((DSActivity) getActivity()).
                showErrorDialog("IO exception error", e.getMessage());
        }
        catch (Throwable ignored)
        {

        }

        //reduce duplication IF multiple intents come back with the same component
        // name
        HashMap<String,ResolveInfo> activities = new HashMap<>();
        // Keyed by activity class name, so the last ResolveInfo for each name is kept and repeated
        // entries collapse into one.
        PackageManager pm = getActivity().getPackageManager();
        for (ResolveInfo ri : pm.queryIntentActivities(new Intent(Intent.ACTION_GET_CONTENT).
                addCategory(Intent.CATEGORY_OPENABLE).
                setType(mimeType), 0)) {
            activities.put  (ri.activityInfo.name, ri);
        }

        for (ResolveInfo ri : activities.values())
            intents.add (new Intent()
                    .setClassName(ri.activityInfo.packageName, ri.activityInfo.name)
                        .setAction(Intent.ACTION_GET_CONTENT)
                            .addCategory(Intent.CATEGORY_OPENABLE)
                                .setType(mimeType));

        // The first intent becomes the chooser's main intent and the rest become initial intents.
        // For example, camera plus two pickers gives the camera as main and two extras. An empty
        // list falls back to a plain GET_CONTENT for images.
        Intent chooserIntent = Intent.createChooser(intents.isEmpty() ? new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType(mimeType) : intents.remove(0), getString(R.string.Identity_photo_chooser_title));
        // remove(0) has already run in the line above, so the main intent is not repeated in this
        // array.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Intent[intents.size()]));

        startActivityForResult(chooserIntent, 4);
    }

    @Override
    public void startImportContacts(EditIdentityFragment eif) {
        hideKeyboard();
        // The picker is launched only after the host reports back through contactsAccessGranted.
        requestContactsAccess();
    }

    @Override
    public void contactsAccessGranted(boolean granted) {
        // A refusal does nothing; a granted request opens the contact picker with result code 6.
        if (granted) {
            Intent myIntent = new Intent(Intent.ACTION_PICK,
                                    ContactsContract.Contacts.CONTENT_URI);
            myIntent.setType("vnd.android.cursor.dir/contact");
            // Make certain that if this isn't available, we won't crash trying to perform it
            if (myIntent.resolveActivity(getActivity().getPackageManager()) == null) {
                Toast.makeText(getActivity(),
                        getString(R.string.Restrictions_cannot_open_contacts),
                        Toast.LENGTH_LONG).show();
            } else {
                startActivityForResult(myIntent, 6);
            }
        }
    }

    private void requestContactsAccess() {
        Activity activity = getActivity();
        // Access is requested only from a DSActivity host; with any other host,
        // contactsAccessGranted is never called from here.
        if (activity != null &&
            activity instanceof DSActivity) {
            ((DSActivity) activity).requestContactsAccess(this);
        }
    }

    @Override
    public void startSignatureCapture(EditIdentityFragment eif, Uri cameraResult, SignatureType type) {
        // The camera writes into the Uri supplied by the edit fragment. It is stored in m_PicUri
        // so that cases 8 and 9 and the crops after them read the same file. SIGNATURE uses code
        // 8; any other type uses code 9.
        hideKeyboard();
        m_PicUri = cameraResult;
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        captureIntent
                .putExtra(MediaStore.EXTRA_OUTPUT, cameraResult)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Allow the camera app to read and write the output file
        getActivity().grantUriPermission(((DSActivity) getActivity()).getCameraPackageName(),
                m_PicUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Make certain that there is a intent that can be sent here before starting it (otherwise
        // this instance would crash.
        if (captureIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            Toast.makeText(getActivity(), getString(R.string.Restrictions_cannot_find_Camera), Toast.LENGTH_LONG).show();
        } else if (type == SignatureType.SIGNATURE) {
            startActivityForResult(captureIntent, 8);
        } else {
            startActivityForResult(captureIntent, 9);
        }
    }

    /**
     * Test whether the User re-entered their most-recent User Name when
     * asking to perform a name change.
     *
     * @return {@link boolean} - true if the user is entering the same name
     */
    private boolean didUserEnterSameNameAgain(String newName, UserProfile userProfile) {
        // An exact, case-sensitive match against the stored name; the caller passes trimmed text.
        // The result is false if any part is null.
        return (userProfile != null && userProfile.getUserDetails() != null &&
                userProfile.getUserDetails().getUserName() != null && newName != null &&
                newName.equals(userProfile.getUserDetails().getUserName()));
    }

    /**
     * Test whether the User Name entered during an attempt at name change is
     * invalid or the same as the current one, showing a message if so.
     *
     * @return {@link boolean} - true if the user name is not acceptable
     */
    private boolean _invalidName(String newName, UserProfile userProfile) {
        // Emptiness and forbidden characters are checked before sameness; only the first failing
        // check shows its toast.
        boolean invalidName = false;
        if (isInvalidName(newName)) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.Identity_empty_name),
                    Toast.LENGTH_LONG).show();
            invalidName = true;
        } else if (didUserEnterSameNameAgain(newName, userProfile)) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.Identity_same_name),
                    Toast.LENGTH_LONG).show();
            invalidName = true;
        }
        return invalidName;
    }

    /** Hides the soft keyboard of the hosting activity. */
    private void hideKeyboard() {
        DSUiUtils.hideKeyboard(getActivity());
    }

    /**
     * Perform a call to {@link SettingsManager.ChangeName}
     * to attempt a user Name change.
     * @param newName {@link String} - what the new name should be
     * @param userProfile {@link UserProfile} - the currently-active {@link UserProfile}
     */
    private void updateName(final String newName, final UserProfile userProfile) {
        // restartLoader on the activity's manager replaces any earlier name change still running
        // under the same id.
        getActivity().getSupportLoaderManager().restartLoader(CHANGE_NAME_LOADER, null, new SettingsManager.ChangeName(mUser, newName) {
            @Override
            public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> result) {
                try {
                    //noinspection unused
                    Void v = result.get();
                    DSAnalyticsUtil.getTrackerInstance(getActivity())
                        .sendEvent("name_change", "success", null, null);
                    //update the User inside the Main Application area as well
                    m_User.setUserName(newName);
                    ((DSApplication) getActivity().getApplication()).setCurrentUser(m_User);

                    Toast successToast =
                        Toast.makeText(getActivity(), getString(R.string.NameChange_NameChangeSuccessful), Toast.LENGTH_LONG);
                    successToast.show();

                    //update the TopDrawer display showing the new user's name.
                    mUser         = m_User;
                    // The view fragment gets the updated user so it shows the new name.
                    mView.setUser(mUser);

                    // The drawer header is refreshed only when hosted by a HomeActivity.
                    final Activity activity = getActivity();
                    if (activity != null &&
                        activity instanceof HomeActivity) {
                        ((HomeActivity) activity).setupDrawerHeaderContent();
                    }

                    // Ask the edit fragment to get a signature for the new name
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mEdit.newNameGetSignature(mUser);
                        }
                    });
                } catch (ChainLoaderException e) {
                    // On failure the message goes to an error dialog, and no local user or view
                    // state changes.
                    String error = e.getMessage();
                    DSAnalyticsUtil.getTrackerInstance(getActivity())
                            .sendEvent("name_change", "failure", null, null);
                    showErrorDialog(error, null);
                }
            }
        });
    }

    /**
     * Determine if a name is valid (we don't allow entering in html code like &#...)
     * @param name {@link String} - instance of the name to be tested.
     * @return {@link boolean} true - name is invalid
     */
    protected boolean isInvalidName(String name) {
        // Invalid means null, blank after trimming, or containing '<', '>', "&#" or an ampersand
        // followed by a double quote. For example, "Ann <b>" is invalid, while "Tom & Jerry"
        // passes because its '&' is followed by a space.
        return  name == null ||
                name.trim().equals("") ||
                name.toString().indexOf('<') != -1 ||
                name.toString().indexOf('>') != -1 ||
                name.toString().indexOf("&#") != -1 ||
                name.toString().indexOf("&\"") != -1;
    }

    private void resetEditNameDialogFlag() {
        // Called when the dialog is cancelled and when a name is accepted, so the edit fragment's
        // flag is cleared whichever way the dialog closes through its buttons.
        if (mEdit != null) {
            mEdit.setEditNameDialogFlag(false);
        }
    }

    /**
     * Create a dialog to contain an edit field, used to attempt a name change
     */
    private void showDialogForNameChange(final UserProfile userProfile) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View v = inflater.inflate(R.layout.custom_alert_dialog_single_editext, null, false);

        if (v != null) {
            m_NewNameEditText = v.findViewById(R.id.name_change_edit_text);
            if (m_NewNameEditText != null) {
                // Restored text pre-fills the field once and is then cleared, so a later dialog
                // starts empty.
                if (m_NewName != null) {
                    m_NewNameEditText.setText(m_NewName);
                    m_NewName = null;
                }
                m_NameChangeDialogBuilder =
                    new AlertDialog.Builder(getActivity(),
                        R.style.Widget_DocuSign_Dialog_Alert);

                m_NameChangeDialogBuilder.setView(v);

                // The positive button's real listener is set after the dialog is shown
                m_NameChangeDialogBuilder.setPositiveButton(getString(R.string.Common_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }
                );
                m_NameChangeDialogBuilder.setNegativeButton(getString(R.string.Common_Action_Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                hideKeyboard();
                                resetEditNameDialogFlag();
                                DSAnalyticsUtil.getTrackerInstance(getActivity())
                                    .sendEvent("name_change", "cancel", null, null);
                            }
                        }
                );
                // Not cancelable, so only the buttons close it, and the cancel path always clears
                // the edit fragment's flag.
                m_NameChangeDialogBuilder.setCancelable(false);
                m_NameChangeDialog = m_NameChangeDialogBuilder.create();
                DSUiUtils.setAnonymousAlertDialogWidth(getActivity(), m_NameChangeDialog);
                m_NameChangeDialog.show();
                // getButton returns the button only after show(), so this lookup must stay after
                // the show call.
                final Button positiveButton = m_NameChangeDialog.getButton(DialogInterface.BUTTON_POSITIVE);

                // Over-ride the normal OK button event so the dialog stays open
                // while the entered name is invalid
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                        // A missing text gives an empty string, which fails isInvalidName and
                        // keeps the dialog open.
                        String s =
                           m_NewNameEditText.getText() != null &&
                               m_NewNameEditText.getText().toString() != null ?
                                   m_NewNameEditText.getText().toString().trim() : "";
                        // An accepted name closes the dialog and starts the change; a rejected one
                        // leaves the dialog open behind the toast.
                        if(!_invalidName(s, userProfile)){
                            resetEditNameDialogFlag();
                            m_NameChangeDialog.dismiss();
                            updateName(s, userProfile);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void nameChange(EditIdentityFragment eif, UserProfile up) {
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("name_change", "start", null, null);
        hideKeyboard();
        showDialogForNameChange(up);
    }

    @Override
    public UserProfile getPrivacySettings(EditIdentityFragment eif, UserProfile userProfile) {
        // Relies on mPrivacy, which onViewCreated sets.
        return mPrivacy.getPrivacySettings(userProfile);
    }

    @Override
    public void saveUserProfile(UserProfile userProfile) {
        // mUserProfile is replaced even if the save loader is refused (offline or busy), so the
        // difference can still be saved silently in onDestroy.
        mUserProfile = userProfile;

        startOrResumeLoader(LOADER_SET_USER_PROFILE);
    }

    @Override
    public void setPrivacySettingsToggleable(Boolean isToggleable) {
        mPrivacy.setToggleable(isToggleable);
    }

    @Override
    public void updateProfileImage(EditIdentityFragment eif, Bitmap image) {
        hideKeyboard();
        getInterface().updateUserProfileImage(this, mUser, image);
    }

    @Override
    public void privacySettingsChanged(PrivacySettingsFragment psf) {
        // Before a profile exists, privacy changes are ignored; afterwards the working profile
        // takes the privacy values and the view fragment shows them.
        if (mUserProfile != null) {
            mUserProfile = mPrivacy.getPrivacySettings(mUserProfile);

            if (mView != null) {
                mView.setUserProfile(mUserProfile);
            }
        }
    }

    public void updatePrivacySettings() {
        if (mUserProfile != null && mPrivacy != null) {
            mPrivacy.setPrivacySettings(mUserProfile);
        }
    }

    /**
     * Outside interface
     */
    public interface IIdContainer {
        /**
         * The host must run the given callbacks under loaderId; here it is called only from
         * onDestroy for the silent save.
         */
        void saveUserProfile(IdentityContainerFragment icf, LoaderManager.LoaderCallbacks lcbs, int loaderId);
        /**
         * Called from doneEditing and updateProfileImage to pass a new profile image to the host.
         */
        void updateUserProfileImage(IdentityContainerFragment icf, User user, Bitmap image);
    }
}
