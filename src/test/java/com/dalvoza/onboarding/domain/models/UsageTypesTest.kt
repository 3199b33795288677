/*
 * Checks the UsageTypes helpers that route a usage type to sending or to signing. It also checks
 * how a position in the industry list maps to a usage type.
 */
package com.dalvoza.onboarding.domain.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UsageTypesTest {
    @Test
    fun businessAndPersonalSendAreSentToSending() {
        assertTrue(UsageTypes.shouldSendAgreementsForSignatures(UsageTypes.BUSINESS))
        assertTrue(UsageTypes.shouldSendAgreementsForSignatures(UsageTypes.PERSONAL_SEND))
        assertFalse(UsageTypes.shouldSendAgreementsForSignatures(UsageTypes.PERSONAL_SIGN))
        // null counts as neither sending nor signing.
        assertFalse(UsageTypes.shouldSendAgreementsForSignatures(null))
    }

    @Test
    fun onlyPersonalSignIsSentToSigning() {
        assertTrue(UsageTypes.isPersonalSignAgreements(UsageTypes.PERSONAL_SIGN))
        assertFalse(UsageTypes.isPersonalSignAgreements(UsageTypes.PERSONAL))
        assertFalse(UsageTypes.isPersonalSignAgreements(null))
    }

    @Test
    fun theIndustryListStartsAfterItsPrompt() {
        // Position 0 is the list's prompt, so it gives the BUSINESS fallback, as does a negative
        // position.
        assertEquals(UsageTypes.BUSINESS, UsageTypes.getTypeFromIndustryIndex(0))
        assertEquals(UsageTypes.BUSINESS, UsageTypes.getTypeFromIndustryIndex(-1))
        // Position 1 yields a Business type that carries ACCOUNTING_TAX.
        assertEquals(UsageType.Business(Industry.ACCOUNTING_TAX), UsageTypes.getTypeFromIndustryIndex(1))
        // With position 1 as the first industry, entries.size + 1 lies past the end and also falls
        // back to BUSINESS.
        assertEquals(UsageTypes.BUSINESS, UsageTypes.getTypeFromIndustryIndex(Industry.entries.size + 1))
    }
}
