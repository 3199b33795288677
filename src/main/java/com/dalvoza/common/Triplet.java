package com.dalvoza.common;

/**
 * Three values carried together, for example the dashboard's three envelope counts. Any may be
 * null.
 */
public class Triplet<A, B, C> {
    public A a;
    public B b;
    public C c;

    public Triplet(A a, B b, C c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    public static <A, B, C> Triplet<A, B, C> make(A a, B b, C c) {
        return new Triplet<>(a, b, c);
    }
}
