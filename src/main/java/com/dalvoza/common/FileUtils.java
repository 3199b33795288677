/*
 * Wraps two blocking disk writes as lazy RxJava Singles. One JPEG-encodes a bitmap at quality 100,
 * and the other copies an input stream into a file. Nothing runs until subscription, and the work
 * runs on the subscribing thread unless a scheduler is applied. Each Single emits the target file
 * on success or the exception on failure.
 */
package com.dalvoza.common;

import android.graphics.Bitmap;

import com.dalvoza.ink.utils.DSLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import rx.Single;
import rx.SingleSubscriber;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * @param path path to write at
     * @param fileToDisk bitmap to write to disk
     * @return {@link Single} that writes the bitmap to disk
     */
    public static Single<File> writeBitmapToDiskBackground(final File path, final Bitmap fileToDisk) {
        return Single.create(new Single.OnSubscribe<File>() {
            @Override
            public void call(SingleSubscriber<? super File> singleSubscriber) {
                // Success is signalled only in the finally block, after the stream has closed.
                FileOutputStream fos = null;
                boolean compressed = false;
                try {
                    fos = new FileOutputStream(path);
                    // A false result from compress becomes an IOException, so subscribers receive
                    // it as an error.
                    if (!fileToDisk.compress(Bitmap.CompressFormat.JPEG, DEFAULT_COMPRESS_QUALITY, fos)) {
                        throw new IOException("Bitmap could not be compressed");
                    }
                    compressed = true;
                } catch (Exception ex) {
                    singleSubscriber.onError(ex);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                            // The bitmap is recycled only after the stream opened and closed
                            // without error, whether or not compression succeeded.
                            fileToDisk.recycle();
                            if (compressed) {
                                singleSubscriber.onSuccess(path);
                            }
                        } catch (IOException ex) {
                            // An error was already sent if compression failed, so a close failure
                            // is reported only after a successful compress. This keeps to one
                            // terminal signal.
                            if (compressed) {
                                singleSubscriber.onError(ex);
                            }
                        }
                    }
                }
            }
        });
    }

    private static final int DEFAULT_COMPRESS_QUALITY = 100;

    /**
     *
     * @param path to write at
     * @param is input stream to write to disk
     * @return {@link Single} that writes the stream's data to disk
     */
    public static Single<File> writeFileToDiskBackground(final File path, final InputStream is) {
        return Single.create(new Single.OnSubscribe<File>() {
            @Override
            public void call(SingleSubscriber<? super File> singleSubscriber) {
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(path));
                    // The input stream is never closed here, so its owner stays responsible for
                    // it.
                    IOUtils.copy(is, bufferedOutputStream);
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                    singleSubscriber.onSuccess(path);
                } catch (IOException ex) {
                    DSLog.i(TAG, "Error writing image to disk", ex);
                    singleSubscriber.onError(ex);
                } finally {
                    IOUtils.closeQuietly(bufferedOutputStream);
                }
            }
        });
    }
}
