package com.pspdfkit.document.image;

import android.content.Intent;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Default implementation for an image picked listener, that does nothing by itself.
 * <pre>
 *     imagePickerFragment.setOnImagePickedListener(new OnImagePickedListenerAdapter() {
 *         &#64;Override
 *         public void onImagePicked(&#64;NonNull Uri imageUri) {
 *             // Do something with the image uri.
 *         }
 *     });
 * </pre>
 *
 * Just override the function that you are interested in.
 *
 * @see ImagePickerFragment
 * @see ImagePickerFragment#setOnImagePickedListener(ImagePickerFragment.OnImagePickedListener)
 */
public class OnImagePickedListenerAdapter implements ImagePickerFragment.OnImagePickedListener {

    /**
     * Default implementation does nothing.
     */
    @Override
    public void onImagePicked(@NonNull Uri imageUri) {
    }

    /**
     * Default implementation does nothing.
     */
    @Override
    public void onImagePickerError(int resultCode, @Nullable Intent data) {
    }

    /**
     * Default implementation does nothing.
     */
    @Override
    public void onImagePickerCancelled() {
    }
}
