/*
 * Routes log calls for five Android log levels through one Core method per level. Each Core method
 * swaps a null message for text naming the tag, sends it to Crashlytics when forceLevel is 1 and a
 * throwable is given, and writes it to logcat only when logLevel equals 101. The *At methods let
 * the caller pick the console level but never report. The plain wrappers and the short forms d,
 * log and e fix the console level at 100 and the force level at 0, so as shown they write nothing
 * and report nothing. No state is kept between calls.
 */
package app.envelope;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Logging helpers that write to the console and can optionally report to Crashlytics.
 */
public class AppLog {

    /**
     * Tag for the warning reportToCrashlytics writes when asked to report without a throwable;
     * every other message uses the caller's tag.
     */
    private static final String TAG = "j";

    // Crashlytics reporting levels
    private static final int LEVEL_FORCE_NONE = 0;
    /**
     * The only force level with a case in reportToCrashlytics; the Core methods forward any value
     * above 0, so a value such as 2 reaches the switch and does nothing.
     */
    private static final int LEVEL_FORCE_EXCEPTION_TRUE = 1;

    // Console levels
    private static final int LEVEL_CONSOLE_OFF = 100;
    /**
     * Console output happens only when logLevel equals this value exactly; 100 and every other
     * number keep the console silent.
     */
    private static final int LEVEL_CONSOLE_ON = 101;

    /**
     * Passes force level 0, so whatever logLevel is chosen this never reaches Crashlytics.
     */
    public static void logDebugAt(final int logLevel, final String inTAG, final String logMsg) {
        logDebugCore(logLevel, inTAG, logMsg, null, 0); // NOTE no crash on Debug
    }

    /**
     * Same steps as the other Core methods, ending in Log.d. Crashlytics and console are decided
     * separately, so a call can report without printing or print without reporting.
     */
    public static void logDebugCore(
            final int logLevel,
            final String inTAG,
            final String logMsg,
            Throwable logExc,
            final int forceLevel) {

        // For tag "Sync" a null message becomes "null message from tag: Sync", so neither
        // Crashlytics nor Log receives null.
        String doOutMsg = ((logMsg == null) ? ("null message from tag: " + inTAG) : logMsg);

        // 1. Firebase Crashlytics reporting
        if (forceLevel > LEVEL_FORCE_NONE) {
            reportToCrashlytics(inTAG, doOutMsg, logExc, forceLevel);
        }
        int doOverride = logLevel;

        // 2. log to the console only at LEVEL_CONSOLE_ON
        if (doOverride == LEVEL_CONSOLE_ON) {
            if (logExc == null) {
                Log.d(inTAG, doOutMsg);
            } else {
                Log.d(inTAG, doOutMsg, logExc);
            }
        }
    }

    /**
     * Fixes console level 100 and force level 0, so the message is neither printed nor reported; d
     * and log forward here unchanged.
     */
    public static void logDebug(final String inTAG, final String logMsg) {
        logDebugCore(LEVEL_CONSOLE_OFF, inTAG, logMsg, null, 0); // NOTE no crash on debug
    }

    /** The short forms that the sending and tagging screens call. */
    public static void d(final String inTAG, final String logMsg) {
        logDebug(inTAG, logMsg);
    }

    public static void log(final String inTAG, final String logMsg) {
        logDebug(inTAG, logMsg);
    }

    /**
     * Goes through logErrorThrowable, which also passes 100 and 0, so the throwable is neither
     * printed nor sent to Crashlytics.
     */
    public static void e(final String inTAG, final String logMsg, Throwable logExc) {
        logErrorThrowable(inTAG, logMsg, logExc);
    }

    public static void logDebugThrowable(final String inTAG, final String logMsg, Throwable logExc) {
        logDebugCore(LEVEL_CONSOLE_OFF, inTAG, logMsg, logExc, 0); // NOTE no crash on debug
    }

    // ---------------------------------- Error-Level Calls --------------------------------------

    public static void logErrorAt(final int logLevel, final String inTAG, final String logMsg) {
        logErrorCore(logLevel, inTAG, logMsg, null, 0); // NOTE no crash on error
    }

    /**
     * Like logErrorAt but hands the throwable on, so with level 101 Log.e also prints its stack
     * trace.
     */
    public static void logErrorAtThrowable(final int logLevel, final String inTAG,
                                           final String logMsg, Throwable logExc) {
        logErrorCore(logLevel, inTAG, logMsg, logExc, 0); // NOTE no crash on error
    }

    /**
     * Mirror of logDebugCore that writes through Log.e.
     */
    public static void logErrorCore(final int logLevel,
                                    final String inTAG,
                                    final String logMsg,
                                    Throwable logExc,
                                    final int forceLevel) {

        String doOutMsg = ((logMsg == null) ? ("null message from tag: " + inTAG) : logMsg);

        // 1. Firebase Crashlytics reporting
        if (forceLevel > LEVEL_FORCE_NONE) {
            reportToCrashlytics(inTAG, doOutMsg, logExc, forceLevel);
        }

        int doOverride = logLevel;

        // 2. log to the console only at LEVEL_CONSOLE_ON
        if (doOverride == LEVEL_CONSOLE_ON) {
            if (logExc == null) {
                Log.e(inTAG, doOutMsg);
            } else {
                Log.e(inTAG, doOutMsg, logExc);
            }
        }
    }

    public static void logError(final String inTAG, final String logMsg) {
        logErrorCore(LEVEL_CONSOLE_OFF, inTAG, logMsg, null, 0); // NOTE no crash on error
    }

    public static void logErrorThrowable(final String inTAG, final String logMsg, Throwable logExc) {
        logErrorCore(LEVEL_CONSOLE_OFF, inTAG, logMsg, logExc, 0); // NOTE no crash on error
    }

