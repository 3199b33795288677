package com.dalvoza.androidsdk.dsmodels

/**
 * Uniquely identifies the recipient to which the default is applied.
 *
 */
enum class DSEnvelopeDefaultsUniqueRecipientSelectorType {
    /**
     * Selector based on role names.
     *
     */
    ROLE_NAME,

    /**
     * Selector based on unique recipient ids.
     *
     */
    RECIPIENT_ID;

    companion object {
        /**
         * Filled once at load, so every caller shares this one mutable array.
         */
        val values: Array<DSEnvelopeDefaultsUniqueRecipientSelectorType> = DSEnvelopeDefaultsUniqueRecipientSelectorType.values()
    }
}
