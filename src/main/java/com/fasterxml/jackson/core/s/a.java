/*
 * Abstract base whose c() reports whether a() returns a non-null value.
 */
package com.fasterxml.jackson.core.s;

public abstract class a {
    public boolean c() {
      return a() != null;
    }

    public abstract a a();

    public abstract String d();
}
