/*
 * Captures a random UUID string and the current epoch-millisecond time once, in the constructor,
 * and the getters return those same values for the object's whole life.
 */
package app.analytics.optimizely;

import java.util.UUID;

/**
 *  Utility class that provides an UUID and timestamp.
 */
public class EventIdentity {

    private final String uuid;
    private final long timestamp;

    public EventIdentity() {
        this.uuid = UUID.randomUUID().toString();
        this.timestamp = System.currentTimeMillis();
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getUuid() {
        return uuid;
    }
}
