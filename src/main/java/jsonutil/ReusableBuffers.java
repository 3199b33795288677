package jsonutil;

import java.lang.ref.SoftReference;

import jsonio.TextEncoder;

/**
 * Helper class used for storing reusable per-thread buffers
 */
public class ReusableBuffers
{
    /**
     * Stays null unless the property is exactly "true"; any other value, or no value, disables
     * tracking.
     */
    private final static BufferTracker tracker;

    static {
        // tracking of the recycled buffers is switched on by a system property
        tracker = "true".equals(System.getProperty("com.fasterxml.jackson.core.util.BufferRecyclers.trackReusableBuffers"))
                ? BufferTracker.create() : null;
    }

    public static byte[] encode(String contents) {
        return encoder().encode(contents);
    }

    /**
     * One buffer per thread, held softly so the collector may reclaim it under memory pressure. A
     * fresh buffer is made on the next call.
     */
    final protected static ThreadLocal<SoftReference<RecycledBuffer>> buffers
        = new ThreadLocal<SoftReference<RecycledBuffer>>();

    /**
     * The returned buffer belongs to the calling thread and must not be handed to other threads.
     */
    public static RecycledBuffer buffer() {
        SoftReference<RecycledBuffer> ref = buffers.get();
        RecycledBuffer bb = (ref == null) ? null : ref.get();

        if (bb == null) {
            bb = new RecycledBuffer();
            // Only buffers are wrapped by the tracker; encoders never are.
            if (tracker != null) {
                ref = tracker.wrap(bb);
            } else {
                ref = new SoftReference<RecycledBuffer>(bb);
            }
            buffers.set(ref);
        }
        return bb;
    }

    final protected static ThreadLocal<SoftReference<TextEncoder>> encoders
        = new ThreadLocal<SoftReference<TextEncoder>>();

    public static TextEncoder encoder()
    {
        SoftReference<TextEncoder> ref = encoders.get();
        TextEncoder enc = (ref == null) ? null : ref.get();

        if (enc == null) {
            enc = new TextEncoder();
            encoders.set(new SoftReference<TextEncoder>(enc));
        }
        return enc;
    }
}
