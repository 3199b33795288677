package com.dalvoza.androidsdk.core.util

import android.util.Log
import com.dalvoza.androidsdk.core.exceptions.DSMLogException

/**
 * The DSMLog class is a log utility for sending log messages to the console if the user is in debug mode and
 * is a wrapper class of the default Android log class: [android.util.Log]
 */
internal object DSMLog {
    /**
     * Tag for the message-only shortcuts; it too gets DOCUSIGN_PREFIX in the written tag.
     */
    private const val CLIENT_TAG = "ClientLog"

    /**
     * Level passed by every shortcut. Only RELEASE reaches Log unless bDebugOnly is true, and the
     * shortcuts never set it, so they return DEFAULT_RETURN without writing.
     */
    const val INTERNAL = 100

    const val RELEASE = 101

    const val DEFAULT_SERVICE = 0

    /**
     * Both return codes are negative, which keeps them apart from the Log methods' results, the
     * count of bytes written.
     */
    const val NOT_LOGGED = -2 // cannot perform the log operation (e.g., mode is in Production)

    const val DEFAULT_RETURN = -1 // may have not logged; see the calling method for the reasons

    /**
     * Applied to the tag only in the Log calls; sendToService gets the tag unprefixed.
     */
    const val DOCUSIGN_PREFIX = "DocuSign_"

    /**
     * Current mode of the library.
     */
    @JvmStatic
    var mode: DSMMode = DSMMode.DEBUG

    /**
     * Server logging function. Currently a stub.
     *
     * @param tag        The log tag.
     * @param message    The log message.
     * @param throwable  An optional exception.
     * @param serviceTag Server service designator.
     */
    private fun sendToService(tag: String, message: String, throwable: Throwable?, serviceTag: Int) {
    }
    /*
     * Methods to send log messages to Android's default Log class. These methods forward specifically
     * to Log.d(), Log.e(), etc. This should be used only by this DSMLog class. All other classes
     * should use this DSMLog class.
     */
    /**
     * Forwards to the default [Log.d] after logging a check. This method may also forward a log to a service.
     * 
     * @param level      The level of the log - will be forwarded to the [Log.d] method.
     * @param tag        The tag of the log - will be prefixed by a static prefix to distinguish it from other tags.
     * @param msg        The message of the log - will be forwarded to the [Log.d] method.
     * @param throwable  The exception of the log - will be forwarded to the [Log.d] method.
     * @param serviceTag Send to the remote service when greater than zero
     * @param bDebugOnly Log even when the level is not [RELEASE]
     * @return : the result from the default [Log.d] method, or [NOT_LOGGED] / [DEFAULT_RETURN]
     *         when nothing was written.
     */
    @JvmOverloads
    internal fun d(level: Int, tag: String, msg: String?, throwable: Throwable?,
          serviceTag: Int, bDebugOnly: Boolean = false) = when {
        // d(), i() and v() write only in DEBUG; w() also writes in LEARNING and e() ignores mode.
        // This check comes first, so outside DEBUG nothing reaches the service either.
        mode  != DSMMode.DEBUG -> NOT_LOGGED
        else -> {
            // call the Android Log() method
            val message = msg ?: "null message from tag: $tag"
            // The service call comes before the level check, so with serviceTag > 0 it runs even
            // when the Log write is skipped.
            if (serviceTag > 0) {
                sendToService(tag, message, throwable, serviceTag)
            }
            when {
                level != RELEASE && !bDebugOnly -> DEFAULT_RETURN
                // With a throwable, Log prints its stack trace after the message.
                throwable == null -> Log.d(DOCUSIGN_PREFIX + tag, message)
                else ->  Log.d(DOCUSIGN_PREFIX + tag, message, throwable)
            }
        }
    }


