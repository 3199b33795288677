package com.dalvoza.ink.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import app.envelope.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utility methods for dealing with Bitmaps.
 */
public abstract class BitmapUtils {
    private static final String logTag = "BitmapUtils";

    /**
     * Computes the scale needed to make the bitmap fit within a certain percentage
     * of the max heap size.
     *
     * @param width        Bitmap width
     * @param height       Bitmap height
     * @param heapFillRate Percentage of heap that this bitmap is allowed to occupy
     * @return The scale required to fit properly
     */
    public static int computeSampleSize(int width, int height, int heapFillRate) {
        int sampleSize = 1;

        // Doubles the divisor until width x height x 4 bytes (one ARGB pixel) falls under
        // heapFillRate percent of the max heap. Powers of two match how decoders apply
        // inSampleSize. Example: 4000x3000 with a 256 MB heap and rate 15 gives 48,000,000 >=
        // 40,265,310, so the loop runs once and returns 2 (12,000,000 bytes). Zero or negative
        // dimensions return 1.
        while ((width / sampleSize) * (height / sampleSize) * 4 >= (Runtime.getRuntime().maxMemory() / 100) * heapFillRate)
            sampleSize *= 2;

        return sampleSize;
    }

    /**
     * Ensure that this bitmap isn't too big to process on this device.
     *
     * @param file The bitmap to compress.
     * @throws BitmapUtilsException if the file cannot be opened or closed
     */
    public static void scaleFileInPlace(File file) throws BitmapUtilsException {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int scale = computeSampleSize(options.outWidth, options.outHeight, 15);

        // Fresh options so inJustDecodeBounds is false and this decode returns pixels at the
        // computed scale.
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return;
        }
        FileOutputStream fops = null;

        try {
            // Opening the stream truncates the file, so it must come only after the bitmap has
            // been fully decoded from it.
            fops = new FileOutputStream(file);

            if (bitmap != null) {
                // PNG ignores the quality value; the rescaled image replaces the file's contents.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fops);
            }
        } catch (FileNotFoundException fnfEx) {
            AppLog.logErrorThrowable(logTag, "FileNotFoundException; ensureScale", fnfEx);
            throw new BitmapUtilsException(fnfEx);
        } finally {
            try {
                if (fops != null)
                    fops.close();
            } catch (IOException iox) {
                throw new BitmapUtilsException(iox);
            }
        }

        // Recycled only after compress has finished and the stream is closed.
        if (bitmap != null)
            bitmap.recycle();
    }

    /**
     * Decodes a Bitmap from encoded image bytes.
     *
     * @param imageBytes Data representing the encoded image
     * @return The decoded Bitmap
     */
    public static Bitmap decodeBitmap(byte[] imageBytes) {
        // Returns null when the bytes can't be decoded; a null array throws on length.
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    /**
     * @param bitmap Input bitmap
     * @return the PNG representation of the bitmap
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Simple method to rotate a {@link Bitmap} a specified number of degrees.
     *
     * @param original       The {@link Bitmap} to rotate.
     * @param rotationAmount The angle, in degrees, to rotate the {@link Bitmap}.
     * @return A new, rotated {@link Bitmap}.
     */
    public static Bitmap rotateBitmap(Bitmap original, int rotationAmount) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAmount);
        // Smooths the resampled pixels. The original is recycled below unless it is itself returned,
        // so callers must not use it after this call.
        Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);

        // Clean up.
        if (rotatedBitmap != original)
            original.recycle();

        return rotatedBitmap;
    }

    public static class BitmapUtilsException extends Exception {
        /**
         * Package-private, so only code in this package creates it.
         */
        BitmapUtilsException(final Exception baseException) {
            super(baseException);
        }
    }
}
