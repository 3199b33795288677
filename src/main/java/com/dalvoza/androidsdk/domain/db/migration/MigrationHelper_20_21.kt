/*
 * Adds composite unique indexes to the envelope and template child tables for the version 20 to 21
 * upgrade. migrate_20_21 passes each CREATE statement to createIndex, which runs it and logs an
 * SQLiteException without throwing. migrate_20_21 also logs any other Exception instead of
 * throwing.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_20_21 {
  companion object {
    private val TAG = MigrationHelper_20_21::class.java.simpleName


    /**
     * A unique index cannot be built while existing rows already repeat its key. The
     * SQLiteException that follows is only logged. Each index is built on its own, so the indexes
     * after a failing one are still built. IF NOT EXISTS makes a rerun harmless for indexes
     * already built.
     */
    fun migrate_20_21(database: SupportSQLiteDatabase) {
      try {
        // Keyed on envelopeId plus recipientId, so the same recipientId may appear in different
        // envelopes but only once per envelope.
        createIndex(database,
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeRecipient_envelopeId_recipientId` ON" +
                " `envelopeRecipient` (`envelopeId`, `recipientId`)")

        createIndex(database,
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId_recipientId_tabIdUuid`" +
                " ON `envelopeTab` (`envelopeId`, `recipientId`, `tabIdUuid`)")

        createIndex(database,
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeDocument_envelopeId_documentId` ON" +
                " `envelopeDocument` (`envelopeId`, `documentId`)")

        createIndex(database,
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeCustomFields_envelopeId_fieldId` ON" +
                " `envelopeCustomFields` (`envelopeId`, `fieldId`)")

        // text is part of the key, so one tab may hold several list items as long as their text
        // differs; two items with equal text on the same tab and envelope make this index fail.
        createIndex(database,
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeTabListItem_envelopeId_tabIdUuid_text` ON" +
                " `envelopeTabListItem` (`envelopeId`, `tabIdUuid`, `text`)")

        // The template indexes use templateId where the envelope ones use envelopeId.
        createIndex(database,
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_templateRecipient_templateId_recipientId` ON" +
                " `templateRecipient` (`templateId`, `recipientId`)")

        createIndex(database,
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_templateDocument_templateId_documentId` ON" +
                " `templateDocument` (`templateId`, `documentId`)")

        createIndex(database,
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_templateCustomFields_templateId_fieldId` ON" +
                " `templateCustomFields` (`templateId`, `fieldId`)")
      } catch (e: SQLiteException) {
        DSMLog.e(TAG, "SQLiteException in migrate from database version 20 to version 21 " + e.message)
      } catch (e: Exception) {
        DSMLog.e(TAG, "Failed to migrate database version 20 to version 21 " + e.message)
      }
    }

    /**
     * Catches only SQLiteException; any other exception escapes to the outer handler in
     * migrate_20_21, and the indexes after it are then not attempted.
     */
    private fun createIndex(database: SupportSQLiteDatabase, sql: String) {
      try {
        database.execSQL(sql)
      } catch (e: SQLiteException) {
        DSMLog.e(TAG, "SQLiteException in migrate from database version 20 to version 21 " + e.message)
      }
    }
  }
}
