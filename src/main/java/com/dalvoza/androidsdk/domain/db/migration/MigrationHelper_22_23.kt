/*
 * Adds three nullable TEXT columns, emailBody, emailSubject and emailSupportedLanguage, to both
 * envelopeRecipient and templateRecipient for the version 22 to 23 upgrade.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_22_23 {
  companion object {
    private val TAG = MigrationHelper_22_23::class.java.simpleName

    fun migrate_22_23(database: SupportSQLiteDatabase) {
      // All six statements share one try, so the first failure skips the rest and is only logged;
      // a rerun on a table that already has emailBody adds none of the columns.
      try {
        // Add columns to envelopeRecipient table
        database.execSQL("ALTER TABLE `envelopeRecipient` ADD COLUMN `emailBody` TEXT")
        database.execSQL("ALTER TABLE `envelopeRecipient` ADD COLUMN `emailSubject` TEXT")
        database.execSQL("ALTER TABLE `envelopeRecipient` ADD COLUMN `emailSupportedLanguage` TEXT")

        // Add columns to templateRecipient table
        database.execSQL("ALTER TABLE `templateRecipient` ADD COLUMN `emailBody` TEXT")
        database.execSQL("ALTER TABLE `templateRecipient` ADD COLUMN `emailSubject` TEXT")
        database.execSQL("ALTER TABLE `templateRecipient` ADD COLUMN `emailSupportedLanguage` TEXT")
      } catch (e: SQLiteException) {
        DSMLog.e(TAG, "SQLiteException in migrate from database version 22 to version 23 " + e.message)
      } catch (e: Exception) {
        DSMLog.e(TAG, "Failed to migrate database version 22 to version 23 " + e.message)
      }
    }
  }
}
