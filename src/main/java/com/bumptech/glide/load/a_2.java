package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * Runs an ordered list of {@link ImageHeaderParser}s and returns the first known result.
 */
public final class a_2 {

    /**
     * Returns the orientation for the image or -1 if no orientation is present.
     *
     * @param parsers The ordered list of parsers to use to parse the orientation.
     * @param is An {@link InputStream} to an image, this method will reset the {@link InputStream}
     *           when it completes even if it throws an exception.
     * @param byteArrayPool A pool to obtain a byte[] to use when reading header data.
     *
     * @throws IOException If the {@link InputStream} throws an exception.
     */
    public static int a(
            List<ImageHeaderParser> parsers,
            InputStream is,
            ArrayPool byteArrayPool) throws IOException {
        // A null stream yields -1 without consulting any parser.
        if (is == null) {
            return -1;
        }

        // mark and reset below need markSupported(); a stream lacking it is replaced before
        // marking, and only this local reference changes, not the caller's.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        is.mark(MARK_POSITION);

        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                int orientation = parser.getOrientation(is, byteArrayPool);
                // -1 means this parser found no orientation, so the next one is tried; the first
                // other value wins, which makes list order the priority.
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // Reset runs after a result, after -1 and after a throw, so each parser and the
                // caller all start from the marked position.
                is.reset();
            }
        }
        return -1;
    }

    /**
     * Returns the type of the image or {@code ImageType#UNKNOWN} if the type is not known.
     *
     * @param parsers The ordered list of parsers to use to parse the type.
     * @param is An {@link InputStream} to an image, this method will reset the {@link InputStream}
     *           when it completes even if it throws an exception.
     * @param byteArrayPool A pool to obtain a byte[] to use when reading header data.
     *
     * @throws IOException If the {@link InputStream} throws an exception.
     */
    public static ImageHeaderParser.ImageType b(
            List<ImageHeaderParser> parsers,
            InputStream is,
            ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        is.mark(MARK_POSITION);

        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(is);
                // UNKNOWN means this parser could not tell, so the next one is tried; the first
                // known type wins.
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                is.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Returns the type of the image or {@code ImageType#UNKNOWN} if the type is not known.
     *
     * @param parsers The ordered list of parsers to use to parse the type.
     * @param byteBuffer The ByteBuffer containing the image data.
     */
    @SuppressWarnings("ReferenceEquality")
    public static ImageHeaderParser.ImageType c(
            List<ImageHeaderParser> parsers, ByteBuffer byteBuffer)
            throws IOException {
        // This path uses no mark or reset; every parser receives the same buffer object in list
        // order.
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type = parser.getType(byteBuffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Read limit passed to mark(): 5 * 1024 * 1024 = 5,242,880 bytes may be consumed by a parser
     * while reset is still guaranteed to rewind.
     */
    private static final int MARK_POSITION = 5 * 1024 * 1024;
}
