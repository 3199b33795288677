/*
 * Public mutable static tag with the same initial string as ModuleTagC.
 */
package app.settings3;

public final class ModuleTagD {

  public static String tag = "qe.e";
}
