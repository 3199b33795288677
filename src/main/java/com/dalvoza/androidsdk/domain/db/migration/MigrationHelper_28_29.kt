/*
 * Adds five nullable columns to envelopeTab and then the same five to templateTab, and existing
 * rows get NULL in each new column. Failures are only logged: unlike migrate_26_27, nothing is
 * rethrown, so the statements after the failing one are skipped and the caller returns normally.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException

import com.dalvoza.androidsdk.core.util.DSMLog

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The class to add migration from database version 28 to database version 29 with necessary
 * database changes
 */
class MigrationHelper_28_29 {
    /**
     * Only TAG here; the migration function keeps no state between calls.
     */
    companion object {
        private val TAG = MigrationHelper_28_29::class.java.simpleName

        /**
         * Database migration from database version 28 to database version 29
         */
        fun migrate_28_29(database: SupportSQLiteDatabase) {
            try {
                // Envelope columns come first; if one of these fails, none of the templateTab
                // statements run.
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `groupLabel` TEXT")
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `minimumRequired` INTEGER")
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `maximumAllowed` INTEGER")
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `groupRule` TEXT")
                database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `tabGroupLabel` TEXT")

                // Same five columns with the same types, now for templateTab.
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `groupLabel` TEXT")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `minimumRequired` INTEGER")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `maximumAllowed` INTEGER")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `groupRule` TEXT")
                database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `tabGroupLabel` TEXT")
            } catch (e: SQLiteException) {
                // Logged and swallowed, so the exception does not reach the caller.
                DSMLog.e(TAG, "SQLiteException in migrate from database version 28 to version 29 " + e.message)
            } catch (e: Exception) {
                DSMLog.e(TAG, "Failed to migrate database version 28 to version 29 " + e.message)
            }
        }
    }
}
