package com.dalvoza.androidsdk.dsmodels

/**
 * Page is a single page of a document
 */
data class DSPage(
    val pageId: Int,
    var pageWidth: Int?,
    var pageHeight: Int?,
    var dpi: String?,
    var uri: String?,
    var bitmapWidth: Int = 0,
    var bitmapHeight: Int = 0
)
