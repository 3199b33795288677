package com.pspdfkit.document.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pspdfkit.document.sharing.DocumentSharingProvider;
import com.pspdfkit.framework.FragmentHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper fragment for picking image files, either by launching the image gallery application, or the camera application.
 */
public class ImagePickerFragment extends Fragment {

    /**
     * These codes tell the two launch kinds apart in handleActivityResult. Both are non-negative,
     * so isWaitingForResult reports true while either is outstanding.
     */
    private static final int REQUEST_CODE_IMAGE_GALLERY = 100;
    private static final int REQUEST_CODE_IMAGE_CAMERA  = 101;

    @Nullable private ImagePickerFragment.OnImagePickedListener listener;

    @Nullable                             private ActivityResult pendingResult = null;
    @Nullable                             private Intent         pendingIntent = null;
    private int pendingRequestCode;

    @Nullable                             private Uri            temporaryImageUri = null;

    private static final String STATE_REQUEST_CODE = "STATE_REQUEST_CODE";
    private static final String STATE_IMAGE_URI    = "STATE_IMAGE_URI";

    /**
     * -1 means no launch is outstanding. Any non-negative value is the code of the launch being
     * waited for.
     */
    private int                                    requestCode           = -1;

    /**
     * Convenience method to delete temporary file if you want to clean up manually.
     *
     * @param context used to get the temporary file directory.
     * @param uri     the uri of the temporary file, which was provided by the caller.
     *
     * @return true if file was deleted.
     */
    public static boolean deleteTemporaryFile(@NonNull Context context, @NonNull Uri uri) {
        return DocumentSharingProvider.deleteTemporaryFile(context, uri);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the outstanding request code and the camera output URI after recreation.
        // Without them, a returning camera result would be ignored or would lose its file.
        if (savedInstanceState != null) {
            requestCode = savedInstanceState.getInt(STATE_REQUEST_CODE, -1);
            temporaryImageUri = savedInstanceState.getParcelable(STATE_IMAGE_URI);
        }

        // A launch requested before this fragment was added is started here.
        // startActivityForResult requires the fragment to be attached.
        if (pendingIntent != null) {
            startActivityForResult(pendingIntent, pendingRequestCode);
            pendingIntent = null;
        }
    }

    /**
     * Sets an image picked listener that will be notified as soon as an image has been picked.
     * <br>
     * If a result arrived while no listener was set, the listener is called immediately with that result.
     *
     * @param listener A listener that will get called as soon as an image has been picked.
     *
     * @see OnImagePickedListener
     */
    @UiThread
    public void setOnImagePickedListener(@NonNull ImagePickerFragment.OnImagePickedListener listener) {
        this.listener = listener;

        // A result that arrived with no listener is replayed once, then dropped.
        if (pendingResult != null) {
            handleActivityResult(pendingResult.requestCode, pendingResult.resultCode, pendingResult.data);
            pendingResult = null;
        }
    }

    /**
     * Launches the image gallery application so the user can pick an image.
     *
     * @param context A context.
     * @param fragmentManager A fragment manager.
     * @param tag A tag for the fragment.
     * @return {@code true} if an image gallery application could be launched.
     */
    @UiThread
    public boolean startImageGallery(@NonNull Context context, @NonNull FragmentManager fragmentManager, @NonNull String tag) {
        Intent imageIntent = new Intent();
        imageIntent.setType("image/*");
        imageIntent.setAction(Intent.ACTION_GET_CONTENT);

        // Check whether there are applications that support the Intent.
        if (imageIntent.resolveActivity(context.getPackageManager()) == null) {
            // A null intent makes launchIntent return false without adding the fragment.
            imageIntent = null;
        } else {
            // When you have multiple activities that fulfill the intention filter, prompt the user to pick one.
            imageIntent = Intent.createChooser(imageIntent, "");
        }

        return launchIntent(fragmentManager, tag, imageIntent, REQUEST_CODE_IMAGE_GALLERY);
    }

    /**
     * Launches the camera application so the user can take a photo.
     *
     * @param context A context.
     * @param fragmentManager A fragment manager.
     * @param tag A tag for the fragment.
     * @return {@code true} if the camera application could be launched.
     */
    @UiThread
    public boolean startImageCapture(@NonNull Context context, @NonNull FragmentManager fragmentManager, @NonNull String tag) {
        // Checked before the temporary file is created, because the camera writes through that
        // provider URI.
        DocumentSharingProvider.checkProviderConfiguration(context);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // Locale.US keeps the timestamp digits ASCII whatever the device locale.
            final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            // The URI is kept in a field because the camera result carries no image URI. The
            // picture is found only through this stored value.
            temporaryImageUri = DocumentSharingProvider.createTemporaryFile(context, "JPEG_" + timeStamp + "_", ".jpg");

            if (temporaryImageUri != null) {
                // Place resulting picture in a temporary location.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, temporaryImageUri);
            } else {
                // Without a temporary file the camera has nowhere to write, so nothing is
                // launched.
                intent = null;
            }
        } else {
            intent = null;
        }

