/*
 * Builds intents that open the app's own crop activity on a source image, and rewrites an image in
 * place so its pixels match its EXIF rotation. createCropIntent asks for a square 256 by 256
 * result and delegates to createCropIntentWithSize. That method picks a square or 2:1 builder and
 * points the intent at DSCropImageActivity by class name. fixOrientation decodes a downsampled
 * bitmap, copies the source to a temp file to read its orientation tag, rotates the bitmap and
 * overwrites the same URI. showCropUnsupportedToast tells the user when cropping cannot run.
 */
package app.envelope;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.android.camera.CropImageIntentBuilder;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.cropimage.DSCropImageActivity;
import com.dalvoza.ink.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropHelper {

    public static final String TAG = "v";

    /**
     * The crop intent is pointed at this class name explicitly, so it opens this app's crop
     * activity.
     */
    private static final String cropActivityClassName = DSCropImageActivity.class.getCanonicalName();

    public static Intent createCropIntent(Context context, Uri sourceUri, Uri outputUri) {
        return createCropIntentWithSize(context, sourceUri, outputUri,  256, 256);
    }

    public static Intent createCropIntentWithSize(Context context, Uri sourceUri, Uri outputUri,
                                                      int outputX, int outputY) {

        CropImageIntentBuilder cropIntentBuilder;
        // Equal sides use the builder's square form. Any other size passes an aspect of 2 by 1
        // along with the requested output size, so a 400 by 300 request is still cropped at 2:1.
        if (outputX == outputY) {
            cropIntentBuilder = new CropImageIntentBuilder(outputX, outputY, outputUri);
        } else {
            cropIntentBuilder = new CropImageIntentBuilder(2, 1, outputX, outputY, outputUri);
        }
        cropIntentBuilder.setOutlineColor(-16537100);
        cropIntentBuilder.setSourceImage(sourceUri);
        Intent croppedIntent = null;
        // If the builder throws ActivityNotFoundException, the error is logged and null is
        // returned, so callers must check the result for null.
        try {
            croppedIntent = cropIntentBuilder.getIntent(context);
            // Replaces the component so the intent targets the crop activity named above in the
            // application context's package.
            croppedIntent.setClassName(context.getApplicationContext(), cropActivityClassName);
        } catch (ActivityNotFoundException e) {
            AppLog.logErrorThrowable(TAG, "No Activity found to resolve crop intent", e);
        }

        return croppedIntent;
    }

    /*
     * Rotates the image at the given URI according to its EXIF orientation
     * and writes it back to the same URI as a JPEG.
     */
    public static boolean fixOrientation(Uri imageUri, Context context) {
        // Null inputs return false at once. Every later early exit also returns false without
        // writing anything.
        if (context == null || imageUri == null) {
            return false;
        }

        ParcelFileDescriptor parcelDescriptor = null;
        Bitmap inputBitmap = null;
        Bitmap outputBitmap = null;
        OutputStream outputStream = null;
        // ret becomes 1 only after the rotated bytes are fully written. Every other path,
        // including IOException, leaves it 0, so the method returns false.
        Integer ret = 0;
        try {
            // Get the correct orientation
            parcelDescriptor = context.getContentResolver().openFileDescriptor(imageUri, "r");
            if (parcelDescriptor == null) {
                return false;
            }
            FileDescriptor fd = parcelDescriptor.getFileDescriptor();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes at a quarter of each dimension, so a 4000 by 3000 photo becomes 1000 by 750,
            // and that smaller image is what gets written back.
            opts.inSampleSize = 4;
            inputBitmap = BitmapFactory.decodeFileDescriptor(fd, new Rect(), opts);
            if (inputBitmap == null) {
                return false;
            }

            // Copy the image to a temp file so its EXIF data can be read
            InputStream is = null;
            FileOutputStream out = null;
            // The context must be a DSActivity whose application is a DSApplication. Any other
            // context throws ClassCastException, which the IOException handler does not catch.
            File outputFile = ((DSApplication) ((DSActivity)context).getApplication()).createTempFile("DSI", ".jpg");
            out = new FileOutputStream(outputFile);
            try {
                is = context.getContentResolver().openInputStream(imageUri);
                DSUtil.pipe(is, out);
            } finally {
                try {
                    if (is != null) is.close();
                    out.close();
                } catch (IOException ignored) {}
            }
            // ExifInterface is given the temp file's path, which is why the URI's bytes were piped
            // to a file first.
            ExifInterface exif = new ExifInterface(outputFile.getPath());
            // Get the orientation of the original image
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation = ExifInterface.ORIENTATION_NORMAL;
            if (orientString != null) {
                int intOrientation = Integer.parseInt(orientString);
                // Only the three plain rotation values are honoured. Mirrored or unknown
                // orientations fall back to normal, so the image is still re-encoded but not
                // rotated.
                if ((intOrientation == ExifInterface.ORIENTATION_ROTATE_90)
                        || (intOrientation == ExifInterface.ORIENTATION_ROTATE_180)
                        || (intOrientation == ExifInterface.ORIENTATION_ROTATE_270)) {
                    orientation = intOrientation;
                }
            }

            int rotate = 0;
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }

            Matrix matrix = new Matrix();
            // The bitmap is rotated about its centre. With ROTATE_90, a 1000 by 750 bitmap comes
            // out 750 by 1000, because createBitmap sizes the result to the rotated bounds.
            matrix.setRotate(rotate, inputBitmap.getWidth() / 2f, inputBitmap.getHeight() / 2f);
            outputBitmap = Bitmap.createBitmap(
                    inputBitmap, 0, 0, opts.outWidth, opts.outHeight, matrix, true);

            if (outputBitmap != null) {
                ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
                outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutputStream);
                byte[] byteImage = byteOutputStream.toByteArray();

                // Write back to the same URI
                outputStream = context.getContentResolver().openOutputStream(imageUri);
                if (outputStream != null) {
                    outputStream.write(byteImage);
                    outputStream.close();
                    ret = 1;
                }
            }
        } catch (IOException e) {
            ret = 0;
        } finally {
            // Both bitmaps are recycled and the stream and descriptor are closed on every path.
            // Closing outputStream again after success has no effect.
            if (outputBitmap != null) {
                outputBitmap.recycle();
            }
            if (inputBitmap != null) {
                inputBitmap.recycle();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {}
            }
            if (parcelDescriptor != null) {
                try {
                    parcelDescriptor.close();
                } catch (IOException ignored) {}
            }
        }
        return ret == 1;
    }

    public static void showCropUnsupportedToast(Context context) {
        Toast.makeText(context, context.getString(
                R.string.GettingStarted_device_does_not_support_crop),
                Toast.LENGTH_SHORT).show();
    }
}
