/*
 * Sorts envelope recipients in ascending order of routing order.
 */
package com.dalvoza.androidsdk.domain.util

import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient

class EligibleRecipientRoutingOrderComparator : Comparator<DSEnvelopeRecipient> {
    /**
     * A null routing order counts as 1, so null ties with 1 and sorts before 2.
     */
    override fun compare(o1: DSEnvelopeRecipient, o2: DSEnvelopeRecipient): Int =
        (o1.routingOrder ?: 1).compareTo(o2.routingOrder ?: 1)
}