    // ------------------------------------ Info-Level Calls -----------------------------------

    public static void logInfoAt(final int logLevel, final String inTAG, final String logMsg) {
        logInfoCore(logLevel, inTAG, logMsg, null, 0); // NOTE  no crash on info
    }

    /**
     * Mirror of logDebugCore that writes through Log.i.
     */
    public static void logInfoCore(final int logLevel,
                                   final String inTAG,
                                   final String logMsg,
                                   Throwable logExc,
                                   final int forceLevel) {

        String doOutMsg = ((logMsg == null) ? ("null message from tag: " + inTAG) : logMsg);

        // 1. Firebase Crashlytics reporting
        if (forceLevel > LEVEL_FORCE_NONE) {
            reportToCrashlytics(inTAG, doOutMsg, logExc, forceLevel);
        }

        int doOverride = logLevel;

        // 2. log to the console only at LEVEL_CONSOLE_ON
        if (doOverride == LEVEL_CONSOLE_ON) {
            if (logExc == null) {
                Log.i(inTAG, doOutMsg);
            } else {
                Log.i(inTAG, doOutMsg, logExc);
            }
        }
    }

    public static void logInfo(final String inTAG, final String logMsg) {
        logInfoCore(LEVEL_CONSOLE_OFF, inTAG, logMsg, null, 0); // NOTE no crash on info
    }

    public static void logInfoThrowable(final String inTAG, final String logMsg, Throwable logExc) {
        logInfoCore(LEVEL_CONSOLE_OFF, inTAG, logMsg, logExc, 0); // NOTE no crash on info
    }

    // ------------------------------------ Crashlytics reporting ---------------------------------

    private static void reportToCrashlytics(String inTAG, String logMsg, Throwable logExc, int doForce) {

        // When a throwable is present, inTAG must be non-null here because concat is called on it;
        // otherwise a NullPointerException reaches the logging caller.
        switch (doForce) {
            case LEVEL_FORCE_EXCEPTION_TRUE: {

                if (logExc != null) {
                    FirebaseCrashlytics crashInstance = FirebaseCrashlytics.getInstance();
                    // Tag "Sync" and message "upload failed" give the breadcrumb "Sync:upload
                    // failed"; it is logged before recordException so it is included with that
                    // recorded exception.
                    crashInstance.log(inTAG.concat(":").concat(logMsg));
                    crashInstance.recordException(logExc);
                } else {
                    // Crashlytics needs a throwable to record the message
                    Log.w(TAG, "Throwable can't be null to log messages with Crashlytics");
                }
                break;
            }
        }
    }

    // ------------------------------------ Verbose-Level Calls --------------------------------

    public static void logVerboseAt(final int logLevel, final String inTAG, final String logMsg) {
        logVerboseCore(logLevel, inTAG, logMsg, null, 0);
    }

    /**
     * Mirror of logDebugCore that writes through Log.v; doForceLevel is used the same way as
     * forceLevel.
     */
    public static void logVerboseCore(final int logLevel,
                                      final String inTAG,
                                      final String logMsg,
                                      Throwable logExc,
                                      final int doForceLevel) {

        String doOutMsg = ((logMsg == null) ? ("null message from tag: " + inTAG) : logMsg);

        // 1. Firebase Crashlytics reporting
        if (doForceLevel > LEVEL_FORCE_NONE) {
            reportToCrashlytics(inTAG, doOutMsg, logExc, doForceLevel);
        }

        int doOverride = logLevel;

        // 2. log to the console only at LEVEL_CONSOLE_ON
        if (doOverride == LEVEL_CONSOLE_ON) {
            if (logExc == null) {
                Log.v(inTAG, doOutMsg);
            } else {
                Log.v(inTAG, doOutMsg, logExc);
            }
        }
    }

    public static void logVerbose(final String inTAG, final String logMsg) {
        logVerboseCore(LEVEL_CONSOLE_OFF, inTAG, logMsg, null, 0); // NOTE no crash on verbose
    }

    // ------------------------------------ Warn-Level Calls -----------------------------------

    public static void logWarnAt(final int logLevel, final String inTAG, final String logMsg) {
        logWarnCore(logLevel, inTAG, logMsg, null, 0);
    }

    /**
     * Unlike the other *Throwable methods this takes a console level, so with 101 it prints
     * through Log.w with the stack trace; it never reports.
     */
    public static void logWarnThrowable(final int logLevel, final String inTAG,
                                        final String logMsg, Throwable logExc) {
        logWarnCore(logLevel, inTAG, logMsg, logExc, 0);
    }

    /**
     * Mirror of logDebugCore that writes through Log.w.
     */
    public static void logWarnCore(final int logLevel,
                                   final String inTAG,
                                   final String logMsg,
                                   Throwable logExc,
                                   final int doForceLevel) {

        String doOutMsg = ((logMsg == null) ? ("null message from tag: " + inTAG) : logMsg);

        // 1. Firebase Crashlytics reporting
        if (doForceLevel > LEVEL_FORCE_NONE) {
            reportToCrashlytics(inTAG, doOutMsg, logExc, doForceLevel);
        }

        int doOverride = logLevel;

        // 2. log to the console only at LEVEL_CONSOLE_ON
        if (doOverride == LEVEL_CONSOLE_ON) {
            if (logExc == null) {
                Log.w(inTAG, doOutMsg);
            } else {
                Log.w(inTAG, doOutMsg, logExc);
            }
        }
    }

    /**
     * Fixed at console level 100 and force level 0, so nothing is written.
     */
    public static void logWarn(final String inTAG, final String logMsg) {
        logWarnCore(LEVEL_CONSOLE_OFF, inTAG, logMsg, null, 0); // NOTE no crash on warn
    }
}
