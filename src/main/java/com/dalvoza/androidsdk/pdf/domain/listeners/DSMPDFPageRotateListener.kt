package com.dalvoza.androidsdk.pdf.domain.listeners

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException

/** Told whether a page's image was rotated. */
interface DSMPDFPageRotateListener {
    fun onComplete(isRotated: Boolean)

    fun onError(exception: DSMPDFException)
}
