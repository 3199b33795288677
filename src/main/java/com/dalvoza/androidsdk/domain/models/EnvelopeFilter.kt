/*
 * Flags choosing which envelope parts to include; custom fields default to off.
 */
package com.dalvoza.androidsdk.domain.models

data class EnvelopeFilter(val includeDocuments: Boolean, val includeRecipients: Boolean, val includeTabs: Boolean, val includeCustomFields: Boolean = false)
