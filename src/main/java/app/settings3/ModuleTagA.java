/*
 * Holds a public, non-final static tag string that any code can reassign.
 */
package app.settings3;

public final class ModuleTagA {

  public static String tag = "qe.a";
}
