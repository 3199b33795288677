package com.bumptech.glide.p.k;

/**
 * @param <R> The type of resource.
 */
public interface b_2<R> {

  interface a {
  }

  /**
   * Returns a boolean about the current resource; a returns false for it.
   */
  boolean a(R current, a adapter);
}
