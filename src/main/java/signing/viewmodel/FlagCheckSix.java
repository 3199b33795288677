/*
 * Flag check that always returns true; it takes no input and reads no state.
 */
package signing.viewmodel;

public final class FlagCheckSix {
  public static boolean isEnabled() {
    return true;
  }
}
