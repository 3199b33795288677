/*
 * AutoValue value type whose seven properties are an Integer, three longs, a t, a byte array and a
 * String; instances come from the nested builder a.
 */
package com.google.android.datatransport.cct.e;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class q {
  public static a h(String value) {
    k_2.b builder = new k_2.b();
    builder.h(value);
    return builder;
  }

  /**
   * Works like h but hands a byte array to the concrete builder, which is then returned typed as
   * a.
   */
  public static a i(byte[] bytes) {
    k_2.b builder = new k_2.b();
    builder.g(bytes);
    return builder;
  }

  public abstract Integer a();

  public abstract long b();

  public abstract long c();

  public abstract t d();

  public abstract byte[] e();

  public abstract String f();

  public abstract long g();

  @AutoValue.Builder
  public abstract static class a {
    public abstract q a();

    public abstract a b(Integer value);

    public abstract a c(long value);

    public abstract a d(long value);

    public abstract a e(t value);

    public abstract a f(long value);
  }
}
