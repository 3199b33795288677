/*
 * Immutable data class holding one flag; equals, hashCode and copy compare or copy only that flag.
 */
package com.dalvoza.restapi

public data class PermissionProfilesUserSettings(
    val disableDocumentUpload: Boolean
)
