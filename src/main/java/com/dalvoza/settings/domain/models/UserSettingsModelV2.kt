/*
 * Holds the optional per-user setting flags that SettingsApi reads and writes. Every field
 * defaults to null, and canManageTemplates is a String, not a Boolean.
 */
package com.dalvoza.settings.domain.models

data class UserSettingsModelV2(
    var allowPasswordChange: Boolean? = null,
    var canLockEnvelopes: Boolean? = null,
    var canManageTemplates: String? = null,
    var canUseScratchpad: Boolean? = null,
    var isCommentsParticipant: Boolean? = null,
    var allowMelviRex: Boolean? = null,
    var canSendEnvelopesViaSMS: Boolean? = null,
)
