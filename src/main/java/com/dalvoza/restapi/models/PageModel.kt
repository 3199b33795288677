/*
 * Holds a page's id, height, width and dpi, each as a string.
 */
package com.dalvoza.restapi.models

data class PageModel(
        var pageId: String,
        var height: String,
        var width: String,
        var dpi: String
)
