package jsonutil;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.core.util.BufferRecycler;

/**
 * Keeps track of the per-thread buffers handed out by ReusableBuffers; references the collector
 * has cleared are dropped as new ones come in.
 */
class BufferTracker {
    private final Map<SoftReference<BufferRecycler>, Boolean> trackedRecyclers =
            new ConcurrentHashMap<SoftReference<BufferRecycler>, Boolean>();
    private final ReferenceQueue<BufferRecycler> refQueue = new ReferenceQueue<BufferRecycler>();

    static BufferTracker create() {
        return new BufferTracker();
    }

    /**
     * Wraps the buffer in a soft reference that this tracker remembers until it is cleared.
     */
    SoftReference<BufferRecycler> wrap(BufferRecycler buffer) {
        SoftReference<BufferRecycler> ref = new SoftReference<BufferRecycler>(buffer, refQueue);
        trackedRecyclers.put(ref, true);
        removeSoftRefsClearedByGc();
        return ref;
    }

    private void removeSoftRefsClearedByGc() {
        Object cleared;
        while ((cleared = refQueue.poll()) != null) {
            trackedRecyclers.remove(cleared);
        }
    }
}
