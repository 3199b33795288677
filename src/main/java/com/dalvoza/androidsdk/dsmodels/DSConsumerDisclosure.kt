package com.dalvoza.androidsdk.dsmodels

/**
 * This class define the representation of consumer disclosure.
 *
 * @param enableEsign Gets a value indicating whether the user can electronically sign the consumer disclosure.
 * @param companyName Gets a value indicating the name of the company associated with the recipient signing the consumer disclosure.
 * @param esignAgreement Gets the name of the e-signature Agreement String.
 *
 */

data class DSConsumerDisclosure(var enableEsign: Boolean?, var companyName: String?, var esignAgreement: String?)
