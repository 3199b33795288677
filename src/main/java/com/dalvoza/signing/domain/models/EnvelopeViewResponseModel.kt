/*
 * Wraps the envelope view result as a non-null java.net.URL.
 */
package com.dalvoza.signing.domain.models

import java.net.URL

data class EnvelopeViewResponseModel(
    val url: URL,
)
