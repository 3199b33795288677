/*
 * Holds an empty, final utility class for the report abuse feature.
 */
package com.dalvoza.ink;

public final class ReportAbuseUtils {

}
