/*
 * Writes a bitmap to a file as a full-quality JPEG inside an RxJava Single, so the write starts
 * only when the Single is subscribed. It ends in either the output file or the exception that
 * stopped it.
 */
package app.envelope;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Single;
import rx.SingleSubscriber;

public class BitmapSaver {
    public static Single<File> saveBitmap(final File outputFile, final Bitmap bitmap) {
        return Single.create(new Single.OnSubscribe<File>() {

            @Override
            public void call(SingleSubscriber<? super File> subscriber) {
                FileOutputStream fileOutputStream = null;
                // This flag is set only after compress returns, so the finally block reports
                // success only for a write that got past compression.
                boolean compressed = false;

                try {
                    fileOutputStream = new FileOutputStream(outputFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    compressed = true;
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                            // The bitmap is recycled once the stream closes, even after a failed
                            // compress, so callers must not draw it again.
                            bitmap.recycle();
                            if (compressed) {
                                subscriber.onSuccess(outputFile);
                            }
                        } catch (IOException e) {
                            subscriber.onError(e);
                        }
                    }
                }
            }
        });
    }
}
