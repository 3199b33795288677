/*
 * isEnabled() returns the constant true, with no inputs or state consulted.
 */
package app.settings3;

public final class FlagProviderB {

  public static boolean isEnabled() {
    return true;
  }
}
