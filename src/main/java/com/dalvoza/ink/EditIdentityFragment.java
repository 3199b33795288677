/*
 * Edits the user's profile while keeping two copies of the photo and signature: the originals from
 * the arguments, which cancel hands back, and current ones, which new captures replace and a
 * finished save hands back. onCreate seeds state from the arguments and then from saved state, and
 * onCreateView binds the views and draws that state through showProfile and showImages.
 * readProfile builds the edited profile from the text fields, and both the name change and save go
 * through it. Save is two-step: save asks the host to store the profile, and the host's later
 * saveUserProfileFinished ends editing. Captured signatures and initials are kept in
 * mPendingCapture until the loader that getLoaderCallbacks builds stores them.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Address;
import com.dalvoza.bizobj.Signature;
import com.dalvoza.bizobj.TempUserProfile;
import com.dalvoza.bizobj.UserDetails;
import com.dalvoza.bizobj.UserProfile;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.SignatureManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.utils.DSLog;

import java.io.File;
import java.io.IOException;

/**
 * The profile editor that IdentityContainerFragment shows in place of ViewIdentityFragment: job
 * title, company, address and phone are edited in place; the name goes through the host's name
 * change; the photo, signature and initials are captured by the host and handed back here.
 * Done asks the host to save the profile (with its privacy settings) and, once the host reports the
 * save finished, hands the signature and photo back through doneEditing; cancel hands back what
 * was shown when editing began.
 */
public class EditIdentityFragment extends DSFragment<EditIdentityFragment.IEditIdentity> {
    public static final String TAG = EditIdentityFragment.class.getSimpleName();

    /**
     * Argument and state keys carry the class name as a prefix so they stay apart from other keys
     * in the same bundle.
     */
    private static final String PARAM_USER_PROFILE = TAG + ".userProfile";
    private static final String PARAM_PROFILE_IMAGE = TAG + ".profileImage";
    private static final String PARAM_SIGNATURE = TAG + ".signature";
    private static final String PARAM_USER = TAG + ".user";
    private static final String STATE_PROFILE_IMAGE = TAG + ".stateProfileImage";
    private static final String STATE_SIGNATURE = TAG + ".stateSignature";
    private static final String STATE_USER_PROFILE = TAG + ".stateUserProfile";
    /**
     * Loader ids that getLoaderCallbacks and captureFinished map to SignatureType.SIGNATURE and
     * SignatureType.INITIALS; any other id goes to the superclass.
     */
    private static final int LOADER_SAVE_SIGNATURE = 0;
    private static final int LOADER_SAVE_INITIALS = 1;

    public interface IEditIdentity {
        void doneEditing(EditIdentityFragment eif, Signature sig, Bitmap profileImage, boolean cancelPressed);

        void takeOrChooseProfilePicture(EditIdentityFragment eif);

        void startImportContacts(EditIdentityFragment eif);

        void startSignatureCapture(EditIdentityFragment eif, Uri cameraResult, SignatureType type);

        void nameChange(EditIdentityFragment eif, UserProfile up);

        /**
         * Returns the profile that is actually saved: save keeps the returned object as
         * mUserProfile and passes it to saveUserProfile.
         */
        UserProfile getPrivacySettings(EditIdentityFragment eif, UserProfile userProfile);

        void saveUserProfile(UserProfile userProfile);

        /**
         * Called with true in onResume and false in onPause, so the privacy settings can be
         * toggled only while this editor is resumed.
         */
        void setPrivacySettingsToggleable(Boolean isToggleable);

        void updateProfileImage(EditIdentityFragment eif, Bitmap image);
    }

    private User mUser;
    /**
     * May be set through setUserProfile before onCreate runs, in which case onCreate keeps it
     * instead of the argument.
     */
    private UserProfile mUserProfile;
    private Bitmap mProfileImage;
    private Signature mSignature;
    /**
     * Held only to be handed back by cancel; nothing in this class replaces them after onCreate.
     */
    private Bitmap mOriginalProfileImage;
    private Signature mOriginalSignature;
    /**
     * Bitmap awaiting storage by the signature loader; it is cleared only when that save succeeds,
     * so a failed save leaves it set.
     */
    private Bitmap mPendingCapture;
    private boolean mEditNameDialogShown;
    /**
     * True from save until saveUserProfileFinished, so repeated Done taps start only one save.
     */
    private boolean mSaving;

    /**
     * The view fields stay null until onCreateView runs; showProfile, showImages and
     * onSaveInstanceState check mName or mProfileImageView before touching them.
     */
    private TextView mName;
    private EditText mTitle;
    private EditText mCompany;
    private EditText mStreet1;
    private EditText mStreet2;
    private EditText mCity;
    private EditText mState;
    private EditText mZip;
    private EditText mCountry;
    private EditText mPhone;
    private ImageView mProfileImageView;
    private ImageView mSignatureView;
    private ImageView mInitialsView;

