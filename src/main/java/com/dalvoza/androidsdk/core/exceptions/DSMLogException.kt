package com.dalvoza.androidsdk.core.exceptions

/** The throwable that DSMLog records with a message when the caller gives none. */
class DSMLogException(message: String?) : DSMException(null, message)
