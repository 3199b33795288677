/*
 * Gives the app's code short log calls that each pass straight on to AppLog, with no state or
 * checks of their own. Most names come in interchangeable pairs that make the same AppLog call,
 * such as d and debug, or i and info. The throwable forms use AppLog's throwable variants. Of the
 * calls that take no level from the caller, only the three-argument w sets one itself:
 * CONSOLE_OFF.
 */
package com.dalvoza.ink.utils;

import app.envelope.AppLog;

/**
 * Short-form log calls, passed on to the app's log ({@link AppLog}) at its default console level.
 */
public final class DSLog {
    /** AppLog's level for entries that stay off the console. */
    private static final int CONSOLE_OFF = 100;

    /**
     * Only static calls; never instantiated.
     */
    private DSLog() {
    }

    /**
     * Same AppLog.logDebug call as debug and logMessage, so the three are interchangeable.
     */
    public static void d(String tag, String message) {
        AppLog.logDebug(tag, message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        AppLog.logDebugThrowable(tag, message, throwable);
    }

    public static void debug(String tag, String message) {
        AppLog.logDebug(tag, message);
    }

    public static void i(String tag, String message) {
        AppLog.logInfo(tag, message);
    }

    public static void i(String tag, String message, Throwable throwable) {
        AppLog.logInfoThrowable(tag, message, throwable);
    }

    public static void info(String tag, String message) {
        AppLog.logInfo(tag, message);
    }

    public static void w(String tag, String message) {
        AppLog.logWarn(tag, message);
    }

    /**
     * Unlike the two-argument w, this passes CONSOLE_OFF as the level instead of leaving AppLog's
     * default.
     */
    public static void w(String tag, String message, Throwable throwable) {
        AppLog.logWarnThrowable(CONSOLE_OFF, tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        AppLog.logWarn(tag, message);
    }

    public static void e(String tag, String message) {
        AppLog.logError(tag, message);
    }

    /**
     * Identical to error with a throwable; both reach AppLog.logErrorThrowable.
     */
    public static void e(String tag, String message, Throwable throwable) {
        AppLog.logErrorThrowable(tag, message, throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        AppLog.logErrorThrowable(tag, message, throwable);
    }

    public static void logMessage(String tag, String message) {
        AppLog.logDebug(tag, message);
    }

    /** Writes at error level; the console level and the report level are the caller's. */
    public static void logExceptionAtLevel(int level, String tag, String message, Throwable throwable, int reportLevel) {
        AppLog.logErrorCore(level, tag, message, throwable, reportLevel);
    }

    /**
     * Passes the caller's level on, but unlike logExceptionAtLevel it takes no report level.
     */
    public static void logException(int level, String tag, String message, Throwable throwable) {
        AppLog.logErrorAtThrowable(level, tag, message, throwable);
    }
}