    public EditIdentityFragment() {
        super(IEditIdentity.class);
    }

    public static EditIdentityFragment newInstance(UserProfile userProfile, Bitmap profileImage, Signature signature, User user) {
        EditIdentityFragment fragment = new EditIdentityFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_USER_PROFILE, userProfile);
        args.putParcelable(PARAM_PROFILE_IMAGE, profileImage);
        args.putParcelable(PARAM_SIGNATURE, signature);
        args.putParcelable(PARAM_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are assumed to exist, as newInstance sets them; a fragment made through
        // the bare constructor fails here.
        Bundle args = getArguments();
        mUser = args.getParcelable(PARAM_USER);
        // A profile that the host's load handed over before this fragment was created is newer.
        if (mUserProfile == null) {
            mUserProfile = args.getParcelable(PARAM_USER_PROFILE);
        }
        mOriginalProfileImage = args.getParcelable(PARAM_PROFILE_IMAGE);
        mOriginalSignature = args.getParcelable(PARAM_SIGNATURE);
        // Current image and signature start out equal to the originals, so a cancel before any
        // capture hands back the same objects.
        mProfileImage = mOriginalProfileImage;
        mSignature = mOriginalSignature;

        if (savedInstanceState != null) {
            // After recreation the current image and signature come from saved state, which always
            // holds both keys, possibly as null, while the originals are read again from the
            // arguments.
            mProfileImage = savedInstanceState.getParcelable(STATE_PROFILE_IMAGE);
            mSignature = savedInstanceState.getParcelable(STATE_SIGNATURE);
            // The profile key is written only when the view existed, so without it the argument or
            // host-supplied profile stays.
            if (savedInstanceState.getParcelable(STATE_USER_PROFILE) != null) {
                mUserProfile = savedInstanceState.getParcelable(STATE_USER_PROFILE);
            }
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_identity, container, false);

        // The name is a TextView, not editable here: taps on its container send the change through
        // the host's nameChange.
        mName = v.findViewById(R.id.edit_identity_name_container_layout);
        mTitle = v.findViewById(R.id.identity_title_wrapper);
        mCompany = v.findViewById(R.id.identity_company_wrapper);
        mStreet1 = v.findViewById(R.id.identity_street1_wrapper);
        mStreet2 = v.findViewById(R.id.identity_street2_wrapper);
        mCity = v.findViewById(R.id.identity_city_wrapper);
        mState = v.findViewById(R.id.identity_state_wrapper);
        mZip = v.findViewById(R.id.identity_zipcode_wrapper);
        mCountry = v.findViewById(R.id.edit_identity_country_wrapper);
        mPhone = v.findViewById(R.id.identity_phone_wrapper);
        mProfileImageView = v.findViewById(R.id.edit_identity_profileImage);
        mSignatureView = v.findViewById(R.id.edit_identity_signature);
        mInitialsView = v.findViewById(R.id.edit_identity_initial);

        v.findViewById(R.id.edit_identity_name_container).setOnClickListener(view -> {
            // One name dialog at a time: the host clears the flag when its dialog closes.
            if (!mEditNameDialogShown) {
                mEditNameDialogShown = true;
                // The host gets the edited copy, so changes typed so far travel with the name
                // change.
                getInterface().nameChange(this, readProfile());
            }
        });
        v.findViewById(R.id.edit_identity_profileImage_touch_target)
                .setOnClickListener(view -> getInterface().takeOrChooseProfilePicture(this));
        v.findViewById(R.id.edit_identity_signature_touch_target)
                .setOnClickListener(view -> startCapture(SignatureType.SIGNATURE));
        v.findViewById(R.id.edit_identity_initials_touch_target)
                .setOnClickListener(view -> startCapture(SignatureType.INITIALS));

        showProfile();
        showImages();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        getInterface().setPrivacySettingsToggleable(true);
    }

    @Override
    public void onPause() {
        getInterface().setPrivacySettingsToggleable(false);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_PROFILE_IMAGE, mProfileImage);
        outState.putParcelable(STATE_SIGNATURE, mSignature);
        // readProfile needs the text fields, so without a view no profile is saved and onCreate
        // falls back to the argument.
        if (mName != null) {
            outState.putParcelable(STATE_USER_PROFILE, readProfile());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit_identity, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit_identity_menu_done) {
            save();
            return true;
        } else if (item.getItemId() == R.id.edit_identity_menu_import_contact) {
            getInterface().startImportContacts(this);
            return true;
        } else if (item.getItemId() == R.id.edit_identity_menu_cancel) {
            cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back leaves the editor as cancel does. */
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        // Passes the originals with cancelPressed true; mUserProfile is not handed back, and text
        // edits live only in readProfile's copies.
        getInterface().doneEditing(this, mOriginalSignature, mOriginalProfileImage, true);
    }

