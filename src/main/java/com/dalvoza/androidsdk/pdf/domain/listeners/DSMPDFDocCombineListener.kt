package com.dalvoza.androidsdk.pdf.domain.listeners

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException

/** Told whether another document was added to this one. */
interface DSMPDFDocCombineListener {
    fun onComplete(isAdded: Boolean)

    fun onError(exception: DSMPDFException)
}
