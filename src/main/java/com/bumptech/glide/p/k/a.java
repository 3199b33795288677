package com.bumptech.glide.p.k;

/**
 * A transition that performs no work and always returns false.
 *
 * @param <R> The type of resource.
 */
public class a<R> implements b_2<R> {
  /**
   * One shared instance is enough because it holds no state.
   */
  static final com.bumptech.glide.p.k.a<?> a_4 = new com.bumptech.glide.p.k.a<>();
  /**
   * The factory is stateless too, so a single instance serves every resource type.
   */
  private static final c_2<?> b = new a_2<>();

  @SuppressWarnings("unchecked")
  public static <R> c_2<R> b() {
    // The unchecked cast holds because the factory never uses R.
    return (c_2<R>) b;
  }

  @Override
  public boolean a(R current, b_2.a adapter) {
    return false;
  }

  /**
   * A factory that always returns the shared no-op transition.
   */
  public static class a_2<R> implements c_2<R> {

    @SuppressWarnings("unchecked")
    @Override
    public b_2<R> a(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
      // Returns the same shared instance whatever the data source or first-resource flag.
      return (b_2<R>) a_4;
    }
  }
}
