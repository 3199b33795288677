/*
 * Table names and one quoted column name are shared by the migration code, so the raw SQL strings
 * and the insert targets use one spelling per table. Changing a value changes which table a
 * statement targets, not the table already on disk.
 */
package com.dalvoza.androidsdk.domain.db.migration

internal class MigrationConstants {
    companion object
    {
        const val ENVELOPE_TABLE_NAME:String = "envelope"
        const val TELEMETRY_EVENT_TABLE:String = "telemetryEvent"
        const val ENVELOPE_RECIPIENT_TABLE_NAME:String = "envelopeRecipient"
        const val ENVELOPE_TAB_TABLE_NAME:String = "envelopeTab"
        const val ENVELOPE_TAB_LIST_ITEM_TABLE_NAME:String = "envelopeTabListItem"
        const val ENVELOPE_PAGE_TABLE_NAME:String = "envelopePage"
        const val ENVELOPE_DOCUMENT_TABLE_NAME:String = "envelopeDocument"
        const val ENVELOPE_CUSTOM_FIELDS_NAME:String = "envelopeCustomFields"
        const val TEMPLATE_CUSTOM_FIELDS_NAME:String = "templateCustomFields"
        const val TEMPLATE_TABLE_NAME:String = "template"
        const val TEMPLATE_RECIPIENT_TABLE_NAME:String = "templateRecipient"
        const val TEMPLATE_TAB_TABLE_NAME:String = "templateTab"
        const val TEMPLATE_TAB_LIST_ITEM_TABLE_NAME:String = "templateTabListItem"
        const val TEMPLATE_DOCUMENT_TABLE_NAME:String = "templateDocument"
        const val CONSUMER_DISCLOSURE_TABLE_NAME:String = "consumerDisclosure"
        // Kept in backticks because ORDER is an SQL keyword, so the value can go straight into a
        // statement as a column identifier.
        const val ENVELOPE_DOCUMENT_COLUMN_NAME_ORDER:String = "`order`"
    }
}
