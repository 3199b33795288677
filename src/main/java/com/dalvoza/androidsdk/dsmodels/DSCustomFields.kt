package com.dalvoza.androidsdk.dsmodels

/**
 * This class defines the representation of custom fields.
 *
 * @param listCustomFields Gets the list of custom list fields.
 * @param textCustomFields Gets the Text Custom Fields of Envelope.
 */

data class DSCustomFields(val listCustomFields: MutableList<DSListCustomField>?, val textCustomFields: MutableList<DSTextCustomField>?)
