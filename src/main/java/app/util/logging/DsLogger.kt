package app.util.logging

/**
 * The app's injected logger. An implementation writes the five-argument calls; every short form
 * below passes on to one of them, so each level keeps one path.
 *
 * A level equal to [logLevel] reaches the console; a report level equal to [crashlyticsLevel]
 * reports the throwable.
 */
interface DsLogger {

    /** The only level that writes to the console. */
    val logLevel: Int
        get() = 101

    /** The only report level that records a throwable. */
    val crashlyticsLevel: Int
        get() = 1

    fun error(tag: String, message: String, throwable: Throwable?)

    fun error(tag: String, message: String)

    fun verbose(tag: String, message: String)

    fun debug(tag: String, message: String)

    fun info(tag: String, message: String)

    fun warning(tag: String, message: String)

    fun logErrorAt(level: Int, tag: String, message: String, throwable: Throwable?)

    fun logError(level: Int, tag: String, message: String, throwable: Throwable?, reportLevelOverride: Int)

    fun logVerbose(level: Int, tag: String, message: String, throwable: Throwable?, reportLevelOverride: Int)

    fun i(tag: String, message: String) = info(tag, message)

    fun log(tag: String, message: String) = debug(tag, message)

    fun log(level: Int, tag: String, message: String, throwable: Throwable?, reportLevelOverride: Int) =
        logError(level, tag, message, throwable, reportLevelOverride)

    fun logMessage(tag: String, message: String) = debug(tag, message)

    fun logDebug(tag: String, message: String) = debug(tag, message)

    fun logInfo(tag: String, message: String) = info(tag, message)

    fun logWarning(tag: String, message: String) = warning(tag, message)

    fun logError(tag: String, message: String) = error(tag, message)

    fun logError(tag: String, message: String, throwable: Throwable?) = error(tag, message, throwable)

    fun logException(tag: String, message: String, throwable: Throwable?) = error(tag, message, throwable)

    fun logException(level: Int, tag: String, message: String, throwable: Throwable?) =
        logErrorAt(level, tag, message, throwable)

    fun logErrorWithCode(level: Int, tag: String, message: String, throwable: Throwable?) =
        logErrorAt(level, tag, message, throwable)
}
