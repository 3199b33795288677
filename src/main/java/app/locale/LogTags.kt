/*
 * Shared tag for log messages from the locale package.
 */
package app.locale

internal object LogTags {
    const val TAG = "Locale"
}
