package com.dalvoza.common;

/**
 * Two values carried together, as a loader result or a cache entry. Either may be null.
 */
public class Tuple<A, B> {
    public A a;
    public B b;

    public Tuple(A a, B b) {
        this.a = a;
        this.b = b;
    }

    public static <A, B> Tuple<A, B> make(A a, B b) {
        return new Tuple<>(a, b);
    }
}
