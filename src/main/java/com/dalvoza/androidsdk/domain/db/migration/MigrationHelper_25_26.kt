package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_25_26 {
  companion object {
    private val TAG = MigrationHelper_25_26::class.java.simpleName

    /**
     * Envelope and template both gain a nullable brandId. Each statement runs on its own, so a
     * failure on one table does not keep the column from being added to the other.
     */
    fun migrate_25_26(database: SupportSQLiteDatabase) {
      try {
        // Add brandId column to envelope table
        database.execSQL("ALTER TABLE `envelope` ADD COLUMN `brandId` TEXT")
      } catch (e: SQLiteException) {
        DSMLog.e(TAG, "SQLiteException in migrate from database version 25 to version 26 " + e.message)
      } catch (e: Exception) {
        DSMLog.e(TAG, "Failed to migrate database version 25 to version 26 " + e.message)
      }
      try {
        // Add brandId column to template table
        database.execSQL("ALTER TABLE `template` ADD COLUMN `brandId` TEXT")
      } catch (e: SQLiteException) {
        DSMLog.e(TAG, "SQLiteException in migrate from database version 25 to version 26 " + e.message)
      } catch (e: Exception) {
        DSMLog.e(TAG, "Failed to migrate database version 25 to version 26 " + e.message)
      }
    }
  }
}
