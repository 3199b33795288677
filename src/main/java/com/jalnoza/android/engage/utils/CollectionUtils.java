/*
 * Static helpers that build a new container by applying a Function to each list element, map value
 * or array element. The loops themselves write nothing back into the input.
 */
package com.jalnoza.android.engage.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Functional helper methods for Collections.
 */
public final class CollectionUtils {

    /**
     * Returns true if provided list is empty or null, false otherwise.
     *
     * @param list The list.
     * @return Result.
     */
    public static boolean isEmpty(final List list) {
        return list == null || list.size() < 1;
    }

    public static <K, L, R> HashMap<K, L> map(final Map<K, R> map, final Function<L, R> f) {
        final HashMap<K, L> retMap = new HashMap<K, L>();
        // Keys are copied unchanged and only values pass through f. For example, {a:1} with a
        // doubling f gives {a:2}.
        for (final Map.Entry<K, R> e: map.entrySet()) {
            retMap.put(e.getKey(), f.operate(e.getValue()));
        }
        return retMap;
    }

    public static <L, R> ArrayList<L> map(final List<R> list, final Function<L, R> f) {
        final ArrayList<L> retList = new ArrayList<L>();
        // Order is kept, so [1, 2] with a doubling f becomes [2, 4]. A null list throws
        // NullPointerException here.
        for (final R e: list) {
            retList.add(f.operate(e));
        }
        return retList;
    }

    public static int[] test() {
        return new int[]{1};
    }

    public static <L, R> L[] map(final R[] array, final Class<L> type, final Function<L, R> f) {
        // Array.newInstance creates an array whose runtime component type is type, not Object, and
        // whose length matches the input.
        final L[] retArray = (L[])Array.newInstance(type, array.length);
        int i = 0;
        for (final R e: array) {
            retArray[i++] = f.operate(e);
        }
        return retArray;
    }

    /**
     * L is the result type and R is the argument type, which is the reverse of the order in which
     * they are applied.
     */
    public interface Function<L, R> {
        public L operate(R arg);
    }

}
