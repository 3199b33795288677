/*
 * Moves the schema from version 33 to 34 by adding an includeInDownload integer column and a
 * display text column to both envelopeDocument and templateDocument. Any exception is logged and
 * not rethrown, so the caller never sees a failure.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

class MigrationHelper_33_34 {
    companion object {
        private val TAG = MigrationHelper_33_34::class.java.simpleName

        /**
         * changed---envelopeDocument, templateDocument(new variables added)
         */
        fun migrate_33_34(database: SupportSQLiteDatabase) {
            try {
                // The new columns have no NOT NULL or default, so rows that already exist read
                // NULL for them.
                database.execSQL("ALTER TABLE `envelopeDocument` ADD COLUMN `includeInDownload` INTEGER")
                database.execSQL("ALTER TABLE `templateDocument` ADD COLUMN `includeInDownload` INTEGER")
                database.execSQL("ALTER TABLE `envelopeDocument` ADD COLUMN `display` TEXT")
                database.execSQL("ALTER TABLE `templateDocument` ADD COLUMN `display` TEXT")
            } catch (e: SQLiteException) {
                DSMLog.e(TAG, "SQLiteException in migrate from database version 33 to version 34 " + e.message)
            } catch (e: Exception) {
                DSMLog.e(TAG, "Failed to migrate database version 33 to version 34 " + e.message)
            }
        }
    }
}
