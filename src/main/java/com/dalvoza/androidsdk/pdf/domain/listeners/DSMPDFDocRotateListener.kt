package com.dalvoza.androidsdk.pdf.domain.listeners

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import java.io.File

/** Told whether the rotated document was written, and to which file. */
interface DSMPDFDocRotateListener {
    fun onComplete(isRotated: Boolean, outFile: File)

    fun onError(exception: DSMPDFException)
}
