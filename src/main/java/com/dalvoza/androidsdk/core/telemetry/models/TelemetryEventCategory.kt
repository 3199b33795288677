/*
 * Each constant pairs two strings. The category is "Android SDK" followed by the constant's words
 * in title case. The event is the constant's name in lower case, for example BUTTON_TAP gives
 * "button_tap". Callers read these strings through category and event, so renaming a constant
 * leaves them unchanged, but editing a string changes what those callers get.
 */
package com.dalvoza.androidsdk.core.telemetry.models

/** The telemetry events that the SDK records: the category and the event name that each carries. */
enum class TelemetryEventCategory(val category: String, val event: String) {
    AUTHENTICATION("Android SDK Authentication", "authentication"),
    BUTTON_TAP("Android SDK Button Tap", "button_tap"),
    CANCEL_SIGNING("Android SDK Cancel Signing", "cancel_signing"),
    CRASH("Android SDK Crash", "crash"),
    ENVELOPE_CREATION("Android SDK Envelope Creation", "envelope_creation"),
    FINISH_SIGNING("Android SDK Finish Signing", "finish_signing"),
    FINISH_SIGNING_CEREMONY("Android SDK Finish Signing Ceremony", "finish_signing_ceremony"),
    INITIALS("Android SDK Initials", "initials"),
    /**
     * The ONLINE_SIGNING_ constants sit alongside START_SIGNING, START_SIGNING_CEREMONY and
     * TEMPLATE_RECIPIENT_SCREEN, each with its own distinct strings.
     */
    ONLINE_SIGNING_BLOCK_SIGNING("Android SDK Online Signing Block Signing", "online_signing_block_signing"),
    ONLINE_SIGNING_ERROR("Android SDK Online Signing Error", "online_signing_error"),
    ONLINE_SIGNING_START_CEREMONY("Android SDK Online Signing Start Ceremony", "online_signing_start_ceremony"),
    ONLINE_SIGNING_START_SIGNING("Android SDK Online Signing Start Signing", "online_signing_start_signing"),
    ONLINE_SIGNING_TEMPLATE_RECIPIENT_SCREEN("Android SDK Online Signing Template Recipient Screen", "online_signing_template_recipient_screen"),
    PERFORMANCE_MONITORING("Android SDK Performance Monitoring", "performance_monitoring"),
    REST_API_CALLS("Android SDK Rest Api Calls", "rest_api_calls"),
    SIGNATURE("Android SDK Signature", "signature"),
    START_SIGNING("Android SDK Start Signing", "start_signing"),
    START_SIGNING_CEREMONY("Android SDK Start Signing Ceremony", "start_signing_ceremony"),
    SYNC_ERROR("Android SDK Sync Error", "sync_error"),
    SYNC_SIGNING("Android SDK Sync Signing", "sync_signing"),
    TEMPLATE_RECIPIENT_SCREEN("Android SDK Template Recipient Screen", "template_recipient_screen")
}
