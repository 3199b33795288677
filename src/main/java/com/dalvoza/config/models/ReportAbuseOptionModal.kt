/*
 * Immutable value holding an on/off flag plus minimum-version and creation-date strings, with
 * data-class equality and copy.
 */
package com.dalvoza.config.models

data class ReportAbuseOptionModal(
    val isEnabled: Boolean,
    val min_version: String,
    val createdDate: String
)
