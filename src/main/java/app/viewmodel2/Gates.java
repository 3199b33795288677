/*
 * Reports a switch that is always on, because isEnabled returns true unconditionally.
 */
package app.viewmodel2;

public final class Gates {

  public static boolean isEnabled() {
    return true;
  }
}
