/*
 * onCreate sets up the toolbar and reads the file path, then reuses or adds the viewer fragment in
 * display mode. It builds the document asynchronously and hands it to the viewer, or closes the
 * screen if the build fails; the up arrow also closes the screen.
 */
package com.dalvoza.androidsdk.offline.ui.activities

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewMode
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.activities.DSIActivity
import java.io.File

/**
 * Shows the PDF file named by the "FilePath" extra in the SDK's PDF viewer, read-only; without a
 * readable file the screen closes.
 */
internal class DocumentPreviewActivity : DSIActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ds_document_preview_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val filePath = intent.getStringExtra(EXTRA_FILE_PATH)
        // finish() does not stop onCreate, so the return keeps the rest from running without a
        // path; an empty string counts as missing.
        if (filePath.isNullOrEmpty()) {
            DSMLog.e(TAG, "No file to preview")
            finish()
            return
        }
        val file = File(filePath)
        // Only the last part of the path is shown, so "/files/docs/contract.pdf" gets the title
        // "contract.pdf".
        findViewById<TextView>(R.id.toolbar_title).text = file.name

        // After a configuration change the fragment manager restores the viewer in this container,
        // so it is reused instead of a second one being stacked on top; only a newly made fragment
        // gets the display-mode settings.
        val viewer = supportFragmentManager.findFragmentById(R.id.ds_document_preview_pdf_view) as? DSMPdfViewerFragment
            ?: DSMPdfViewerFragment().also {
                it.setDSMPDFViewerSettings(
                    DSMPDFViewerSettings.Builder().setPdfViewMode(DSMPDFViewMode.DISPLAY).build()
                )
                // commitNow attaches the fragment at once, so it is in place before the document
                // build can call back.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.ds_document_preview_pdf_view, it, DSMPdfViewerFragment.TAG)
                    .commitNow()
            }

        DSMPDFDoc.Builder(file).build(object : DSMPDFDocBuilderListener {
            override fun onComplete(pdfDoc: DSMPDFDoc) {
                viewer.render(pdfDoc)
            }

            // Any build failure is logged with the file name and closes the screen.
            override fun onError(exception: DSMPDFException) {
                DSMLog.e(TAG, "Unable to open ${file.name}", exception)
                finish()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen, like back.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private val TAG = DocumentPreviewActivity::class.java.simpleName

        /** The extra that OfflineSigningDelegate.launchDocumentPreview puts the file path in. */
        const val EXTRA_FILE_PATH = "FilePath"
    }
}
