/*
 * Declares one public static string tag that any code can reassign.
 */
package app.viewmodel2;

public final class ConfigKeysB {

    public static String tag = "ua.a";
}
