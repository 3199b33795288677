package com.dalvoza.androidsdk.domain.listeners

import com.dalvoza.androidsdk.dsmodels.DSConsumerDisclosure
import com.dalvoza.androidsdk.exceptions.DSConsumerDisclosureException

/**
 * Receives the consumer disclosure that ConsumerDisclosureRepository reads from the SDK's
 * database, or the reason it could not be read.
 */
interface GetConsumerDisclosureListener {
    fun onComplete(consumerDisclosure: DSConsumerDisclosure)

    fun onError(exception: DSConsumerDisclosureException)
}
