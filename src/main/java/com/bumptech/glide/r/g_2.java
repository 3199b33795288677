package com.bumptech.glide.r;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A class for implementing a Least Recently Used (LRU) cache and calculates the
 * total allocated elements provided by the user.
 */
public class g_2<T, Y> {
    // Access-ordered map, so iteration starts at the least recently used entry
    private final Map<T, Y> a = new LinkedHashMap<>(100, 0.75f, true);
    // Current total size of the cached items
    private long c;
    // Maximum total size of the cache
    private long b;

    /**
     * @param size The maximum size of the cache, the units must match the units used in {@link #i}
     */
    public g_2(long size) {
        // The units must match i; with the default of 1 per item this is an entry count.
        this.b = size;
    }

    private void f() {
        // Called after every put to trim back to the maximum.
        m(b);
    }

    /**
     * Clears the cache.
     */
    public void b() {
        // Trimming to zero removes every entry and calls j for each one.
        m(0);
    }
    
    /**
     * Returns the item in the cache for the given key or null if no entry for
     * the given key exists.
     *
     * @param key The key.
     */
    public synchronized Y g(T key) {
        // A get on an access-ordered map moves the entry to the most recent end, so reads also
        // need the lock.
        return a.get(key);
    }

    /**
     * Returns the maximum size that was specified in the constructor.
     */
    public synchronized long h() {
        return b;
    }

    /**
     * Returns the size of a particular item in the cache.
     *
     * @param item The item to get the size of.
     * @return The size of element in integer
     */
    protected int i(Y item) {
        // Example with the default: a maximum of 3 keeps three entries, and a fourth put evicts
        // the least recently used one.
        return 1;
    }

    /**
     * Called for an item that is removed from the cache because it was evicted via {@link #m},
     * overwritten in a call to {@link #c}, or too large to be added.
     *
     * <p>The default implementation does nothing.</p>
     *
     * @param key the key, this parameter will be type T.
     * @param item the value of the key, this parameter will be type Y.
     */
    protected void j(T key, Y item) {
        // optional override
    }

    /**
     * Associates the specified item with the specified key in the cache.
     *
     * <p> If the size of the specified entry is not smaller than the maximum size then the entry
     * will not be added to the cache and null will be returned.
     *
     * @param key the key, this parameter will be type T.
     * @param item the value of the key, this parameter will be type Y.
     * @return the previous item mapped to <code>key</code>. This parameter will be type Y.
     */
    public synchronized Y c(T key, Y item) {
        final long itemSize = i(item);
        // An item as large as the maximum is never stored; for example, with a maximum of 10 an
        // item of size 10 goes straight to j.
        if (itemSize >= b) {
            j(key, item);
            return null;
        }
        // A null item adds nothing to the running total.
        if (item != null) {
            c += itemSize;
        }
        final Y result = a.put(key, item);
        if (result != null) {
            // The replaced item's size is taken off, so the total counts only stored items.
            c -= i(result);
            // Storing an equal item again does not report it as removed.
            if (!result.equals(item)) {
                j(key, result);
            }
        }
        // New entries sit at the most recent end, so the one just stored is evicted last.
        f();
        return result;
    }

    /**
     * Removes the entry for <code>key</code> if it exists and returns the removed item.
     *
     * @param key the key to from the map
     * @return the removed item
     */
    public synchronized Y d(T key) {
        final Y current = a.remove(key);
        if (current != null) {
            // Explicit removal lowers the total but does not call j.
            c -= i(current);
        }
        return current;
    }

    /**
     * Clear the cache until the size of the cache is not above the given size.
     *
     * @param size The new size of the cache.
     */
    protected synchronized void m(long size) {
        while (c > size) {
            // A new iterator on each pass; its first entry is the least recently used.
            final Iterator<Map.Entry<T, Y>> iter = a.entrySet().iterator();
            final Map.Entry<T, Y> last = iter.next();
            final Y value = last.getValue();
            c -= i(value);
            final T key = last.getKey();
            // The entry is removed before j runs, so j sees the cache without it.
            iter.remove();
            j(key, value);
        }
    }

}
