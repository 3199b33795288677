/*
 * Toggle check that always returns true, whatever the app state.
 */
package app.flags;

public final class ToggleChecks {
  public static boolean isEnabled() {
    return true;
  }
}
