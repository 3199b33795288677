/*
 * Moves the schema from version 34 to 35 by adding two nullable text columns to envelope and then
 * creating the envelopePage table and its indexes. Errors are logged and swallowed, so the
 * statements after a failing one do not run.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

class MigrationHelper_34_35 {
    companion object {
        private val TAG = MigrationHelper_34_35::class.java.simpleName

        /**
         * created---envelopePage
         * changed---envelope(new variables added)
         */
        fun migrate_34_35(database: SupportSQLiteDatabase) {
            try {
                database.execSQL("ALTER TABLE `envelope` ADD COLUMN `combinedDocumentId` TEXT")
                database.execSQL("ALTER TABLE `envelope` ADD COLUMN `combinedDocumentUri` TEXT")
                // This runs only after both ALTER statements succeed; if either throws,
                // envelopePage is not created.
                createEnvelopePageTable(database)
            } catch (e: SQLiteException) {
                DSMLog.e(TAG, "SQLiteException in migrate from database version 34 to version 35 " + e.message)
            } catch (e: Exception) {
                DSMLog.e(TAG, "Failed to migrate database version 34 to version 35 " + e.message)
            }
        }

        /**
         * IF NOT EXISTS makes each statement do nothing when the table or index is already there,
         * so running it again does not fail on these.
         */
        private fun createEnvelopePageTable(database: SupportSQLiteDatabase) {
            // Each page row must name an envelopeId from envelope, and with SQLite foreign keys
            // turned on, deleting an envelope also deletes its pages.
            database.execSQL("CREATE TABLE IF NOT EXISTS `envelopePage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `combinedDocumentId` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `pageHeight` INTEGER, `pageWidth` INTEGER, `dip` TEXT, `pageId` INTEGER NOT NULL, `uri` TEXT, `bitmapWidth` INTEGER NOT NULL, `bitmapHeight` INTEGER NOT NULL, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopePage_envelopeId` ON `envelopePage` (`envelopeId`)")
            // At most one page per envelopeId and pageId pair; inserting the same pair again fails
            // with a constraint error.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopePage_envelopeId_pageId` ON `envelopePage` (`envelopeId`, `pageId`)")
        }
    }
}
