/*
 * Holds a public, reassignable static default name string.
 */
package config;

public final class DefaultNames {
	public static String defaultName = "de.a";
}
