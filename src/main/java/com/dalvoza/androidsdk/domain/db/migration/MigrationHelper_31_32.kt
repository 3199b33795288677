/*
 * Adds conditionalParentLabel and conditionalParentValue as nullable TEXT columns, first to
 * envelopeTab and then to templateTab, and existing rows read NULL in both. Errors are logged and
 * not rethrown, so the caller returns normally even when a column was not added.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException

import com.dalvoza.androidsdk.core.util.DSMLog

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The class to add migration from database version 31 to database version 32 with necessary
 * database changes
 */
class MigrationHelper_31_32 {
    companion object {
        private val TAG = MigrationHelper_31_32::class.java.simpleName

        /**
         * Database migration from database version 31 to database version 32
         */
        fun migrate_31_32(database: SupportSQLiteDatabase) {
            try {
                // A failure here skips every later statement, including both templateTab columns.
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `conditionalParentLabel` TEXT")
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `conditionalParentValue` TEXT")

                // Same two columns, now for templateTab.
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `conditionalParentLabel` TEXT")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `conditionalParentValue` TEXT")
            } catch (e: SQLiteException) {
                DSMLog.e(TAG, "SQLiteException in migrate from database version 31 to version 32 " + e.message)
            } catch (e: Exception) {
                DSMLog.e(TAG, "Failed to migrate database version 31 to version 32 " + e.message)
            }
        }
    }
}
