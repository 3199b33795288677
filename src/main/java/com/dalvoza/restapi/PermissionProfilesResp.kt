/*
 * Response body holding user settings, last login and an admin flag, with defaults.
 */
package com.dalvoza.restapi

data class PermissionProfilesResp(val userSettings: PermissionProfilesUserSettingsResp, var lastLogin: String = "", var isAdmin: Boolean = false)
