package com.bumptech.glide.q;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A signature that contains no data.
 */
public final class b_2 implements Key {
  /**
   * The private constructor keeps this the only instance.
   */
  private static final b_2 b = new b_2();

  private b_2() {
    // Do nothing.
  }

  public static b_2 c() {
    return b;
  }

  /**
   * Adds no bytes, so this signature changes no key it is part of.
   */
  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
