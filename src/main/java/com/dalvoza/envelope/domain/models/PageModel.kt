/*
 * Mutable page record: an id, a sequence held as a String, and integer height, width and dpi.
 */
package com.dalvoza.envelope.domain.models

data class PageModel(
    var pageId: String,
    var sequence: String,
    var height: Int,
    var width: Int,
    var dpi: Int
){
    override fun toString(): String {
        return "PageModel(pageId=$pageId, sequence=$sequence, height=$height, width=$width, dpi=$dpi)"
    }
}
