/*
 * Holds a public static tag string; not final, so reassignment is possible.
 */
package app.settings3;

public final class ModuleTagC {

  public static String tag = "qe.e";
}
