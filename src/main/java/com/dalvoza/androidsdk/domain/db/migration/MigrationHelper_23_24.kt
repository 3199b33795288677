/*
 * Adds a nullable TEXT column eSignAgreement to envelopeRecipient for the version 23 to 24
 * upgrade; templateRecipient is left unchanged.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_23_24 {
  companion object {
    private val TAG = MigrationHelper_23_24::class.java.simpleName

    fun migrate_23_24(database: SupportSQLiteDatabase) {
      // Any exception is logged and swallowed, so the method returns normally even if the column
      // already exists.
      try {
        // Add eSignAgreement column to envelopeRecipient table
        database.execSQL("ALTER TABLE `envelopeRecipient` ADD COLUMN `eSignAgreement` TEXT")
      } catch (e: SQLiteException) {
        DSMLog.e(TAG, "SQLiteException in migrate from database version 23 to version 24 " + e.message)
      } catch (e: Exception) {
        DSMLog.e(TAG, "Failed to migrate database version 23 to version 24 " + e.message)
      }
    }
  }
}
