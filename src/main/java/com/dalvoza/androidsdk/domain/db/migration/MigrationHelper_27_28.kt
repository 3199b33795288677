package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException

import com.dalvoza.androidsdk.core.util.DSMLog

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The class to add migration from database version 27 to database version 28 with necessary
 * database changes
 */

class MigrationHelper_27_28 {

    companion object {
        private val TAG = MigrationHelper_27_28::class.java.simpleName

        /**
         * Database migration from database version 27 to database version 28
         */
        fun migrate_27_28(database: SupportSQLiteDatabase) {
            try {
                // The new column is nullable with no default, so existing rows read NULL. If this
                // first statement throws, the templateTab change is skipped and only logged.
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `anchorCaseSensitive` INTEGER")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `anchorCaseSensitive` INTEGER")
            } catch (e: SQLiteException) {
                DSMLog.e(TAG, "SQLiteException in migrate from database version 27 to version 28 " + e.message)
            } catch (e: Exception) {
                DSMLog.e(TAG, "Failed to migrate database version 27 to version 28 " + e.message)
            }
        }
    }
}
