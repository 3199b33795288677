package com.google.android.datatransport.cct.e;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class r {
  public static a a() {
    return new l_2.b();
  }

  public abstract p b();

  public abstract List<q> c();

  public abstract Integer d();

  public abstract String e();

  public abstract u f();

  public abstract long g();

  public abstract long h();

  @AutoValue.Builder
  public abstract static class a {
    public a i(int value) {
      d(value);
      return this;
    }

    public a j(String value) {
      e(value);
      return this;
    }

    public abstract r a();

    public abstract a b(p value);

    public abstract a c(List<q> value);

    abstract a d(Integer value);

    abstract a e(String value);

    public abstract a f(u value);

    public abstract a g(long value);

    public abstract a h(long value);
  }
}
