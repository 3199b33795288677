/*
 * Text box on a page: its tokens and bounds. getFullTokenString joins tokens with spaces, so
 * ["a","b"] becomes "a b".
 */
package com.dalvoza.documenthighlighting.model.response

class PageData {
    var tokens: Array<String> = arrayOf()
    var xmin = 0f
    var xmax = 0f
    var ymin = 0f
    var ymax = 0f

    fun getFullTokenString(): String = tokens.toList().fold("") { acc, string -> "$acc$string "}.trimEnd()
}
