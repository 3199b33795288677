/*
 * Decodes an image from a stream, turns it upright, saves it as a JPEG in a per-session scan
 * directory and records it in the shared ScannedImageStore. savePageWithOptions drives the chain.
 * It resolves the directory from the subclass's getSessionDirName. Then decodeBitmapStream buffers
 * the bytes, decodes them, gets the angle from readExifOrientation and applies rotateBitmap. The
 * inner Singles are joined with toBlocking, so every step runs in order on whatever thread
 * subscribes to the outer Single.
 */
package com.dalvoza.ink.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.ViewModel;

import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.ink.utils.BitmapUtils;

import app.envelope.BitmapSaver;

import rx.Single;
import rx.SingleSubscriber;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public abstract class ScanImageLoader extends ViewModel {

    /**
     * Returns null when the application has no scanned-files directory; otherwise it returns a
     * child path, which is neither created nor checked here.
     */
    private File getScanFile(String scanDirName) {
        File scanDir = DSApplication.getScannedFilesDirectory();

        if (scanDir == null) {
            return null;
        }

        return new File(scanDir, scanDirName);
    }

    /**
     * A non-zero givenOrientation is returned unchanged and the stream is not touched; only zero
     * triggers an EXIF read. A stream that cannot be parsed gives 0 rather than an error, so a
     * missing or unreadable tag does not fail the save.
     */
    @NonNull
    private Single<Integer> readExifOrientation(@NonNull final InputStream source, final int givenOrientation) {
        return Single.create(new Single.OnSubscribe<Integer>() {
            @Override
            public void call(SingleSubscriber<? super Integer> subscriber) {
                if (givenOrientation == 0) {
                    try {
                        final ExifInterface exif = new ExifInterface(source);

                        int orientationAttr = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);

                        // The three rotation tags map to degrees. Any other tag value counts as
                        // no rotation.
                        switch (orientationAttr) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                subscriber.onSuccess(90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                subscriber.onSuccess(180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                subscriber.onSuccess(270);
                                break;
                            default:
                                subscriber.onSuccess(0);
                                break;
                        }
                    } catch (IOException exc) {
                        subscriber.onSuccess(0);
                    }
                } else {
                    subscriber.onSuccess(givenOrientation);
                }
            }
        });
    }

    /**
     * The source is read into a byte array first because the bytes are consumed twice, once by
     * BitmapFactory and once by ExifInterface, each through its own ByteArrayInputStream. A read
     * failure is delivered to onError.
     */
    @NonNull
    private Single<Bitmap> decodeBitmapStream(@NonNull final InputStream source, final int givenOrientation, final boolean checkMaxSize) {
        return Single.create(new Single.OnSubscribe<Bitmap>() {
            @Override
            public void call(SingleSubscriber<? super Bitmap> subscriber) {
                final byte[] data;
                try {
                    data = DSUtil.slurp(source);
                } catch (IOException exc) {
                    subscriber.onError(exc);
                    return;
                }
                final Bitmap sourceBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                final int orientation = readExifOrientation(new ByteArrayInputStream(data), givenOrientation).toBlocking().value();
                subscriber.onSuccess(rotateBitmap(sourceBitmap, orientation).toBlocking().value());
            }
        });
    }

    /**
     * Only positive angles rotate; 0 or a negative value hands back the very same bitmap object,
     * so the result may be the source itself.
     */
    @NonNull
    protected Single<Bitmap> rotateBitmap(@NonNull final Bitmap srcBitmap, final int orientation) {
        return Single.create(new Single.OnSubscribe<Bitmap>() {
            @Override
            public void call(SingleSubscriber<? super Bitmap> subscriber) {
                if (orientation > 0) {
                    subscriber.onSuccess(BitmapUtils.rotateBitmap(srcBitmap, orientation));
                } else {
                    subscriber.onSuccess(srcBitmap);
                }
            }
        });
    }

    /**
     * Passes false for createPreview and 0 for orientation, so the rotation comes from the image's
     * EXIF tag; its own second argument goes into the scanFlags position.
     */
    protected Single<ScannedImage> savePage(@NonNull final InputStream input, int orientation) {
        return savePageWithOptions(input, false, 0, orientation);
    }

    /**
     * Each call writes a new file named by a random UUID, e.g. <uuid>.jpg, so repeated saves in
     * one session do not overwrite each other. Errors such as an OutOfMemoryError while decoding a
     * large image are caught along with exceptions and delivered to onError.
     */
    protected Single<ScannedImage> savePageWithOptions(@NonNull final InputStream input, final boolean createPreview, final int orientation, final int scanFlags) {
        return Single.create(new Single.OnSubscribe<ScannedImage>() {
            @Override
            public void call(SingleSubscriber<? super ScannedImage> subscriber) {
                try {
                    final File scanDir = getScanFile(getSessionDirName());

                    if (scanDir == null) {
                        subscriber.onError(new Exception("Error creating folder for scan"));
                        return;
                    }

                    final File outputFile = new File(scanDir, UUID.randomUUID().toString() + ".jpg");
                    final Bitmap scanBitmap = decodeBitmapStream(input, orientation, createPreview).toBlocking().value();

                    BitmapSaver.saveBitmap(outputFile, scanBitmap).toBlocking().value();

                    // The bitmap is only needed until it is written, so its pixel memory is freed
                    // right after saving.
                    scanBitmap.recycle();

                    // The saved JPEG serves as both the preview and the output file.
                    final ScannedImage scannedImage = new ScannedImage(outputFile, outputFile);
                    ScannedImageStore.getInstance().addImage(scannedImage);
                    subscriber.onSuccess(scannedImage);
                } catch (Exception e) {
                    subscriber.onError(e);
                } catch (Error err) {
                    subscriber.onError(err);
                }
            }
        });
    }

    /**
     * Name of the session subdirectory, under the scanned-files directory, into which
     * savePageWithOptions writes pages.
     */
    protected abstract String getSessionDirName();
}
