package com.dalvoza.androidsdk.util

/** Where an envelope signed offline stands in being synced to the server. */
enum class SyncStatus {
    DEFAULT,
    PENDING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
