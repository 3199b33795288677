/*
 * Search result split into marked and unmarked page entries. Both arrays are empty by default, and
 * toString prints their contents for telemetry.
 */
package com.dalvoza.documenthighlighting.model.response

class HighlightResponse {
    var marked: Array<Marked> = arrayOf()
    var unmarked: Array<Marked> = arrayOf()

    override fun toString(): String {
        return "HighlightResponse(marked=${marked.contentToString()}, unmarked=${unmarked.contentToString()})"
    }
}
