package com.dalvoza.androidsdk.dsmodels

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.exceptions.DSMEnvelopeException
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import com.dalvoza.androidsdk.util.Display
import java.io.File
import java.net.URI
import java.util.ArrayList
import java.util.UUID

class DSDocument (
    val documentId: String,
    val name: String,
    val uri: String,
    pages: Int? = 1
){
    /**
     * The number of pages in the document.
     */
    var pages: Int? = pages

    /**
     * The order of the document.
     */
    var order: Int? = null

    /**
     * The size of the document in bytes.
     */
    var size: Long? = null

    /**
     *
     * Property used to specify tab layout metadata for a document
     */
    var display: Display? = null

    /**
     * An option for supplemental documents to automatically include specific recipient data
     */
    var supplementalOption: DSSupplementalOptions? = null

    /**
     * When set to true, indicates that this document is intended to be included in the envelope's PDF download.
     */
    var includeInDownload: Boolean? = null

    /**
     * [DSPage] list for the document.
     */
    var pagesList: MutableList<DSPage>? = null

    constructor(
        documentId: String,
        name: String,
        uri: String,
        pages: Int?,
        order: Int?,
        size: Long? = null
    ) : this(documentId, name, uri, pages) {
        this.order = order
        this.size = size
    }

    /**
     * Validate a PDF document
     *
     * @return Boolean - Returns boolean to indicate whether the PDF document is valid.
     */
    @Throws(DSMCoreException::class)
    internal fun isValidPDF(): Boolean {
        return PdfUtils.isPDFDocValid(this.uri)
    }

    companion object {
        const val CONTENT = "content"
        const val FILE_PATH_NAMESPACE = "/docusign/"
        private var TAG = DSDocument::class.java.simpleName
    }

    class Builder {

        var documentId: String? = null
        var name: String? = null
        var uri: String? = null
        var pages: Int = 1
        var size: Long = 0

        fun documentId(documentId: String) = apply { this.documentId = documentId }

        @Throws(DSEnvelopeException::class)
        fun name(name: String) = apply {
            // Max length 1000
            if (name.length > 1000) throw DSEnvelopeException(
                errorCode = "19",
                "Document name must be less than 1000 characters in length."
            )

            this.name = name
        }

        @Throws(DSEnvelopeException::class)
        fun uri(uriInput: String) = apply {
            try {
                val pdf = PdfUtils.checkPdfCreation(uriInput)
                this.size = pdf.size
                this.pages = pdf.pages
                this.uri = pdf.uri
            } catch (ex: DSMEnvelopeException) {
                throw DSEnvelopeException(ex.errorCode, ex.errorMsg)
            }
        }

        fun display(display: Display) {
            this.display = display
        }

        fun includeInDownload(includeInDownload: Boolean) {
            this.includeInDownload = includeInDownload
        }

        @Throws(DSEnvelopeException::class)
        fun supplementalOption(option: DSSupplementalOptions) {
            this.supplementalOption = option
        }

        var pagesList: MutableList<DSPage>? = ArrayList()

        var display: Display? = null
        var includeInDownload: Boolean? = null
        var supplementalOption: DSSupplementalOptions? = null

        /**
         * Copies the file at [uri] to a new file that is managed internally by the Docusign Mobile SDK and points
         * [uri] at the newly created file.
         *
         * @throws [DSEnvelopeException]
         */
        @Generated
        @Throws(DSEnvelopeException::class, DSMCoreException::class)
        private fun copyFileByUri() {
            try {
                val context = DSMCore.getInstance().context

                val mFilesDir = context.filesDir.absolutePath
                val srcFile = File(URI(uri!!))

                if (!srcFile.exists()) return

                val fileName = "$mFilesDir/docusign/${UUID.randomUUID()}.pdf"
                val destFile = File(fileName)
                destFile.parentFile?.mkdirs()
                if (PdfUtils.isPDFValid(srcFile)) {
                    srcFile.copyTo(destFile)
                } else {
                    val isEncryptionEnabled = DSISharedPreferences(context).isFileEncryptionEnabled()

                    if (!isEncryptionEnabled) {
                        srcFile.copyTo(destFile)
                    } else{
                        val srcSecureFile = DSMSecureFile.Builder(
                            context,
                            srcFile
                        ).build()

                        val destSecureFile = DSMSecureFile.Builder(
                            context,
                            destFile
                        ).build()

                        val fin = srcSecureFile.getFileInputStream()
                        val fOut = destSecureFile.getFileOutputStream()

                        fin.use { input ->
                            fOut?.use { output ->
                                input?.copyTo(output)
                            }
                        }
                        fin?.close()
                        fOut?.close()
                    }
                }
                this.uri = fileName
            } catch (e: Exception) {
                throw DSEnvelopeException("19", "Unable to copy document file ${e.message}")
            }
        }

        /**
         * Returns a [DSDocument] built from information of the [DSDocument.Builder]
         *
         * @return Returns a [DSDocument] built from the builder.
         * @throws [DSEnvelopeException] is thrown when a property is invalid or missing.
         */
        @JvmOverloads
        @Throws(DSEnvelopeException::class, DSMCoreException::class)
        fun build(forceCopyByUri: Boolean = true): DSDocument {
            if (documentId == null || name.isNullOrEmpty() || uri.isNullOrEmpty()) throw DSEnvelopeException(
                errorCode = "19",
                errorMsg = "documentId, name, and uri are required")

            if(forceCopyByUri) copyFileByUri()

            val document = DSDocument(
                documentId = documentId!!,
                name = name!!,
                uri = uri!!,
                pages = this.pages
            ).apply {
                size = this@Builder.size
                supplementalOption = this@Builder.supplementalOption
                includeInDownload = this@Builder.includeInDownload
                display = this@Builder.display
                pagesList = this@Builder.pagesList
            }

            return document
        }
    }
}
