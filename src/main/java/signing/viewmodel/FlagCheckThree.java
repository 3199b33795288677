/*
 * Flag check that always returns true; it takes no input and reads no state.
 */
package signing.viewmodel;

public final class FlagCheckThree {
  public static boolean isEnabled() {
    return true;
  }
}
