/*
 * Carries a docTypeFound string, clause counts and HighlightResponse values keyed by String, a
 * topic list and an expVersion string; all five fields are var, so each can be reassigned.
 */
package com.dalvoza.dh.domain.models.usecase

import com.dalvoza.dh.domain.models.response.HighlightResponse

data class DHSpecificResponse(
    var docTypeFound: String,
    var clauseCount: Map<String, Int>,
    var clauseWithHighlight: Map<String, HighlightResponse>,
    var topics: List<String>,
    var expVersion: String
)
