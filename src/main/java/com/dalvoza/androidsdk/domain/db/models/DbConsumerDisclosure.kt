package com.dalvoza.androidsdk.domain.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The account's consumer disclosure as cached for offline signing (table consumerDisclosure); an
 * id of 0 lets the table assign one.
 */
@Entity(tableName = "consumerDisclosure")
data class DbConsumerDisclosure(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val accountEsignId: String? = null,
    val companyName: String? = null,
    val companyPhone: String? = null,
    val withdrawEmail: String? = null,
    val withdrawalByEmail: Boolean? = null,
    val withdrawByPhone: Boolean? = null,
    val withdrawByMail: Boolean? = null,
    val withdrawAddressLine1: String? = null,
    val withdrawAddressLine2: String? = null,
    val withdrawCity: String? = null,
    val withdrawState: String? = null,
    val withdrawPostalCode: String? = null,
    val withdrawConsequences: String? = null,
    val withdrawOther: String? = null,
    val withdrawPhone: String? = null,
    val changeEmail: String? = null,
    val changeEmailOther: String? = null,
    val copyCostPerPage: String? = null,
    val copyRequestEmail: String? = null,
    val copyFeeCollectionMethod: String? = null,
    val custom: Boolean? = null,
    val pdfId: String? = null,
    val enableEsign: Boolean? = null,
    val languageCode: String? = null,
    val esignAgreement: String? = null,
    val esignText: String? = null,
    val allowCDWithdraw: Boolean? = null,
    val useConsumerDisclosureWithinAccount: Boolean? = null
)
