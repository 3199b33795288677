/*
 * Implements DsLogger by writing to Android Logcat and, on request, to Crashlytics. Every log
 * method takes the same two steps. First, a positive reportLevelOverride goes to logToCrashlytics,
 * which records only when that value equals crashlyticsLevel and a throwable is present. Second,
 * the message goes to Logcat at the method's priority only when level equals logLevel. Both checks
 * are exact equality, not thresholds. The short overloads pass level 100 and override 0, so they
 * never reach Crashlytics and print only when logLevel is 100.
 */
package analytics2

import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.util.logging.DsLogger

class CrashlyticsLogger(
    private val crashlytics: FirebaseCrashlytics,
    private val firebaseAnalytics: FirebaseAnalytics,
): DsLogger {

    /**
     * Without a throwable nothing is sent, not even the message. The "tag:message" breadcrumb is
     * logged before the exception is recorded, so it appears with that report.
     */
    private fun logToCrashlytics(tag : String, message: String, throwable : Throwable?, level : Int) {
        if (level == crashlyticsLevel) {
            throwable?.also {
                crashlytics.log("$tag:$message")
                crashlytics.recordException(it)
            }
        }
    }

    /**
     * Override 0 means this throwable reaches only Logcat, never Crashlytics.
     */
    override fun error(tag: String, message: String, throwable: Throwable?) = logError(100, tag, message, throwable, 0)

    override fun error(tag: String, message: String) = logError(100, tag, message, null, 0)

    override fun verbose(tag: String, message: String) = logVerbose(100, tag, message, null, 0)

    override fun debug(tag: String, message: String) = logDebug(100, tag, message, null, 0)

    override fun info(tag: String, message: String) = logInfo(100, tag, message, null, 0)

    override fun warning(tag: String, message: String) = logWarning(100, tag, message, null, 0)

    /**
     * Same as error(tag, message, throwable), but the caller picks the Logcat level; Crashlytics
     * is still skipped.
     */
    override fun logErrorAt(
        level: Int,
        tag: String,
        message: String,
        throwable: Throwable?
    ) = logError(level, tag, message, throwable, 0)

    override fun logError(
        level: Int,
        tag: String,
        message: String,
        throwable: Throwable?,
        reportLevelOverride: Int
    ) {
        // Example: override 3 with crashlyticsLevel 3 and a throwable records the exception;
        // override 0 or below skips Crashlytics entirely.
        if (reportLevelOverride > 0) {
            logToCrashlytics(tag, message, throwable, reportLevelOverride)
        }
        if (level == logLevel) {
            Log.e(tag, message, throwable)
        }
    }

    override fun logVerbose(
        level: Int,
        tag: String,
        message: String,
        throwable: Throwable?,
        reportLevelOverride: Int
    ) {
        if (reportLevelOverride > 0) {
            logToCrashlytics(tag, message, throwable, reportLevelOverride)
        }
        if (level == logLevel) {
            Log.v(tag, message, throwable)
        }
    }

    /**
     * logDebug, logInfo and logWarning are not overrides here, unlike logError and logVerbose, yet
     * they share the same body with a different Logcat priority.
     */
    fun logDebug(
        level: Int,
        tag: String,
        message: String,
        throwable: Throwable?,
        reportLevelOverride: Int
    ) {
        if (reportLevelOverride > 0) {
            logToCrashlytics(tag, message, throwable, reportLevelOverride)
        }
        if (level == logLevel) {
            Log.d(tag, message, throwable)
        }
    }

    fun logInfo(
        level: Int,
        tag: String,
        message: String,
        throwable: Throwable?,
        reportLevelOverride: Int
    ) {
        if (reportLevelOverride > 0) {
            logToCrashlytics(tag, message, throwable, reportLevelOverride)
        }
        if (level == logLevel) {
            Log.i(tag, message, throwable)
        }
    }

    fun logWarning(
        level: Int,
        tag: String,
        message: String,
        throwable: Throwable?,
        reportLevelOverride: Int
    ) {
        if (reportLevelOverride > 0) {
            logToCrashlytics(tag, message, throwable, reportLevelOverride)
        }
        if (level == logLevel) {
            Log.w(tag, message, throwable)
        }
    }

}
