/*
 * Public static tag name string that is not final, so any code can reassign it.
 */
package app.flags;

public final class TagNamesSecondary {
  public static String tagName = "td.a";
}
