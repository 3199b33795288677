package com.dalvoza.ink.utils;

import app.envelope.AppLog;

/**
 * The ink screens' log calls, passed on to the app's log ({@link AppLog}), which decides what
 * reaches the console and what is reported.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        AppLog.logDebug(tag, message);
    }

    public static void debug(String tag, String message) {
        AppLog.logDebug(tag, message);
    }

    public static void e(String tag, String message) {
        AppLog.logError(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        AppLog.logErrorThrowable(tag, message, throwable);
    }

    public static void error(String tag, String message) {
        AppLog.logError(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        AppLog.logErrorThrowable(tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        AppLog.logWarn(tag, message);
    }

    public static void info(String tag, String message) {
        AppLog.logInfo(tag, message);
    }

    public static void log(String tag, String message) {
        AppLog.logInfo(tag, message);
    }

    /**
     * Logs at the given console level; a force level above 0 also reports the entry.
     */
    public static void log(int logLevel, String tag, String message, Throwable throwable, int forceLevel) {
        AppLog.logInfoCore(logLevel, tag, message, throwable, forceLevel);
    }
}
