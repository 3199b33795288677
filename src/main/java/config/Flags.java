/*
 * Reports a feature flag; isEnabled returns true without any condition.
 */
package config;

public final class Flags {
	public static boolean isEnabled() {
		return true;
	}
}
