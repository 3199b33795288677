/*
 * Carries a responsive flag that stays null unless a value is given.
 */
package com.dalvoza.signing.domain.models

data class ResponsiveChanged(
    var isResponsive: Boolean? = null
)
