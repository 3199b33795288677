/*
 * Holds clause counts, which are null when absent, and marked pages, which default to an empty
 * list.
 */
package com.dalvoza.dh.domain.models.response

data class ClauseResponse(
        var clauseCounts: ClauseCount? = null,
        var marked: List<Marked> = listOf()
) {
}
