package com.dalvoza.androidsdk.pdf.domain.models

/**
 * Controls how the pdf viewer displays the pdf.
 *
 * @see DSMPDFViewerSettings.Builder.setPdfViewMode
 */
enum class DSMPDFViewMode {
    /**
     * Default mode
     */
    DISPLAY,

    /**
     * Print preview mode
     */
    PRINT_PREVIEW
}
