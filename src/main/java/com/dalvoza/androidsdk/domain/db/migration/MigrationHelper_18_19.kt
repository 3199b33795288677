/*
 * Adds two nullable columns for the version 18 to 19 upgrade: a TEXT column on envelopeRecipient
 * and an INTEGER column on envelopeTab; existing rows read NULL in both.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_18_19 {
  companion object {
    private val TAG = MigrationHelper_18_19::class.java.simpleName

    fun migrate_18_19(database: SupportSQLiteDatabase) {
      try {
        // Errors are only logged and the method returns normally; a failure here also skips the
        // envelopeTab column.
        database.execSQL(
            "ALTER TABLE `envelopeRecipient` ADD COLUMN `recipientSignatureProvider` TEXT")
        database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `paymentsAvailable` INTEGER")
      } catch (e: SQLiteException) {
        DSMLog.e(TAG, "SQLiteException in migrate from database version 18 to version 19 " + e.message)
      } catch (e: Exception) {
        DSMLog.e(TAG, "Failed to migrate database version 18 to version 19 " + e.message)
      }
    }
  }
}
