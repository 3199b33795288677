package jsonutil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper class for canonicalizing String instances.
 */
public final class StringInterner extends ConcurrentHashMap<String, String>
{
    /**
     * Singleton instance that is used when a specific instance is not needed,
     * which is true for vast majority of use cases.
     */
    public final static StringInterner INSTANCE = new StringInterner();

    private final Object lock = new Object();

    private StringInterner()
    {
        // Initial capacity 180, load factor 0.8, concurrency level 4.
        super(180, 0.8f, 4);
    }

    public String canonicalize(String input )
    {
        // A null input throws, because ConcurrentHashMap rejects null keys.
        String result = get(input);
        if (result != null) {
            return result;
        }
        // the cache is cleared once it reaches its size limit
        if (size() >= 180) {
            // Re-checked under the lock so that only one of several racing threads clears.
            synchronized (lock) {
                if (size() >= 180) {
                    clear();
                }
            }
        }
        // The stored value is the interned string, so repeat calls return that same instance.
        result = input.intern();
        put(result,result);
        return result;
    }
}