    private void save() {
        if (mSaving) {
            return;
        }
        mSaving = true;
        // The host's returned profile becomes mUserProfile, so later readProfile calls build on
        // what was saved.
        UserProfile profile = getInterface().getPrivacySettings(this, readProfile());
        mUserProfile = profile;
        getInterface().saveUserProfile(profile);
    }

    /** The host saved the profile: editing ends with what is shown now. */
    public void saveUserProfileFinished() {
        // A finish report with no save in flight is ignored, so it cannot close the editor.
        if (!mSaving) {
            return;
        }
        mSaving = false;
        Toast.makeText(getActivity(), R.string.Identity_Changes_Saved, Toast.LENGTH_SHORT).show();
        // Passes the current signature and photo, including any capture made during this edit,
        // with cancelPressed false.
        getInterface().doneEditing(this, mSignature, mProfileImage, false);
    }

    public void setUserProfile(UserProfile userProfile) {
        mUserProfile = userProfile;
        // showProfile returns early when the view is not yet created; onCreateView draws the
        // profile later.
        showProfile();
    }

    public void setEditNameDialogFlag(boolean shown) {
        // The host clears this when its name dialog closes, so the name container can open
        // another.
        mEditNameDialogShown = shown;
    }

    /** The host cropped a new photo: it is shown and handed to the host to store. */
    public void showUserProfileImage(Bitmap image) {
        mProfileImage = image;
        showImages();
        // The host is told right away, not at save; cancel still hands back mOriginalProfileImage.
        getInterface().updateProfileImage(this, image);
    }

