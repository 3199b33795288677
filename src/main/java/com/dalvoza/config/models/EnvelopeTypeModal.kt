package com.dalvoza.config.models

/**
 * The remote configuration of the envelope type picker on the review screen.
 */
data class EnvelopeTypeModal(
    val isEnabled: Boolean
)
