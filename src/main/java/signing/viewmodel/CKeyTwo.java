/*
 * Public static tag name string that is not final, so any code can reassign it.
 */
package signing.viewmodel;

public final class CKeyTwo {
  public static String tagName = "tf.c";
}
