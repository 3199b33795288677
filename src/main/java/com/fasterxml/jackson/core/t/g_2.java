/*
 * Maps each string to its interned copy, returning the cached copy on later lookups.
 */
package com.fasterxml.jackson.core.t;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache in front of {@link String#intern()}; it is cleared once it holds 180 entries.
 */
public final class g_2 extends ConcurrentHashMap<String, String> {
    public final static g_2 h = new g_2();

    private g_2() {
        super(180, 0.8f, 4);
    }
    
    public String a(String input) {
    	String result = get(input);
    	if (result != null) {
    		return result;
    	}
    	
        if (size() >= 180) {
	            synchronized (g) {
	                // Rechecked under the lock so concurrent callers clear only once; after
	                // clearing, the put below leaves one entry.
	                if (size() >= 180) {
	                    clear();
	                }
            }
        }

        result = input.intern();
        // Key and value are the same interned instance.
        put(result, result);
        return result;
    }
    
    private final Object g = new Object();
}
