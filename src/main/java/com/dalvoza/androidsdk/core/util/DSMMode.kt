package com.dalvoza.androidsdk.core.util

/**
 * DSMLog reads these: d, i and v need DEBUG, w skips only PRODUCTION, e ignores mode.
 */
enum class DSMMode {
    /**
     * All log levels are written.
     */
    DEBUG,

    /**
     * Only warnings and errors are written.
     */
    LEARNING,

    /**
     * Only errors are written.
     */
    PRODUCTION
}
