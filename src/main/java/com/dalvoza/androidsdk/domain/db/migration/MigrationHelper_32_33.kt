package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException

import com.dalvoza.androidsdk.core.util.DSMLog

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The class to add migration from database version 32 to database version 33 with necessary
 * database changes
 */
class MigrationHelper_32_33 {
    companion object {
        private val TAG = MigrationHelper_32_33::class.java.simpleName

        /**
         * Database migration from database version 32 to database version 33
         */
        fun migrate_32_33(database: SupportSQLiteDatabase) {
            try {
                // The column is INTEGER with no default, so rows from before this version read
                // NULL rather than 0. A failure skips the templateTab statement and is only
                // logged.
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `concealValueOnDocument` INTEGER")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `concealValueOnDocument` INTEGER")
            } catch (e: SQLiteException) {
                DSMLog.e(TAG, "SQLiteException in migrate from database version 32 to version 33 " + e.message)
            } catch (e: Exception) {
                DSMLog.e(TAG, "Failed to migrate database version 32 to version 33 " + e.message)
            }
        }
    }
}
