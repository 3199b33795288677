/*
 * Orders DSMPDFPage objects ascending by pageIndex; pages with equal indexes compare as zero.
 */
package com.dalvoza.androidsdk.pdf.domain.models

internal class PageIndexComparator : Comparator<DSMPDFPage> {
    override fun compare(first: DSMPDFPage, second: DSMPDFPage): Int {
        return compareValues(first.pageIndex, second.pageIndex)
    }
}