    /**
     * Forwards to the default [Log.e] after logging a check. This method may also forward a log to a service.
     *
     * @param level      The level of the log - will be forwarded to the [Log.e] method.
     * @param tag        The tag of the log - will be forwarded to the [Log.e] method.
     * @param msg        The message of the log - will be forwarded to the [Log.e] method.
     * @param throwable  The exception of the log - will be forwarded to the [Log.e] method.
     * @param serviceTag Send to the remote service when greater than zero
     * @param bDebugOnly Log even when the level is not [RELEASE]
     * @return : the result from the default [Log.e] method, or [DEFAULT_RETURN] when nothing was written.
     */
    @JvmOverloads
    internal fun e(level: Int, tag: String, msg: String?, throwable: Throwable?, serviceTag: Int, bDebugOnly: Boolean = false): Int {
        // No mode check here, so errors pass in PRODUCTION too; only the level and bDebugOnly gate
        // the Log write.
        val message = msg ?: "null message from tag: $tag"
        // As in d(), the service call runs before the level gate, and here in every mode.
        if (serviceTag > 0) {
            sendToService(tag, message, throwable, serviceTag)
        }
        return when {
            level != RELEASE && !bDebugOnly  -> DEFAULT_RETURN
            throwable == null -> Log.e(DOCUSIGN_PREFIX + tag, message)
            else -> Log.e(DOCUSIGN_PREFIX+tag, message, throwable)
        }
    }

    /**
     * Forwards to the default [Log.i] after logging a check. This method may also forward a log to a service.
     *
     * @param level      The level of the log - will be forwarded to the [Log.i] method.
     * @param tag        The tag of the log - will be forwarded to the [Log.i] method.
     * @param msg        The message of the log - will be forwarded to the [Log.i] method.
     * @param throwable  The exception of the log - will be forwarded to the [Log.i] method.
     * @param serviceTag Send to the remote service when greater than zero
     * @param bDebugOnly Log even when the level is not [RELEASE]
     * @return : the result from the default [Log.i] method, or [NOT_LOGGED] / [DEFAULT_RETURN]
     * when nothing was written.
     */
    @JvmOverloads
    internal fun i(level: Int, tag: String, msg: String?, throwable: Throwable?, serviceTag: Int, bDebugOnly: Boolean = false)=  when {
        // Same gate as d(): written only in DEBUG.
        mode != DSMMode.DEBUG -> NOT_LOGGED
        else -> {
            // A null msg is replaced so Log never gets a null message, and the text names the
            // calling tag.
            val message = msg ?: "null message from tag: $tag"
            if (serviceTag > 0) {
                sendToService(tag, message, throwable, serviceTag)
            }
            when {
                level != RELEASE && !bDebugOnly -> DEFAULT_RETURN
                throwable == null -> Log.i(DOCUSIGN_PREFIX + tag, message)
                else -> Log.i(DOCUSIGN_PREFIX + tag, message, throwable)
            }
        }
    }

    /**
     * Forwards to the default [Log.v] after logging a check. This method may also forward a log to a service.
     *
     * @param level      The level of the log - will be forwarded to the [Log.v] method.
     * @param tag        The tag of the log - will be forwarded to the [Log.v] method.
     * @param msg        The message of the log - will be forwarded to the [Log.v] method.
     * @param throwable  The exception of the log - will be forwarded to the [Log.v] method.
     * @param serviceTag Send to the remote service when greater than zero
     * @param bDebugOnly Log even when the level is not [RELEASE]
     * @return : the result from the default [Log.v] method, or [NOT_LOGGED] / [DEFAULT_RETURN]
     * when nothing was written.
     */
    @JvmOverloads
    internal fun v(level: Int, tag: String, msg: String?, throwable: Throwable?, serviceTag: Int, bDebugOnly: Boolean = false) = when {
        // Same gate as d() and i().
        mode != DSMMode.DEBUG -> NOT_LOGGED
        else -> {
            val message = msg ?: "null message from tag: $tag"
            if (serviceTag > 0) {
                sendToService(tag, message, throwable, serviceTag)
            }
            when {
                level != RELEASE && !bDebugOnly -> DEFAULT_RETURN
                throwable == null -> Log.v(DOCUSIGN_PREFIX + tag, message)
                else -> Log.v(DOCUSIGN_PREFIX + tag, message, throwable)
            }
        }
    }

