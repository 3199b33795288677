package com.dalvoza.androidsdk.pdf.domain.utils

/** Small helpers of the viewer's layout code. */
internal class Utils {

    /** The value kept within min and max. */
    fun <T : Comparable<T>> getMinWithinRange(min: T, value: T, max: T): T =
        if (value < min) min else if (value > max) max else value
}
