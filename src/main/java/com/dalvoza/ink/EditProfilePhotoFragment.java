package com.dalvoza.ink;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import androidx.loader.content.Loader;
import android.widget.Toast;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.ProfilePhotoUtil;
import com.dalvoza.dataaccess.ProfileManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Allows a user to change their profile picture either by taking a new photo in the application or choosing one that
 * already exists on the device.
 * 
 */
public class EditProfilePhotoFragment extends DSFragment<EditProfilePhotoFragment.IEditProfilePhoto>
        implements DSActivity.ICameraAccess,
        DSActivity.IStorageAccess
{
    /**
     * Loader id for the upload. restartLoader with this id replaces any earlier upload still held
     * by the loader manager.
     */
    private static final int LOADER_SAVE_PROFILE_IMAGE = 0;

    public static final String TAG = EditProfilePhotoFragment.class.getSimpleName();
    private static final String PARAM_USER = TAG + ".User";
    /**
     * Saved-state key for mImageUri, so the scratch file that the camera and cropper write to
     * survives recreation of the fragment.
     */
    private static final String STATE_IMAGE_URI = TAG + ".ImageUri";

    private User mUser;
    /**
     * Content Uri of the scratch file. The camera writes the new photo here, a picked gallery
     * image is copied here, and the crop result is read back from here.
     */
    private Uri mImageUri;
    /**
     * Last known permission state. The chooser opens only when both mCamPerm and mStoragePerm are
     * true.
     */
    private boolean mCamPerm;
    private boolean mStoragePerm;

    /**
     * The user travels in the arguments bundle, so it is restored along with the fragment.
     */
    public static EditProfilePhotoFragment newInstance(User user)
    {
        EditProfilePhotoFragment f = new EditProfilePhotoFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_USER, user);
        f.setArguments(args);
        return f;
    }

    public EditProfilePhotoFragment()
    {
        super(EditProfilePhotoFragment.IEditProfilePhoto.class);
    }

    /**
     * Host callback. After an upload attempt exactly one of these is called, and a successful save
     * passes the saved bitmap.
     */
    public interface IEditProfilePhoto
    {
        void editProfilePhotoFinished(EditProfilePhotoFragment fragment, Bitmap bitmap);

        void editProfilePhotoCanceled(EditProfilePhotoFragment fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This must be restored before the check below. A non-null mImageUri means a capture or
        // crop was already under way.
        if (savedInstanceState != null)
        {
            mImageUri = savedInstanceState.getParcelable(STATE_IMAGE_URI);
        }

        Bundle args = getArguments();
        if (args != null)
        {
            mUser = args.getParcelable(PARAM_USER);
        }

        if (mImageUri == null)
        {
            // do not re-run the intents to get the image for an edit profile photo if the image is being updated i.e.
            //we already have one in mImageUri
            checkAndRequestCameraAndStorageAccess();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saved even when null, because onCreate treats null as the signal to start the picker
        // again.
        outState.putParcelable(STATE_IMAGE_URI, mImageUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        // Result of the chooser started in takeOrChooseProfilePicture.
        case 9:
            if (resultCode == Activity.RESULT_OK)
            {
                // The camera returns no data Uri because it was told to write to EXTRA_OUTPUT.
                if ((data == null) || (data.getData() == null))
                {
                    // without data the user has taken a new photo with the camera,
                    // which was written to mImageUri
                    if (ProfilePhotoUtil.rotateBitmapOrientation(mImageUri, getActivity()))
                    {
                        // rotateBitmapOrientation must succeed first so the cropper gets an
                        // upright image.
                        performCrop(mImageUri);
                    }
                    else
                    {
                        Toast.makeText(getActivity(), R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // user already has a photo on his/her device and has tapped on a photo
                    if (ProfilePhotoUtil.copyUriData(getActivity(), data.getData(), mImageUri))
                    {
                        // The picked source Uri goes to the cropper. mImageUri, which now holds a
                        // copy, is passed alongside it inside performCrop.
                        performCrop(data.getData());
                    }
                    else
                    {
                        Toast.makeText(getActivity(), R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Undoes the grant made to the camera package whatever the result code, so the grant
            // does not outlive this request.
            if (mImageUri != null)
            {
                getActivity().revokeUriPermission(mImageUri,
                         Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            break;

        case 10:
            // Result of the crop started in performCrop. The cropped image is read back from
            // mImageUri.
            if (resultCode == Activity.RESULT_OK)
            {
                ParcelFileDescriptor pfd;
                try
                {
                    pfd = getActivity().getContentResolver().openFileDescriptor(mImageUri, "r");
                    if (pfd != null)
                    {
                        FileDescriptor fd = pfd.getFileDescriptor();
                        // A cancelled crop skips this block, so nothing is decoded or uploaded.
                        final Bitmap bmp = BitmapFactory.decodeFileDescriptor(fd);
                        try
                        {
                            pfd.close();
                        }
                        catch (IOException ignored)
                        {
                        }
                        saveProfileImage(bmp);
                    }
                }
                catch (FileNotFoundException fne)
                {
                    Toast.makeText(getActivity(), R.string.Error_UnableToReadData, Toast.LENGTH_SHORT).show();
                }
            }
            break;

        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    /**
     * This method calls {@link DSActivity} and check's camera and storage permissions.
     */
    private void checkAndRequestCameraAndStorageAccess()
    {
        // Only a DSActivity can report and request permissions. With any other host nothing is
        // started.
        Activity activity = getActivity();
        if (activity != null && activity instanceof DSActivity)
        {
            DSActivity dsActivity = (DSActivity) activity;
            mCamPerm = dsActivity.isCameraPermissionAlreadyGranted();
            mStoragePerm = dsActivity.isStoragePermissionAlreadyGranted();

            // Each branch asks only for what is missing. The answers arrive through
            // storageAccessGranted and cameraAccessGranted.
            if (mCamPerm && mStoragePerm)
            {
                takeOrChooseProfilePicture();
            }
            else if (mCamPerm && !mStoragePerm)
            {
                // request for Storage permission
                dsActivity.requestStorageAccess(this);
            }
            else if (!mCamPerm && mStoragePerm)
            {
                // request for Camera permission
                dsActivity.requestCameraAccess(this);
            }
            else
            {
                // request for Camera and Storage permission
                dsActivity.requestStorageAndCameraAccess(this);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalvoza.common.DSActivity.IStorageAccess#storageAccessGranted(boolean)
     */
    @Override
    public synchronized void storageAccessGranted(boolean granted)
    {
        // Synchronized with cameraAccessGranted so the two flags are read together. Whichever
        // answer arrives second opens the chooser once both are granted.
        mStoragePerm = granted;

        // check if camera permission was granted to launch the camera intent
        if (mCamPerm && mStoragePerm)
        {
            takeOrChooseProfilePicture();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalvoza.common.DSActivity.ICameraAccess#cameraAccessGranted(boolean)
     */
    @Override
    public synchronized void cameraAccessGranted(boolean granted)
    {
        // Mirror of storageAccessGranted. A denial leaves the chooser closed.
        mCamPerm = granted;

        // check if storage permission was granted to launch the camera intent
        if (mCamPerm && mStoragePerm)
        {
            takeOrChooseProfilePicture();
        }
    }

    /**
     * This method builds intents to capture a new photo or to select an existing photo on the device. The camera
     * intent is not added if a temporary (scratch) file cannot be created.
     */
    private void takeOrChooseProfilePicture()
    {
        // Order matters here: the first intent becomes the chooser's main target and the rest are
        // shown as extra options.
        ArrayList<Intent> standardIntents = new ArrayList<Intent>();

        // Try to create a temporary (scratch) file
        try
        {
            /**
             * Build intent to open the Camera
             */
            Activity activity = getActivity();
            // An IOException while creating the file is reported in a dialog, and the gallery
            // options are still offered.
            File photoFile = ((DSApplication) getActivity().getApplication()).createTempFile("DSI", ".jpg");
            // The authority must match the FileProvider declared for the app, otherwise
            // getUriForFile throws.
            mImageUri = FileProvider.getUriForFile(getActivity(), "com.dalvoza.ink.fileprovider",
                    photoFile);
            // Camera permission is checked again because this method also runs from the permission
            // callbacks.
            if (activity instanceof DSActivity
                    && ((DSActivity) activity).isCameraPermissionAlreadyGranted())
            {
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The camera app needs write access to store the photo at the content Uri. The
                // grant is revoked in onActivityResult.
                getActivity().grantUriPermission(((DSActivity) getActivity()).getCameraPackageName(), mImageUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If this PackageManager (that is with all the Android apps) has an activity that can resolve the
                // photo capture intent, it is possible to launch
                if (captureIntent.resolveActivity(getActivity().getPackageManager()) == null)
                {
                    Toast.makeText(getActivity(), getString(R.string.Restrictions_cannot_find_Camera),
                            Toast.LENGTH_LONG)
                            .show();

                }
                else
                {
                    // add camera intent to list of available intents and be done
                    standardIntents.add(captureIntent);
                }
            }
        }
        catch (IOException ex)
        {
            ((DSActivity) getActivity()).showErrorDialog(
                    getResources().getString(R.string.GrabDoc_dialog_fragment_io_exception), ex.getMessage());
        }
        catch (Throwable t)
        {
            // Any other failure is ignored; the chooser is shown without the camera option.
        }

        /**
         * Build intent(s) to open the Gallery
         */
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*");

        // Keyed by activity class name, so an activity that resolves more than once is offered
        // only once.
        Map<String, ResolveInfo> galleryActivityMap = new HashMap<String, ResolveInfo>();
        PackageManager packageManager = getActivity().getPackageManager();

        // Gather a list of activities to which the gallery intent can be directed.
        List<ResolveInfo> galleryIntents = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo ri : galleryIntents)
        {
            galleryActivityMap.put(ri.activityInfo.name, ri);
        }

        // Add an explicit intent for each distinct gallery activity.
        for (ResolveInfo ri : galleryActivityMap.values())
        {
            // One explicit intent per gallery activity, so each shows as its own entry in the
            // chooser.
            Intent intent = new Intent().setClassName(ri.activityInfo.packageName, ri.activityInfo.name)
                    .setAction(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
            standardIntents.add(intent);
        }

        /**
         * Pop-up the "Choose an image" dialog, allowing the user to choose what photo source to work with.
         */
        Intent getImageIntent = Intent.createChooser(standardIntents.isEmpty() ? galleryIntent : standardIntents.remove(0),
                getString(R.string.Identity_photo_chooser_title)).putExtra(Intent.EXTRA_INITIAL_INTENTS,
                standardIntents.toArray(new Intent[standardIntents.size()]));
        // Request code 9 is handled in onActivityResult, where both a camera photo and a gallery
        // pick return.
        startActivityForResult(getImageIntent, 9);
    }

    /**
     * Builds the intent to get a photo cropped then starts the cropper activity
     *
     * @param imageUri the Uri of the photo, as it was taken from the camera or gallery
     */
    private void performCrop(Uri imageUri)
    {
        // Build intent to open Crop photo page
        Intent cropIntent = ProfilePhotoUtil.getCropIntent(getActivity(), imageUri, mImageUri);
        // A null crop intent ends the flow with a toast, and nothing is uploaded.
        if (cropIntent != null)
        {
            startActivityForResult(cropIntent, 10);
        }
        else
        {
            showCropError();
        }
    }

    /**
     * Displays an error toast informing the user that cropping is not supported on their phone.
     */
    private void showCropError()
    {
        String message = EditProfilePhotoFragment.this.getActivity().getString(
                R.string.GettingStarted_device_does_not_support_crop);
        Toast cropError = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        cropError.show();
    }

    /**
     * Saves a profile image by invoking a call to the API
     * 
     * @param profileImage the image to be used for the profile
     */
    public void saveProfileImage(final Bitmap profileImage)
    {
        // restartLoader rather than initLoader, so each call uploads the bitmap passed in and not
        // the result of an earlier run.
        getLoaderManager().restartLoader(
                LOADER_SAVE_PROFILE_IMAGE,
                null,
                wrapLoaderDialog(
                        LOADER_SAVE_PROFILE_IMAGE,
                        getString(R.string.Identity_SavingProfilePhoto),
                        new ProfileManager.SetUserProfileImage(profileImage, mUser, false)
                        {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> result)
                            {
                                try
                                {
                                    // get() rethrows the loader's ChainLoaderException when the
                                    // upload failed.
                                    result.get();
                                    Toast.makeText(EditProfilePhotoFragment.this.getActivity(),
                                            R.string.Identity_SavedProfilePhoto, Toast.LENGTH_SHORT).show();
                                    // The host receives the same bitmap that was uploaded.
                                    EditProfilePhotoFragment.this.getInterface().editProfilePhotoFinished(
                                            EditProfilePhotoFragment.this, profileImage);
                                }
                                catch (ChainLoaderException e)
                                {
                                    EditProfilePhotoFragment.this.showErrorDialog(
                                            EditProfilePhotoFragment.this.getString(
                                                    R.string.Account_Error_SavingProfilePhoto), e.getMessage());
                                    // After a failed upload the error dialog is shown first, then
                                    // the host is told the edit was cancelled.
                                    EditProfilePhotoFragment.this.getInterface()
                                            .editProfilePhotoCanceled(EditProfilePhotoFragment.this);
                                }
                            }
                        }));
    }
}