        return launchIntent(fragmentManager, tag, intent, REQUEST_CODE_IMAGE_CAMERA);
    }

    private boolean launchIntent(@NonNull FragmentManager fragmentManager, @NonNull String tag, @Nullable Intent intent, int requestCode) {
        if (intent == null) {
            return false;
        }

        // Stored before launching so onActivityResult can match the returning code.
        this.requestCode = requestCode;

        if (isAdded()) {
            startActivityForResult(intent, requestCode);
        } else {
            // Not yet added: the intent is parked and started from onCreate once the fragment
            // manager has added this fragment.
            pendingIntent = intent;
            pendingRequestCode = requestCode;

            FragmentHelper.addFragment(fragmentManager, this, tag);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results whose code was not requested by this fragment are ignored.
        if (this.requestCode == requestCode ) {
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener == null) {
            // Only one result is buffered; a later one overwrites it. The request code is reset,
            // so isWaitingForResult is false even though the result has not been delivered.
            pendingResult = new ActivityResult(requestCode, resultCode, data);
            this.requestCode = -1;
        } else {
            if (requestCode == REQUEST_CODE_IMAGE_GALLERY) {
                // RESULT_OK without a data URI is reported as an error, not as a pick.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    listener.onImagePicked(data.getData());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    listener.onImagePickerCancelled();
                } else {
                    listener.onImagePickerError(resultCode, data);
                }
            } else if (requestCode == REQUEST_CODE_IMAGE_CAMERA) {
                // The image is at the EXTRA_OUTPUT URI set at launch, not in the returned intent.
                if (resultCode == Activity.RESULT_OK && temporaryImageUri != null) {
                    listener.onImagePicked(temporaryImageUri);

                    // Clear the temporary uri so we don't delete the file when it's accessed by the received image uri from the listener.
                    temporaryImageUri = null;

                    // The onImagePicked listener should persist the file and delete it when it's not needed anymore.
                    // We can't delete it here as we don't know when the caller will actually access the file.
                    // To delete the file, call deleteTemporaryFile(Context, Uri).
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    listener.onImagePickerCancelled();
                    clearTemporaryFile();
                } else {
                    listener.onImagePickerError(resultCode, data);
                    clearTemporaryFile();
                }
            }

            // Every delivered outcome ends the operation and removes this fragment.
            finish();
        }
    }

    /**
     * Deletes the temporary image file, if one was created by this fragment.
     */
    private void clearTemporaryFile() {
        // Be sure to remove the temporary file if we have one.
        if (temporaryImageUri != null) {
            deleteTemporaryFile(getContext(), temporaryImageUri);
        }
    }

    /**
     * Finishes the current image picker operation and removes the image picker fragment.
     */
    public void finish() {
        // Reset first so isWaitingForResult is false even if removal is deferred.
        requestCode = -1;
        FragmentHelper.removeFragment(getFragmentManager(), ImagePickerFragment.this);
    }

    /**
     * Returns whether the image picker fragment is waiting for the result of an image picker application.
     *
     * @return {@code true} if the image picker fragment is waiting for the result of an image picker application.
     */
    public boolean isWaitingForResult() {
        return requestCode >= 0;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values must survive recreation so a pending camera result can still be matched and
        // its file found.
        outState.putInt(STATE_REQUEST_CODE, requestCode);
        outState.putParcelable(STATE_IMAGE_URI, temporaryImageUri);
    }

    /**
     * Listens for image selection.
     *
     * @see ImagePickerFragment
     * @see ImagePickerFragment#setOnImagePickedListener(ImagePickerFragment.OnImagePickedListener)
     */
    public interface OnImagePickedListener {

        /**
         * Called when an image has been picked.
         *
         * @param imageUri A uri referring to the picked image.
         */
        void onImagePicked(@NonNull Uri imageUri);

        /**
         * Called if an image picker application returned with {@link android.app.Activity#RESULT_CANCELED} as a result.
         */
        void onImagePickerCancelled();

        /**
         * Called if an unknown result code was returned by an image picker application.
         *
         * @param resultCode returned result code
         * @param data An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
         */
        void onImagePickerError(int resultCode, @Nullable Intent data);
    }

    /**
     * Holds a single result until a listener is set.
     */
    static class ActivityResult {

        final int requestCode;

        final int resultCode;

        @Nullable
        final Intent data;

        ActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
