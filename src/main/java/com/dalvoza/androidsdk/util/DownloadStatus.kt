package com.dalvoza.androidsdk.util

/** Where a cached envelope or template stands in being downloaded for offline use. */
enum class DownloadStatus {
    DEFAULT,
    ADDED_TO_QUEUE,
    DOWNLOADING,
    DOWNLOADED,
    FAILED,
    ERROR
}
