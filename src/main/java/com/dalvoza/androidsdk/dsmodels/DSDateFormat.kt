/*
 * Each constant holds a date pattern string in dateFormat.
 */
package com.dalvoza.androidsdk.dsmodels

enum class DSDateFormat(val dateFormat: String) {
    MM_DD_YYYY("MM/dd/yyyy"),
    DD_MM_YY("dd-MM-yy"),
    DD_MM_YYYY("dd-MM-yyyy"),
    MMM_DD_YYYY("MMM-dd-yyyy"),
    YYYY_MM_DD("yyyy-MM-dd"),
    /**
     * Same order as MMM_DD_YYYY, but with spaces and a comma.
     */
    MMM_DD_YYYY_2("MMM dd, yyyy");
}
