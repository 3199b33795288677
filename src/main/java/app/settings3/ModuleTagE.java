/*
 * Holds a non-final public static tag string readable and writable anywhere.
 */
package app.settings3;

public final class ModuleTagE {

  public static String tag = "qe.i";
}
