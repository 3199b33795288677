package com.dalvoza.androidsdk.domain.util

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

@Generated
object Utils {
    private val TAG = Utils::class.java.simpleName
    const val FILE_PATH_NAMESPACE = "/docusign/"

    internal fun copyFiles(uri: String): Pair<String, Long> {

        val context = DSMCore.getInstance().context
        val path = context.filesDir.absolutePath
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            val sourceFile = File(uri)
            if (!sourceFile.exists()) {
                throw DSEnvelopeException("19", "Error in Document Uri")
            }
            val documentSize=sourceFile.length()
            val destinationPath = "$path${FILE_PATH_NAMESPACE}${UUID.randomUUID()}" +
                ".pdf"
            val file = File(destinationPath)
            file.parentFile?.mkdirs()

            if (PdfUtils.isPDFValid(sourceFile) || !DSISharedPreferences(context).isFileEncryptionEnabled()) {
                sourceFile.copyTo(File(destinationPath))
            } else {
                inputStream = DSMSecureFile.Builder(context, sourceFile).build().getFileInputStream()
                outputStream = DSMSecureFile.Builder(context, file).build().getFileOutputStream()

                inputStream?.use { input ->
                    outputStream?.use { output ->
                        input.copyTo(output)
                    }
                }
            }
            return Pair(destinationPath,documentSize)
        } catch (exception: Exception) {
            throw DSEnvelopeException("19", "Unable to copy document file. " + exception.message)
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }

}
