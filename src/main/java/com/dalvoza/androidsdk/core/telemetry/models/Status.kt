package com.dalvoza.androidsdk.core.telemetry.models

/** The yes/no value that telemetry properties carry. */
enum class Status(val state: String) {
    YES("yes"),
    NO("no")
}
