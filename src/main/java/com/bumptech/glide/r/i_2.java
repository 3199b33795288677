/*
 * Combines two required classes and an optional third into one composite key. The public setter
 * lets a single instance be refilled in place rather than building a new key for each lookup.
 */
package com.bumptech.glide.r;

import com.bumptech.glide.util.Util;

/**
 * A class for creating a key from multiple types as one.
 */
public class i_2 {
  private Class<?> a;
  private Class<?> b;
  private Class<?> c;

  public i_2() { }

  public i_2(Class<?> first, Class<?> second, Class<?> third) {
    a(first, second, third);
  }

  public void a(Class<?> first, Class<?> second, Class<?> third) {
    this.a = first;
    this.b = second;
    this.c = third;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // This compares exact classes, so an instance of any subclass never equals an i_2.
    if (o == null || i_2.class != o.getClass()) {
      return false;
    }
    i_2 that = (i_2) o;
    // The first and second classes must be non-null here, since they are dereferenced directly.
    // Only the third tolerates null, which matches hashCode substituting 0 for it.
    if (!a.equals(that.a)) {
      return false;
    }
    if (!b.equals(that.b)) {
      return false;
    }
    if (!Util.bothNullOrEqual(c, that.c)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = a.hashCode();
    result = 31 * result + b.hashCode();
    result = 31 * result + (c != null ? c.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "MultiClassKey{"
        + "first=" + a
        + ", second=" + b
        + '}';
  }
}