    /**
     * Forwards to the default [Log.w] after logging a check. This method may also forward a log to a service.
     *
     * @param level      The level of the log - will be forwarded to the [Log.w] method.
     * @param tag        The tag of the log - will be forwarded to the [Log.w] method.
     * @param msg        The message of the log - will be forwarded to the [Log.w] method.
     * @param throwable  The exception of the log - will be forwarded to the [Log.w] method.
     * @param serviceTag Send to the remote service when greater than zero.
     * @param bDebugOnly Log even when the level is not [RELEASE].
     * @return : the result from the default [Log.w] method, or [NOT_LOGGED] / [DEFAULT_RETURN]
     * when nothing was written.
     */
    @JvmOverloads
    internal fun w(level: Int, tag: String, msg: String?, throwable: Throwable?, serviceTag: Int, bDebugOnly: Boolean = false) = when {
        // Gated only by PRODUCTION, so unlike d(), i() and v(), warnings are also written in
        // LEARNING.
        mode == DSMMode.PRODUCTION -> NOT_LOGGED
        else -> {
            val message = msg ?: "null message from tag: $tag"
            if (serviceTag > 0) {
                sendToService(tag, message, throwable, serviceTag)
            }
            when {
                level != RELEASE && !bDebugOnly -> DEFAULT_RETURN
                throwable == null -> Log.w(DOCUSIGN_PREFIX + tag, message)
                else -> Log.w(DOCUSIGN_PREFIX + tag, message, throwable)
            }
        }
    }

    /*------------------------- These are shortcuts for calling the above d(), etc. methods. --------------------*/

    @JvmStatic
    @JvmOverloads
    fun d(message: String?, throwable: Throwable = DSMLogException("exception for logging purposes")) = d(INTERNAL, CLIENT_TAG, message, throwable, 0)

    fun d(tag: String, message: String, throwable: Throwable) = d(INTERNAL, tag, message, throwable, 0)

    fun d(tag: String, message: String) = d(INTERNAL, tag, message, null, 0)

    /**
     * The level overloads let a caller pass RELEASE, the only level that writes without
     * bDebugOnly.
     */
    internal fun d(level: Int, tag: String, message: String, throwable: Throwable) = d(level, tag, message, throwable, 0)

    internal fun d(level: Int, tag: String, message: String) = d(level, tag, message, null, 0)

    fun e(tag: String, message: String, throwable: Throwable) = e(INTERNAL, tag, message, throwable, 0)

    internal fun e(level: Int, tag: String, message: String, throwable: Throwable) = e(level, tag, message, throwable, 0)

    internal fun e(level: Int, tag: String, message: String) = e(level, tag, message, null, 0)

    @JvmStatic
    @JvmOverloads
    fun e(message: String?, throwable: Throwable = DSMLogException("exception for logging purposes")) = e(INTERNAL, CLIENT_TAG, message, throwable, 0)

    fun e(tag: String, message: String) = e(INTERNAL, tag, message, null, 0)

    fun i(tag: String, message: String) = i(INTERNAL, tag, message, null, 0)

    fun i(tag: String, message: String, throwable: Throwable) = i(INTERNAL, tag, message, throwable, 0)

    /**
     * Same default throwable as e(message).
     */
    @JvmStatic
    @JvmOverloads
    fun i(message: String?, throwable: Throwable = DSMLogException("exception for logging purposes")) = i(INTERNAL, CLIENT_TAG, message, throwable, 0)

    internal fun i(level: Int, tag: String, message: String, throwable: Throwable) = i(level, tag, message, throwable, 0)

    internal fun i(level: Int, tag: String, message: String) = i(level, tag, message, null, 0)

    fun v(tag: String, message: String) = v(INTERNAL, tag, message, null, 0)

    fun v(tag: String, message: String, throwable: Throwable) = v(INTERNAL, tag, message, throwable, 0)

    /**
     * Same default throwable as e(message).
     */
    @JvmStatic
    @JvmOverloads
    fun v(message: String?, throwable: Throwable = DSMLogException("exception for logging purposes")) = v(INTERNAL, CLIENT_TAG, message, throwable, 0)

    internal fun v(level: Int, tag: String, message: String, throwable: Throwable) = v(level, tag, message, throwable, 0)

    internal fun v(level: Int, tag: String, message: String) = v(level, tag, message, null, 0)

    fun w(tag: String, message: String) = w(INTERNAL, tag, message, null, 0)

    fun w(tag: String, message: String, throwable: Throwable) = w(INTERNAL, tag, message, throwable, 0)

    /**
     * Same default throwable as e(message).
     */
    @JvmStatic
    @JvmOverloads
    fun w(message: String?, throwable: Throwable = DSMLogException("exception for logging purposes")) = w(INTERNAL, CLIENT_TAG, message, throwable, 0)

    internal fun w(level: Int, tag: String, message: String, throwable: Throwable) = w(level, tag, message, throwable, 0)

    internal fun w(level: Int, tag: String, message: String) = w(level, tag, message, null, 0)
}
