package com.dalvoza.config.models

/**
 * The remote configuration of the contacts feature on the add-recipients screen.
 */
data class DSContactsOptionModal(
    val isEnabled: Boolean
)
