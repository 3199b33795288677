/*
 * Checks the conversions around envelope custom fields. An API answer is mapped to the domain
 * model and on to the envelope's fields, one mixed field list is split into list and text fields,
 * and an account's fields make a round trip through their proto form. AccountCustomFieldsMapper is
 * also applied to a stored proto. List items travel as one string joined by ";" in some forms and
 * as a list in others, and ids change from Int to Long.
 */
package com.dalvoza.envelope.domain.models

import app.envelope.repository.AccountCustomFieldsMapper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnvelopeCustomFieldsMappingTest {

    @Test
    fun anApiAnswerBecomesTheEnvelopesFieldsWithListItemsJoined() {
        // One list field whose items are EU and US; the text fields are set to null.
        val answer = EnvelopeCustomFieldsAPIResponse(
            listCustomFields = arrayListOf(
                CustomFieldModelAPIResponse(fieldId = 1, name = "Region", value = "EU", listItems = arrayListOf("EU", "US"))
            ),
            textCustomFields = null
        )

        // Two steps: the answer becomes an EnvelopeCustomFieldsModel, which then becomes the
        // envelope's fields.
        val fields = answer.toEnvelopeCustomFieldsModel().toEnvelopeCustomFields()

        // The item list ["EU", "US"] becomes the single string "EU;US".
        assertEquals("EU;US", fields.listCustomFields!!.single().listItems)
        assertEquals(1L, fields.listCustomFields!!.single().fieldId)
        // A null textCustomFields in the answer comes out as an empty list, not null.
        assertEquals(0, fields.textCustomFields!!.size)
    }

    @Test
    fun oneListOfFieldsIsSplitByWhetherAFieldHasItems() {
        // The one-list constructor sorts the fields: Kind has listItems, so it goes to the list
        // fields; Note has none, so it goes to the text fields.
        val model = EnvelopeCustomFieldsModel(
            listOf(
                com.dalvoza.envelope.domain.bizobj.CustomFieldV2(name = "Note", value = "x"),
                com.dalvoza.envelope.domain.bizobj.CustomFieldV2(name = "Kind", listItems = "a;b")
            )
        )

        assertEquals("Kind", model.listCustomFields!!.single().name)
        // "a;b" is split on ";" into ["a", "b"].
        assertEquals(arrayListOf("a", "b"), model.listCustomFields!!.single().listItems)
        assertEquals("Note", model.textCustomFields!!.single().name)
        assertNull(model.textCustomFields!!.single().listItems)
    }

    @Test
    fun theAccountsFieldsAreStoredWithTheirIdsAndValues() {
        val field = CustomFieldModel(fieldId = 7, name = "Dept", value = "Sales")
        val account = AccountEnvelopeCustomFieldsModel("acc-1", EnvelopeCustomFieldsModel(listOf(), listOf(field)))

        // Converted to proto and back; the Int id 7 is read back as 7L.
        val stored = account.toAccountEnvelopeCustomFieldsModelProto().toAccountEnvelopeCustomFieldsModel()
            .envelopeCustomFieldsModel!!.textCustomFields!!.single()

        assertEquals(7L, stored.fieldId)
        assertEquals("Dept", stored.name)
        assertEquals("Sales", stored.value)
    }

    /**
     * The body runs inside runBlocking, so the mapper can be invoked here even if its invoke
     * suspends.
     */
    @Test
    fun anAccountWithoutFieldsClearsTheStoredOnes() = runBlocking {
        val field = CustomFieldModel(fieldId = 7, name = "Dept", value = "Sales")
        val stored = AccountEnvelopeCustomFieldsModel("acc-1", EnvelopeCustomFieldsModel(listOf(), listOf(field)))
            .toAccountEnvelopeCustomFieldsModelProto()

        // The mapper is built with the account id and a null fields model, then applied to the
        // proto that holds Dept.
        val updated = AccountCustomFieldsMapper(AccountEnvelopeCustomFieldsModel("acc-1", null))(stored)

        // The proto it returns has no fields model set at all.
        assertFalse(updated.hasEnvelopeCustomFieldsModel())
    }
}
