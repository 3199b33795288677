/*
 * Supplies one shared log tag, the simple name of the AnalyticsRouter class.
 */
package analytics2

object ClassTags {
    val tag: String = AnalyticsRouter::class.java.simpleName
}
