/*
 * AutoValue value type with two properties, read by b() and c() and set through the nested builder
 * a, which a() creates; c() returns the nested enum b.
 */
package com.google.android.datatransport.cct.e;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class p {
  public static a a() {
    return new j_2.b();
  }

  public abstract com.google.android.datatransport.cct.e.a b();

  public abstract b c();

  @AutoValue.Builder
  public abstract static class a {
    public abstract p a();

    public abstract a b(com.google.android.datatransport.cct.e.a value);

    public abstract a c(b value);
  }

  public enum b {
    UNKNOWN(0),
    ANDROID_FIREBASE(23);

    b(int value) {}
  }
}
