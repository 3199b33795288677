/*
 * Hands out one BufferRecycler and one JsonStringEncoder per thread, each held through a
 * SoftReference so the garbage collector may reclaim it and the next call builds a replacement.
 * encode runs the current thread's encoder over a string.
 */
package jsonutil;

import java.lang.ref.SoftReference;

import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.core.util.BufferRecycler;

/**
 * Helper class used for storing reusable per-thread buffers
 */
public class ReusableBuffers
{
    /**
     * Null unless the system property equals the string true, in which case new BufferRecyclers
     * are wrapped by the tracker.
     */
    private final static BufferTracker tracker;

    static {
        // tracking of the recycled buffers is switched on by a system property
        tracker = "true".equals(System.getProperty("com.fasterxml.jackson.core.util.BufferRecyclers.trackReusableBuffers"))
                ? BufferTracker.create() : null;
    }

    public static byte[] encode(String contents) {
        return encoder().encodeAsUTF8(contents);
    }

    final protected static ThreadLocal<SoftReference<BufferRecycler>> buffers
        = new ThreadLocal<SoftReference<BufferRecycler>>();

    public static BufferRecycler buffer() {
        SoftReference<BufferRecycler> ref = buffers.get();
        BufferRecycler bb = (ref == null) ? null : ref.get();

        // Covers both a first call on this thread and a referent already cleared by the garbage
        // collector.
        if (bb == null) {
            bb = new BufferRecycler();
            if (tracker != null) {
                ref = tracker.wrap(bb);
            } else {
                ref = new SoftReference<BufferRecycler>(bb);
            }
            buffers.set(ref);
        }
        return bb;
    }

    final protected static ThreadLocal<SoftReference<JsonStringEncoder>> encoders
        = new ThreadLocal<SoftReference<JsonStringEncoder>>();

    public static JsonStringEncoder encoder()
    {
        SoftReference<JsonStringEncoder> ref = encoders.get();
        JsonStringEncoder enc = (ref == null) ? null : ref.get();

        if (enc == null) {
            enc = new JsonStringEncoder();
            // Encoders are never passed to the tracker, unlike buffers.
            encoders.set(new SoftReference<JsonStringEncoder>(enc));
        }
        return enc;
    }
}
