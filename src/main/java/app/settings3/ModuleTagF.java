/*
 * Public mutable static tag initialised to the same string as ModuleTagE.
 */
package app.settings3;

public final class ModuleTagF {

  public static String tag = "qe.i";
}
