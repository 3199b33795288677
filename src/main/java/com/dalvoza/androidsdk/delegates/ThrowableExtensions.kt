package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.exceptions.DSException

/** The throwable as the SDK's exception type: itself when it is one, else its message in one. */
internal fun Throwable.toDSException(): DSException = this as? DSException ?: DSException(message = message)
