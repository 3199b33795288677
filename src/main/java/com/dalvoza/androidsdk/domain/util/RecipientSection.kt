/*
 * Names the three recipient groups: completed, current and waiting.
 */
package com.dalvoza.androidsdk.domain.util

enum class RecipientSection {
    COMPLETED, CURRENT, WAITING
}
