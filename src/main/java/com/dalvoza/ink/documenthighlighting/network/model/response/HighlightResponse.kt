package com.dalvoza.ink.documenthighlighting.network.model.response

/**
 * Highlight response holds an array of marked and unmarked pages.     */
class HighlightResponse {
    /**
     * Start empty so a JSON reply that omits either list leaves an empty array, not null.
     */
    var marked : Array<Marked> = arrayOf()
    var unmarked: Array<Marked> = arrayOf()

    override fun toString(): String {
        // contentToString lists the elements, where an array's own toString would only show its
        // identity.
        return "HighlightResponse(marked=${marked.contentToString()}, unmarked=${unmarked.contentToString()})"
    }

}
