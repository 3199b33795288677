package com.dalvoza.network.exceptions

import java.io.IOException

/**
 * Thrown by the telemetry interceptor when a cacheable response announces a Content-Length that
 * the device's free storage can't hold; the call is cancelled before its body is read.
 */
class ContentLengthException(val contentLength: Long) :
    IOException("Response of $contentLength bytes exceeds the free storage")
