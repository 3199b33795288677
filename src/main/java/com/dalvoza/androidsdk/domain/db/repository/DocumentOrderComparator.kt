/*
 * Sorts documents by order ascending; compareValues puts a null order before any non-null one.
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.dsmodels.DSDocument

class DocumentOrderComparator : Comparator<DSDocument> {
    override fun compare(left: DSDocument, right: DSDocument): Int {
        return compareValues(left.order, right.order)
    }
}
