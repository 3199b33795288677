/*
 * Holds a public, reassignable static label string, equal to TagNames.tag.
 */
package config;

public final class LabelNames {
	public static String label = "de.f";
}
