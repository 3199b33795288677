package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException

import com.dalvoza.androidsdk.core.util.DSMLog

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The class to add migration from database version 30 to database version 31 with necessary
 * database changes
 */
class MigrationHelper_30_31 {
    companion object {
        private val TAG = MigrationHelper_30_31::class.java.simpleName

        /**
         * Database migration from database version 30 to database version 31
         */
        fun migrate_30_31(database: SupportSQLiteDatabase) {
            try {
                // This step changes the recipient tables, not the tab tables. Existing recipients
                // read NULL for signInEachLocation, and a failure on the first statement skips the
                // second.
                database.execSQL("ALTER TABLE `envelopeRecipient` ADD COLUMN `signInEachLocation` INTEGER")
                database.execSQL("ALTER TABLE `templateRecipient` ADD COLUMN `signInEachLocation` INTEGER")
            } catch (e: SQLiteException) {
                DSMLog.e(TAG, "SQLiteException in migrate from database version 30 to version 31 " + e.message)
            } catch (e: Exception) {
                DSMLog.e(TAG, "Failed to migrate database version 30 to version 31 " + e.message)
            }
        }
    }
}
