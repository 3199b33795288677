/*
 * Wraps a non-null object as a cache key. Equality and hashing delegate to the wrapped object,
 * while the disk-cache digest is built from its toString text.
 */
package com.bumptech.glide.q;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * A key that contains an Object and hashes it via {@link Object#toString()}.
 */
public final class c_2 implements Key {
  private final Object b;

  public c_2(Object object) {
    Preconditions.checkNotNull(object);
    b = object;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Equal objects that print differently feed different bytes to the digest.
    messageDigest.update(b.toString().getBytes(Key.CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof c_2) {
      c_2 other = (c_2) o;
      return b.equals(other.b);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return b.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{"
        + "object="
        + b
        + '}';
  }
}
