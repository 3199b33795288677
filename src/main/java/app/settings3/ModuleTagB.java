/*
 * Public mutable static tag, initialised to the same string as ModuleTagA.
 */
package app.settings3;

public final class ModuleTagB {

  public static String tag = "qe.a";
}