    /**
     * The host picked a contact: its first postal address and phone number fill the address and
     * phone fields.
     */
    public void displayImportContact(Intent data) {
        if (data == null || data.getData() == null || getActivity() == null) {
            return;
        }
        String contactId = null;
        // First query maps the picked contact URI to its _ID; try-with-resources closes each
        // cursor, and a null cursor or empty result leaves contactId null.
        try (Cursor c = getActivity().getContentResolver().query(data.getData(),
                new String[]{ContactsContract.Contacts._ID}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                contactId = c.getString(0);
            }
        }
        if (contactId == null) {
            return;
        }
        // Only the first postal row for the contact is used; with no row, the address fields keep
        // their text.
        try (Cursor c = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                        ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                        ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                        ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                        ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY},
                ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?",
                new String[]{contactId}, null)) {
            if (c != null && c.moveToFirst()) {
                mStreet1.setText(c.getString(0));
                // STREET fills the first street line and the second is cleared so no old text
                // stays beside the new address.
                mStreet2.setText(null);
                mCity.setText(c.getString(1));
                mState.setText(c.getString(2));
                mZip.setText(c.getString(3));
                mCountry.setText(c.getString(4));
            }
        }
        try (Cursor c = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{contactId}, null)) {
            // Only the first phone row is used; with none, the phone field is unchanged.
            if (c != null && c.moveToFirst()) {
                mPhone.setText(c.getString(0));
            }
        }
    }

    /** The host cropped a captured signature or initials: it is saved as the user's. */
    public void captureFinished(Bitmap image, SignatureType type) {
        // getLoaderCallbacks reads mPendingCapture when it builds the loader, so the bitmap is
        // stored before the loader starts.
        mPendingCapture = image;
        startOrResumeLoader(type == SignatureType.SIGNATURE ? LOADER_SAVE_SIGNATURE : LOADER_SAVE_INITIALS);
    }

    /** The name changed: the new name is shown and a signature for it is captured. */
    public void newNameGetSignature(User user) {
        mUser = user;
        if (mUserProfile != null) {
            // The profile that Done saves carries the new name: its first word and the rest.
            mUserProfile = new TempUserProfile(mUserProfile);
            UserDetails details = mUserProfile.getUserDetails() != null ? mUserProfile.getUserDetails() : new UserDetails();
            // The name is trimmed and split once on whitespace: "  Ann Marie Lee" gives first
            // "Ann" and last "Marie Lee"; "Cher" gives first "Cher" and last "", while the user
            // name is stored untrimmed.
            String[] names = user.getUserName().trim().split("\\s+", 2);
            details.setUserName(user.getUserName());
            details.setFirstName(names[0]);
            details.setLastName(names.length > 1 ? names[1] : "");
            mUserProfile.setUserDetails(details);
        }
        // The view may not exist yet; onCreateView then draws the name from mUserProfile.
        if (mName != null) {
            mName.setText(user.getUserName());
        }
        // Each name change is followed by a new signature capture.
        startCapture(SignatureType.SIGNATURE);
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id) {
        if (id != LOADER_SAVE_SIGNATURE && id != LOADER_SAVE_INITIALS) {
            return super.getLoaderCallbacks(id);
        }
        final SignatureType type = id == LOADER_SAVE_SIGNATURE ? SignatureType.SIGNATURE : SignatureType.INITIALS;
        // The current signature's id goes with the bitmap; it is null when there is no signature
        // or it has no id.
        String signatureId = mSignature != null && mSignature.getSignatureID() != null
                ? mSignature.getSignatureID().toString() : null;
        return new SignatureManager.SetUserSignatureImage(signatureId, mPendingCapture, type, mUser, false) {
            @Override
            public void onLoadFinished(Loader<ChainResult<Signature>> loader, ChainResult<Signature> result) {
                // Destroying the loader first means this result is not delivered again and a later
                // capture of the same kind starts a new loader.
                getLoaderManager().destroyLoader(loader.getId());
                try {
                    // result.get throws ChainLoaderException on failure, leaving mSignature and
                    // mPendingCapture as they were and showing the error instead.
                    mSignature = result.get();
                    mPendingCapture = null;
                    showImages();
                    Toast.makeText(getActivity(), type == SignatureType.SIGNATURE
                            ? R.string.Identity_SavedSignature : R.string.Identity_SavedInitials, Toast.LENGTH_SHORT).show();
                } catch (ChainLoaderException e) {
                    DSLog.e(TAG, "Saving the " + type + " failed", e);
                    showErrorDialog(e.getMessage(), null);
                }
            }
        };
    }

    private void startCapture(SignatureType type) {
        try {
            // The capture is written to a new temp .jpg shared through FileProvider; if
            // createTempFile throws, a toast shows and no capture starts.
            File file = ((DSApplication) getActivity().getApplication()).createTempFile("DSS", ".jpg");
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.dalvoza.ink.fileprovider", file);
            getInterface().startSignatureCapture(this, uri, type);
        } catch (IOException e) {
            Toast.makeText(getActivity(), R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
        }
    }

    private void showProfile() {
        if (mName == null) {
            return;
        }
        // The profile's user name wins; without it mUser's name is shown, and with neither the
        // name is cleared.
        String name = mUserProfile != null && mUserProfile.getUserDetails() != null
                && mUserProfile.getUserDetails().getUserName() != null
                ? mUserProfile.getUserDetails().getUserName()
                : (mUser != null ? mUser.getUserName() : null);
        mName.setText(name);
        // Without a profile only the name is set; the other fields keep their text.
        if (mUserProfile == null) {
            return;
        }
        mTitle.setText(mUserProfile.getJobTitle());
        mCompany.setText(mUserProfile.getCompanyName());
        Address address = mUserProfile.getAddress();
        // With no address, the address and phone fields keep their text.
        if (address != null) {
            mStreet1.setText(address.getAddress1());
            mStreet2.setText(address.getAddress2());
            mCity.setText(address.getCity());
            mState.setText(address.getState());
            mZip.setText(address.getPostalCode());
            mCountry.setText(address.getCountry());
            mPhone.setText(address.getPhone());
        }
    }

    private void showImages() {
        if (mProfileImageView == null) {
            return;
        }
        mProfileImageView.setImageBitmap(mProfileImage);
        // Signature and initials both come from the one Signature; a missing image clears its
        // view.
        mSignatureView.setImageBitmap(mSignature != null && mSignature.hasSignatureImage()
                ? mSignature.getSignatureImage().getImageData() : null);
        mInitialsView.setImageBitmap(mSignature != null && mSignature.hasInitialImage()
                ? mSignature.getInitialsImage().getImageData() : null);
    }

    /**
     * The profile as edited: the fields' text over a copy of the profile that editing began with,
     * so that a cancel leaves the host's profile as it was.
     */
    private UserProfile readProfile() {
        // Without a profile or views the stored profile itself is returned, possibly null.
        if (mUserProfile == null || mName == null) {
            return mUserProfile;
        }
        UserProfile profile = new TempUserProfile(mUserProfile);
        // Every field is trimmed, so an empty field is saved as "" rather than null.
        profile.setJobTitle(mTitle.getText().toString().trim());
        profile.setCompanyName(mCompany.getText().toString().trim());
        // The address is copied before it is changed; a profile without one gets a new Address.
        Address address = profile.getAddress() != null ? new Address(profile.getAddress()) : new Address();
        address.setAddress1(mStreet1.getText().toString().trim());
        address.setAddress2(mStreet2.getText().toString().trim());
        address.setCity(mCity.getText().toString().trim());
        address.setState(mState.getText().toString().trim());
        address.setPostalCode(mZip.getText().toString().trim());
        address.setCountry(mCountry.getText().toString().trim());
        address.setPhone(mPhone.getText().toString().trim());
        profile.setAddress(address);
        return profile;
    }
}
