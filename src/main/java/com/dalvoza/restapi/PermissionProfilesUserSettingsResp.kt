/*
 * Two permission flags read from the settings part of the user response.
 */
package com.dalvoza.restapi

data class PermissionProfilesUserSettingsResp(val disableDocumentUpload: Boolean, val canSendEnvelope: Boolean)
