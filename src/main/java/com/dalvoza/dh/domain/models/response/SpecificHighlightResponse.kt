/*
 * Bundles a SpecificHighlightResult map with its topic list and an ExpVersion; only results can be
 * reassigned.
 */
package com.dalvoza.dh.domain.models.response

import com.dalvoza.dh.domain.models.ExpVersion

data class SpecificHighlightResponse(
    var results: SpecificHighlightResult,
    val topics: List<String>,
    val expr: ExpVersion
)
