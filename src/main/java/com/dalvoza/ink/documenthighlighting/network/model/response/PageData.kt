package com.dalvoza.ink.documenthighlighting.network.model.response

/**
 * Contains all the tokens in a page and the bounding box position of the page.
 */
class PageData {
    var xmax: Float = 0f
    var xmin: Float = 0f
    var ymax: Float = 0f
    var ymin: Float = 0f
    var tokens : Array<String> = arrayOf()

    fun getFullTokenString(): String {
        val text = StringBuilder()
        tokens.forEach { text.append("$it ") }
        // Each token is followed by a space and only the final one is trimmed, e.g. ["Total",
        // "Due"] gives "Total Due"; no tokens gives "".
        return text.trim().toString()
    }
}
