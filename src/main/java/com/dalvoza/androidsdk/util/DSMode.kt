package com.dalvoza.androidsdk.util

/** The SDK's run mode; DSMLog takes the DSMMode of the same name. */
enum class DSMode {
    DEBUG,
    LEARNING,
    PRODUCTION
}
