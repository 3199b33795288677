package com.bumptech.glide.p.k;

/**
 * Returns a {@link b_2} for the given conditions.
 *
 * @param <R> The type of resource.
 */
public interface c_2<R> {
  /**
   * Picks a b_2 from where the data came from and whether it is first.
   */
  b_2<R> a(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource);
}
