package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.data.repository.PDFDocRepositoryImpl
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocCombineListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocExportListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocRotateListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocSearchTextListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMWidgetListener
import com.dalvoza.androidsdk.pdf.domain.repository.PDFDocRepository
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import java.io.File
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DSMPDFDoc
    internal constructor(
        var file: File,
        val documentId: String? = null,
        private var pdfPages: MutableList<DSMPDFPage>? = null,
        private val pdfDocRepository: PDFDocRepository,

    ) {
    var widgetListener: DSMWidgetListener? = null

    private val lock = ReentrantLock()

    /**
     * All pages of the document.
     */
    val pages: List<DSMPDFPage>
        // Only a null list throws. An empty list is returned as is, unlike getPage, which rejects
        // both.
        @Throws(DSMPDFException::class)
        get() = pdfPages ?: throw DSMPDFException("903", "No pages in the document")

    // Holding the lock across block and releasing it in finally keeps it from staying held when
    // block throws. The lock is reentrant, so block may call withLock again on the same thread.
    fun <T> withLock(block: () -> T): T {
        lock()
        return try {
            block()
        } finally {
            unlock()
        }
    }

    // Every lock must be matched by an unlock on the same thread. Unlocking from another thread
    // throws IllegalMonitorStateException.
    fun lock() {
        lock.lock()
    }

    fun unlock() {
        lock.unlock()
    }

    /**
     * Checks if the PDF file of this document is valid.
     *
     * @return True if the PDF file is valid, false otherwise.
     */
    fun isValidPDF(): Boolean {
        return PdfUtils.isPDFValid(file)
    }

    /**
     * Combines the given PDF document with the current PDF.
     *
     * @param doc: The PDF document to be combined with the current PDF
     * @param listener: The listener to notify the combination status
     * @param dispatcher: The coroutine dispatcher on which the listener is notified
     */
    @Throws(DSMPDFException::class)
    fun combine(
        doc: DSMPDFDoc,
        listener: DSMPDFDocCombineListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
    ) {
        if (!file.exists() || !doc.file.exists()) {
            throw DSMPDFException(
                "902",
                "File does not exist",
            )
        }

        // The scope is created per call and tied to no lifecycle, so the work is not cancelled
        // with the caller and the listener may be called after the caller is gone.
        CoroutineScope(Dispatchers.IO).launch {
            val result = pdfDocRepository.combine(file, doc)

            // Any result other than OnSuccess or OnError notifies nothing.
            if (result is Result.OnSuccess) {
                withContext(dispatcher) {
                    combineSuccess(result, listener)
                }
            } else if (result is Result.OnError) {
                withContext(dispatcher) {
                    combineError(result, listener)
                }
            }
        }
    }

    /**
     * Combines two PDF files into a single PDF.
     *
     * @param doc: The second PDF file to be combined with the current PDF
     * @param listener: The listener to notify the combination status
     * @param dispatcher: The coroutine dispatcher on which the listener is notified
     */
    @Throws(DSMPDFException::class)
    fun combinePDFs(
        doc: DSMPDFDoc,
        listener: DSMPDFDocCombineListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main,
    ) {
        if (!file.exists() || !doc.file.exists()) {
            throw DSMPDFException(
                "902",
                "File does not exist",
            )
        }
        CoroutineScope(Dispatchers.IO).launch {
            when (val result = pdfDocRepository.combinePDFs(file, doc)) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) {
                        combinePdfsSuccess(result, listener)
                    }
                }
                is Result.OnError -> {
                    withContext(dispatcher) {
                        combinePdfsError(result, listener)
                    }
                }
                Result.Default -> {}
            }
        }
    }

    /**
     * Exports the given page of the PDF file to the specified output file using the provided
     * DSMPDFDocExportListener.
     *
     * @param page The page to export.
     * @param outFile The output file for the exported content.
     * @param listener The listener to receive events during the export process.
     * @param dispatcher The CoroutineDispatcher on which the listener is notified.
     */
    @Throws(DSMPDFException::class)
    fun export(
        page: DSMPDFPage,
        outFile: File,
        listener: DSMPDFDocExportListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main,
    ) {
        // Capturing file before launching keeps the source fixed even if file is reassigned before
        // the background work starts.
        val inFile = file
        // Both files must already exist. The output is not created here, and failures are thrown
        // on the calling thread before any work starts.
        if (!inFile.exists() || !outFile.exists()) {
            throw DSMPDFException(
                "901",
                "File does not exist",
            )
        }
        CoroutineScope(Dispatchers.IO).launch {
            when (val result = pdfDocRepository.export(inFile, page, outFile)) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) {
                        exportSuccess(result, listener)
                    }
                }
                is Result.OnError -> {
                    withContext(dispatcher) {
                        exportErrorOne(listener, result)
                    }
                }
                Result.Default -> {}
            }
        }
    }

    /**
     * Rotates the pages of the PDF file and saves the result to the given
     * output file using the provided DSMPDFDocRotateListener.
     *
     * @param rotation Define the angle to rotate the PDF pages.
     * @param outFile The output file where the rotated PDF will be saved.
     * @param listener The listener to receive events during the rotation process.
     * @param dispatcher The CoroutineDispatcher on which the listener is notified.
     */
    @Throws(DSMPDFException::class)
    fun rotate(
        rotation: DSMPageRotation,
        outFile: File,
        listener: DSMPDFDocRotateListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main,
    ) {
        // Source and output use the same code, 913, so the code alone does not tell which file was
        // missing.
        if (file.exists() == false) {
            throw DSMPDFException(
                "913",
                "File does not exist",
            )
        }
        if (outFile.exists() == false) {
            throw DSMPDFException(
                "913",
                "File does not exist",
            )
        }

        CoroutineScope(Dispatchers.IO).launch {
            // With no pages the coroutine ends here and the listener is never notified. The pages
            // list is handed to the repository as is.
            val rotatedHashMap =  pdfPages ?: return@launch
            when (val result = pdfDocRepository.rotate(file, outFile, rotatedHashMap, rotation)) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) {
                        rotateSuccess(listener, result, outFile)
                    }
                }

                is Result.OnError -> {
                    withContext(dispatcher) {
                        rotateError(listener, result)
                    }
                }
                Result.Default -> {}
            }
        }
    }

    @Throws(DSMPDFException::class)
    fun getPage(index: Int): DSMPDFPage? {
        // 903 covers both a null and an empty list. A negative index is rejected before the size
        // is known.
        if (pdfPages.isNullOrEmpty()) {
            throw DSMPDFException(
                "903",
                "No pages in the document",
            )
        }
        if (index < 0) {
            throw DSMPDFException(
                "904",
                "Invalid page index",
            )
        }

        val currentPages = pdfPages ?: return null
        if (index >= currentPages.size) {
            throw DSMPDFException(
                "904",
                "Invalid page index",
            )
        }
        return currentPages[index]
    }

    /**
     * Searches for a specific text in a particular page of the PDF file using the provided
     * DSMPDFDocSearchTextListener.
     *
     * @param pageIndex The index of the page to search.
     * @param text The text to search for.
     * @param listener The listener to receive events during the search process.
     * @param dispatcher The CoroutineDispatcher on which the listener is notified.
     */
    @Throws(DSMPDFException::class)
    fun searchText(
        pageIndex: Int,
        text: String,
        listener: DSMPDFDocSearchTextListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main,
    ) {
        if (file.exists() == false) {
            throw DSMPDFException(
                "909",
                "File does not exist"
            )
        }

        // pageIndex is passed through unchecked. Out-of-range values are left to the repository,
        // which may report them as OnError.
        CoroutineScope(Dispatchers.IO).launch {
            when (val result = pdfDocRepository.searchText(file, pageIndex, text)) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) {
                        searchTextListSuccess(listener, result)
                    }
                }

                is Result.OnError -> {
                    withContext(dispatcher) {
                        searchTextListError(listener, result)
                    }
                }
                Result.Default -> {}
            }
        }
    }

    /**
     * Searches for a specific text across all pages of the PDF file using the provided
     * DSMPDFDocSearchTextListener.
     *
     * @param text The text to search for.
     * @param listener The listener to receive events during the search process.
     * @param dispatcher The CoroutineDispatcher on which the listener is notified.
     */
    @Throws(DSMPDFException::class)
    fun searchText(
        text: String,
        listener: DSMPDFDocSearchTextListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main,
    ) {
        if (file.exists() == false) {
            throw DSMPDFException("909", "File does not exist")
        }

        CoroutineScope(Dispatchers.IO).launch {
            when (val result = pdfDocRepository.searchText(file, text)) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) {
                        searchTextMapSuccess(listener, result)
                    }
                }

                is Result.OnError -> {
                    withContext(dispatcher) {
                        searchTextMapError(listener, result)
                    }
                }
                Result.Default -> {}
            }
        }
    }

    /**
     * Exports the entire PDF document to the specified output file using the provided
     * DSMPDFDocExportListener.
     *
     * @param outFile The output file for the exported PDF document.
     * @param listener The listener to receive events during the export process.
     * @param dispatcher The CoroutineDispatcher on which the listener is notified.
     */
    @Throws(DSMPDFException::class)
    fun export(
        outFile: File,
        listener: DSMPDFDocExportListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main,
    ) {
        val inFile = file
        if (!inFile.exists() || !outFile.exists()) {
            throw DSMPDFException(
                "901",
                "File does not exist",
            )
        }
        CoroutineScope(Dispatchers.IO).launch {
            when (val result = pdfDocRepository.export(inFile, outFile)) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) {
                        exportSuccess(listener, result)
                    }
                }
                is Result.OnError -> {
                    withContext(dispatcher) {
                        exportErrorTwo(listener, result)
                    }
                }
                Result.Default -> {}
            }
        }
    }

    companion object {
        /**
         * The tag name of this class.
         */
        internal var TAG: String = DSMPDFDoc::class.java.simpleName
    }

    /**
     * The Builder for the DSMPDFDoc.
     */
    class Builder(var file: File) {
        var documentId: String? = null

        var pdfDoc: DSMPDFDoc? = null

        internal lateinit var pdfDocRepository: PDFDocRepository

        var pdfPages: MutableList<DSMPDFPage> = ArrayList()

        fun setDocumentId(documentId: String): Builder {
            this.documentId = documentId
            return this
        }

        @Throws(DSMPDFException::class)
        fun setPage(page: DSMPDFPage): Builder {
            if (page.pageIndex < 0) {
                throw DSMPDFException("904", "Invalid page index")
            }
            // An index below the current size replaces the stored page instead of shifting later
            // pages. An index above the size makes add throw IndexOutOfBoundsException, not
            // DSMPDFException.
            if (page.pageIndex < pdfPages.size) {
                val existingPage = pdfPages[page.pageIndex]
                pdfPages.removeAt(existingPage.pageIndex)
            }
            pdfPages.add(page.pageIndex, page)
            return this
        }

        @Throws(DSMPDFException::class)
        fun setPages(pages: List<DSMPDFPage>): Builder {
            if (pages.isEmpty()) {
                throw DSMPDFException("903", "No pages in the document")
            }
            // Sorting first lets pages arrive in any order: indices 2, 0, 1 are inserted as 0, 1,
            // 2, so each add lands at or below the list size. A gap such as 0 and 2 on an empty
            // builder still makes add(2) fail with IndexOutOfBoundsException.
            for (page in pages.sortedBy { it.pageIndex }) {
                if (page.pageIndex < 0) {
                    throw DSMPDFException("904", "Invalid page index")
                }
                if (page.pageIndex < pdfPages.size) {
                    val existingPage = pdfPages[page.pageIndex]
                    pdfPages.removeAt(existingPage.pageIndex)
                }
                pdfPages.add(page.pageIndex, page)
            }
            return this
        }

        /**
         * Builds the document in the background and notifies the listener on the given dispatcher.
         */
        @Throws(DSMPDFException::class)
        fun build(
            listener: DSMPDFDocBuilderListener,
            dispatcher: CoroutineDispatcher = Dispatchers.Main,
        ) {
            CoroutineScope(Dispatchers.IO).launch {
                // A missing id is generated once and written back, so this document and any later
                // build from the same builder share it.
                val documentId = this@Builder.documentId ?: UUID.randomUUID().toString()
                if (this@Builder.documentId == null) {
                    this@Builder.documentId = documentId
                }
                // isFile rejects directories, which exists alone would accept.
                if (file.isFile && file.exists()) {
                    // A new repository is made on every build, so documents built from one builder
                    // do not share one.
                    pdfDocRepository = PDFDocRepositoryImpl(Dispatchers.IO)
                    if (pdfPages.isEmpty()) {
                        populatePages(documentId, pdfDocRepository, listener, dispatcher)
                    } else {
                        withContext(dispatcher) {
                            // The builder's own list is passed, not a copy, so later setPage or
                            // setPages calls on this builder also change this document's pages.
                            // Caller-supplied pages skip the isValidPDF check that the synchronous
                            // build runs.
                            val doc = DSMPDFDoc(file, this@Builder.documentId, pdfPages, pdfDocRepository)
                            pdfDoc = doc
                            listener.onComplete(doc)
                        }
                    }
                } else {
                    withContext(dispatcher) {
                        listener.onError(DSMPDFException("905", "File does not exist"))
                    }
                }
            }
        }

        /**
         * Builds the document synchronously.
         */
        @Throws(DSMPDFException::class)
        fun build(): DSMPDFDoc {
            // The id is fixed before the file check, so a failed build still leaves a generated id
            // on the builder for the next attempt.
            val documentId = this.documentId ?: UUID.randomUUID().toString()
            if (this.documentId == null) {
                this.documentId = documentId
            }
            if (!file.isFile || !file.exists()) {
                throw DSMPDFException("905", "File does not exist")
            }
            pdfDocRepository = PDFDocRepositoryImpl(Dispatchers.IO)
            // Pages read from the file are returned directly: the validity check below is not run
            // and pdfDoc is not assigned on this path.
            if (pdfPages.isEmpty()) {
                val pages = PdfUtils.populatePages(file, documentId)
                return DSMPDFDoc(file, this.documentId, pages.toMutableList(), pdfDocRepository)
            }
            pdfDoc = DSMPDFDoc(file, this.documentId, pdfPages, pdfDocRepository)
            // Supplied pages are not checked against the file, so the file itself is validated as
            // a PDF here.
            if (!(pdfDoc as DSMPDFDoc).isValidPDF()) {
                throw DSMPDFException("906", "Invalid PDF")
            }
            return pdfDoc as DSMPDFDoc
        }

        // Reads the pages from the file and notifies the listener with the created document.
        private suspend fun populatePages(
            documentId: String,
            repository: PDFDocRepository,
            listener: DSMPDFDocBuilderListener,
            dispatcher: CoroutineDispatcher = Dispatchers.Main,
        ) {
            when (val result = repository.populatePages(file, documentId)) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) {
                        // The repository result is untyped, so a list of another element type
                        // would fail later where its pages are used, not at this cast.
                        @Suppress("UNCHECKED_CAST")
                        val doc = DSMPDFDoc(file, this@Builder.documentId, result.data as MutableList<DSMPDFPage>, repository)
                        // pdfDoc is set before onComplete runs, so the listener can read it from
                        // the builder.
                        pdfDoc = doc
                        listener.onComplete(doc)
                    }
                }

                is Result.OnError -> {
                    withContext(dispatcher) {
                        listener.onError(result.error as DSMPDFException)
                    }
                }
                Result.Default -> {}
            }
        }
    }
}
