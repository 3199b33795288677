package com.dalvoza.androidsdk.core.util

/**
 * Enum representing different date formats.
 *
 * @property dateFormat The string representation of the date format.
 */
enum class DSMDateFormat(val dateFormat: String) {
    /**
     * Fallback for getServerSignDateFormat when no server date format has been stored.
     */
    MM_DD_YYYY("MM/dd/yyyy"),
    DD_MM_YY("dd-MM-yy"),
    DD_MM_YYYY("dd-MM-yyyy"),
    MMM_DD_YYYY("MMM-dd-yyyy"),
    YYYY_MM_DD("yyyy-MM-dd"),
    MMM_DD_YYYY_2("MMM dd, yyyy")
}
