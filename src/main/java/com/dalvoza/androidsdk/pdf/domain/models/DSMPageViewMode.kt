package com.dalvoza.androidsdk.pdf.domain.models

/**
 * Enum class representing the different view modes for a PDF page in the DocuSign SDK.
 *
 * FIT_PAGE mode scales the page to fit within the view.
 * FIT_WIDTH mode scales the page to fit the width of the view.
 * FIT_HEIGHT mode scales the page to fit the height of the view.
 */
enum class DSMPageViewMode {
    /**
     * Each mode chooses which view dimension the page scale is computed from, and FIT_PAGE
     * considers both.
     */
    FIT_PAGE, // scale the page to fit view
    FIT_WIDTH, // scale the page width to view width
    FIT_HEIGHT // scale the page height to fit view height
}
