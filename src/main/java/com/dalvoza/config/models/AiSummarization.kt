package com.dalvoza.config.models

/**
 * The AI summarization feature flag's value, as the remote configuration holds it: whether the
 * feature is on and the lowest app version that may offer it.
 */
data class AiSummarization(
    val isEnabled: Boolean,
    val minAppVersion: String
)
