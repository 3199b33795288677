/*
 * Holds nullable per-side page spacing and sums opposite sides into vertical and horizontal
 * offsets.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.extensions.Extensions

data class DSMPageSpacing(
    var left: Int?,
    var right: Int?,
    var top: Int?,
    var bottom: Int?
) {

    /**
     * Each nullable side goes through Extensions.toValue before adding, so the sum is a plain Int.
     */
    fun getPageHeightOffset(): Int =
        with(Extensions) { top.toValue() + bottom.toValue() }

    fun getPageWidthOffset(): Int =
        with(Extensions) { left.toValue() + right.toValue() }
}
