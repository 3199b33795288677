/*
 * Reads every consumer disclosure row as one RxJava Single list, inserts one row at a time, and
 * deletes without any key.
 */
package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbConsumerDisclosure
import io.reactivex.Single

interface ConsumerDisclosureDao {
    fun getConsumerDisclosure(): Single<List<DbConsumerDisclosure>>

    fun insertConsumerDisclosure(consumerDisclosure: DbConsumerDisclosure)

    fun deleteConsumerDisclosure()
}
