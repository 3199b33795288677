package com.bumptech.glide.q;

import com.bumptech.glide.load.f_2;
import com.bumptech.glide.util.j_2;

import java.security.MessageDigest;

/**
 * A key that contains an Object and hashes it via {@link Object#toString()}.
 */
public final class c_2 implements f_2 {
  private final Object b;

  public c_2(Object object) {
    j_2.d(object);
    b = object;
  }

  @Override
  public void a(MessageDigest messageDigest) {
    // Only the toString text is hashed, so objects that print the same give the same digest.
    messageDigest.update(b.toString().getBytes(f_2.a));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof c_2) {
      c_2 other = (c_2) o;
      // Equality and hashCode go through the wrapped object itself, not its text.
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
