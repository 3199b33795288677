package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException

import com.dalvoza.androidsdk.core.util.DSMLog

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The class to add migration from database version 29 to database version 30 with necessary
 * database changes
 */
class MigrationHelper_29_30 {
    companion object {
        private val TAG = MigrationHelper_29_30::class.java.simpleName

        /**
         * Database migration from database version 29 to database version 30
         */
        fun migrate_29_30(database: SupportSQLiteDatabase) {
            try {
                // Adds a nullable tooltip to both tab tables, and existing rows read NULL. An
                // exception is logged and not rethrown, so the caller treats the step as done.
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `tooltip` TEXT")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `tooltip` TEXT")
            } catch (e: SQLiteException) {
                DSMLog.e(TAG, "SQLiteException in migrate from database version 29 to version 30 " + e.message)
            } catch (e: Exception) {
                DSMLog.e(TAG, "Failed to migrate database version 29 to version 30 " + e.message)
            }
        }
    }
}
