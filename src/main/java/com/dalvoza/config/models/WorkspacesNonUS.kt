/*
 * Same three immutable fields as Workspaces, but as a separate type, so a WorkspacesNonUS never
 * equals a Workspaces.
 */
package com.dalvoza.config.models

data class WorkspacesNonUS(
    val isEnabled: Boolean,
    val minAppVersion: String,
    val createdDate: String
)
