package com.dalvoza.common;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import androidx.annotation.Nullable;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.android.camera.CropImageIntentBuilder;
import com.dalvoza.ink.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class used in the process of taking photos/getting images from the image gallery to be used as a profile photo
 */
public class ProfilePhotoUtil {

    private ProfilePhotoUtil() {
    }

    /**
     * Get the intent to crop the photo properly. This step will allow the user to crop the photo to the selected size.
     * @param activity The context used to build the crop intent.
     * @param pictureUri The Uri of the profile photo
     * @param newImageUri A newly allocated file that will be used as the Uri location to store the cropped photo
     * @return The intent to allow the user to crop their photo
     */
    @Nullable
    public static Intent getCropIntent(Context activity, Uri pictureUri, Uri newImageUri) {
        // Defaults to a 256 by 256 square output.
        return getCropIntent(activity, pictureUri, newImageUri, 256, 256);
    }

        /**
         * Get the intent to crop the photo properly. This step will allow the user to crop the photo to the selected size.
         * @param activity The context used to build the crop intent.
         * @param pictureUri The Uri of the profile photo
         * @param newImageUri A newly allocated file that will be used as the Uri location to store the cropped photo
         * @param width The output width of the cropped photo
         * @param height The output height of the cropped photo
         * @return The intent to allow the user to crop their photo (null if device is not sufficient for photo cropping)
         */
    @Nullable
    public static Intent getCropIntent(Context activity, Uri pictureUri, Uri newImageUri, int width, int height) {
        CropImageIntentBuilder cropIntent;

            // Create the crop intent
            if (width == height) {
                cropIntent = new CropImageIntentBuilder(width, height, newImageUri);
            } else {
                // Every non-square size uses the same 2:1 aspect. For example, a 300 by 100 output
                // is still cropped at 2:1.
                cropIntent = new CropImageIntentBuilder(2, 1, width, height, newImageUri);
            }
            // Opaque ARGB colour for the crop outline.
            cropIntent.setOutlineColor(0xFF03A9F4);
            cropIntent.setSourceImage(pictureUri);

            // Try to show the cropping service
            try {
                // Null return means no activity handles the crop. showCropError reports that case.
                return cropIntent.getIntent(activity);
            } catch (ActivityNotFoundException e) {
            }

        return null;
    }

    /**
     * Utility function used to copy from one Uri to another
     */
    public static boolean copyUriData(Context context, Uri newImageData, Uri destinationUri) {
        // Copies only when the source resolves to an image MIME type. Returns false for other
        // types or on IOException, and both streams are closed either way.
        boolean success = false;
        OutputStream fos = null;
        InputStream is = null;
        try {
            // Check the type of the image
            String type = null;
            // Content URIs get their type from the resolver. Others are typed by file extension,
            // lowercased before the MIME lookup.
            if (newImageData.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                type = context.getContentResolver().getType(newImageData);
            } else {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(newImageData.toString());

                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
            }
            if (type != null && type.contains("image/")) {
                // Open the output stream
                fos = context.getContentResolver().openOutputStream(destinationUri);

                // Open the input stream, get the byte data, and write it to output stream
                is = context.getContentResolver().openInputStream(newImageData);
                DSUtil.pipe(is, fos);
                success = true;
            } else {
                // This is not a valid image, do nothing
                success = false;
            }
        } catch (IOException e) {
            // The finally block still closes both streams before this value is returned.
            return success;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        return success;
    }

    /**
     * Fix the orientation of the bitmap to the proper orientation
     */
    public static boolean rotateBitmapOrientation(Uri destinationUri, Context context) {
        // Rewrites the image at destinationUri with its EXIF rotation applied. Returns false and
        // leaves it unchanged for a null context, a failed decode or an IOException.
        boolean success = false;
        Bitmap bm = null;
        Bitmap origBm = null;
        OutputStream out = null;
        ParcelFileDescriptor pfd = null;

        // Start rotating the bitmap
        if (context != null) {
            try {
                // Creates a Bitmap from the given file
                pfd = context.getContentResolver().openFileDescriptor(destinationUri, "r");
                if (pfd != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at a quarter of each side, so 2000x1500 becomes 500x375 and the
                    // rewritten image keeps that smaller size.
                    options.inSampleSize = 4;  // must be power of two
                    Rect rect = new Rect();

                    bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), rect, options);

                    if (bm != null) {

                        // Copy the image to an app temp file so its EXIF data can be read
                        DSActivity activity = (DSActivity) context;
                        File tempJpgFile = ((DSApplication) activity.getApplication()).createTempFile("DSI", ".jpg");
                        String prop;
                        try {
                            FileOutputStream fos = new FileOutputStream(tempJpgFile);
                            InputStream is = null;
                            try {
                                is = context.getContentResolver().openInputStream(destinationUri);
                                DSUtil.pipe(is, fos);
                            } finally {
                                try {
                                    if (is != null) {
                                        is.close();
                                    }
                                } catch (IOException e) {
                                }
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }

                            // figure out the orientation
                            prop = new ExifInterface(tempJpgFile.getPath()).getAttribute(ExifInterface.TAG_ORIENTATION);
                        } finally {
                            tempJpgFile.delete();
                        }
                        // A missing tag counts as 1, meaning no rotation. Flipped orientations
                        // also get no rotation, and a non-numeric tag throws
                        // NumberFormatException.
                        int exifOrientation = (prop != null ? Integer.parseInt(prop) : 1);
                        int rotate = 0;
                        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
                            rotate = 90;
                        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
                            rotate = 180;
                        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
                            rotate = 270;

                        // Make a matrix to rotate the image
                        Matrix matrix = new Matrix();
                        // For 90 and 270 the result has width and height swapped, so 500x375
                        // becomes 375x500.
                        matrix.setRotate(rotate, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
                        // outWidth and outHeight hold the sampled size, which matches bm, so the
                        // whole decoded bitmap is used.
                        origBm = Bitmap.createBitmap(bm, 0, 0, options.outWidth, options.outHeight, matrix, true);

                        // Write the bitmap to the output stream
                        if (origBm != null) {
                            // The image is compressed fully into memory first, so destinationUri
                            // is opened for writing only once a complete JPEG exists.
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            origBm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            byte[] bitmapData = bos.toByteArray();
                            out = context.getContentResolver().openOutputStream(destinationUri);
                            if (out != null) {
                                out.write(bitmapData);
                                out.close();
                                success = true;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // leave the image unchanged
                return success;
            } finally {
                try {
                    if (origBm != null) {
                        origBm.recycle();
                    }
                    if (bm != null) {
                        bm.recycle();
                    }
                    if (out != null) {
                        out.close();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && pfd != null) {
                        pfd.close();
                    }
                } catch (IOException e) {
                }
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Short toast for the case where getCropIntent returned null.
     */
    public static void showCropError(Context context) {
        String errorMessage = context.getString(R.string.GettingStarted_device_does_not_support_crop);
        Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
        toast.show();
    }
}
