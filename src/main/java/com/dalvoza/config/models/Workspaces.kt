/*
 * Immutable record of an enabled flag, minimum app version and creation date.
 */
package com.dalvoza.config.models

data class Workspaces(
    val isEnabled: Boolean,
    val minAppVersion: String,
    val createdDate: String
)
