package com.dalvoza.androidsdk.domain.dto

import com.dalvoza.androidsdk.domain.db.models.DbConsumerDisclosure
import com.dalvoza.androidsdk.dsmodels.DSConsumerDisclosure

/**
 * Converts the stored consumer disclosure into the SDK's public model.
 */
class ConsumerDisclosureDto {

    /**
     * Carries over whether eSign is enabled, the company's name and the agreement text; the
     * other stored fields are not part of the public model.
     */
    fun getDSConsumerDisclosureFromDb(dbConsumerDisclosure: DbConsumerDisclosure): DSConsumerDisclosure {
        return DSConsumerDisclosure(
            dbConsumerDisclosure.enableEsign,
            dbConsumerDisclosure.companyName,
            dbConsumerDisclosure.esignAgreement
        )
    }
}
