/*
 * Holds a public, reassignable static tag string, equal to LabelNames.label.
 */
package config;

public final class TagNames {
	public static String tag = "de.f";
}
