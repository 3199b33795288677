/*
 * Search result split into marked and unmarked page lists, both empty by default.
 */
package com.dalvoza.dh.domain.models.response

class HighlightResponse {
    var marked: List<Marked> = listOf()
    var unmarked: List<Marked> = listOf()
}
