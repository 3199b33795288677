/*
 * One box on a page, bounded by xmin to xmax and ymin to ymax, together with its clause and token
 * strings.
 */
package com.dalvoza.dh.domain.models.response

class PageData {
    var clauses: List<String> = listOf()
    var tokens: List<String> = listOf()
    var xmin = 0f
    var xmax = 0f
    var ymin = 0f
    var ymax = 0f
    /**
     * Recomputed on every read. Tokens are joined by spaces and the ends are trimmed, so [a, b]
     * gives "a b" and no tokens give an empty string.
     */
    val fullTokenString: String
        get() {
            val sb = StringBuilder()
            for (token in tokens) {
                sb.append(token).append(" ")
            }
            return sb.toString().trim()
        }
}
