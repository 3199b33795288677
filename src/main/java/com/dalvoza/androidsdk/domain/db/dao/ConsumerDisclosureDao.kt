package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbConsumerDisclosure
import qk.o_2

internal interface ConsumerDisclosureDao {
    fun getConsumerDisclosure(): o_2<List<DbConsumerDisclosure>>

    fun insertConsumerDisclosure(consumerDisclosure: DbConsumerDisclosure)

    /**
     * Takes no key, so it cannot remove one disclosure on its own.
     */
    fun deleteConsumerDisclosure()
}
