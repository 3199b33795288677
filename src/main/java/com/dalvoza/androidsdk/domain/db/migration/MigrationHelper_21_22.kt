/*
 * Adds a nullable INTEGER column telemetry_is_app_event to telemetryEvent for the version 21 to 22
 * upgrade; existing rows read NULL.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_21_22 {
  companion object {
    private val TAG = MigrationHelper_21_22::class.java.simpleName

    fun migrate_21_22(database: SupportSQLiteDatabase) {
      try {
        // A failure, such as the column already existing, is logged and the method still returns
        // normally.
        database.execSQL("ALTER TABLE `telemetryEvent` ADD COLUMN `telemetry_is_app_event` INTEGER")
      } catch (e: SQLiteException) {
        DSMLog.e(TAG, "SQLiteException in migrate from database version 21 to version 22 " + e.message)
      } catch (e: Exception) {
        DSMLog.e(TAG, "Failed to migrate database version 21 to version 22 " + e.message)
      }
    }
  }
}
