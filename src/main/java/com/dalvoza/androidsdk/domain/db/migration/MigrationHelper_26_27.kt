/*
 * Rebuilds the envelopeTab and templateTab tables so that documentId and recipientId become TEXT
 * NOT NULL, and keeps their rows. For each table, a migrate helper first copies all rows into a
 * TEMP snapshot. It then drops the real table and recreates it, with its indexes, through the
 * matching create helper. Next it reads the snapshot row by row and inserts each row into the new
 * table, turning the two ids from numbers into strings. getIntOrNull and getFloatOrNull carry
 * NULLs across, and migrate_26_27 is the public entry point that runs both helpers in turn.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException

import com.dalvoza.androidsdk.core.util.DSMLog

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Recreates the tab tables with text document and recipient ids and copies the existing rows over
 */
class MigrationHelper_26_27 {
    /**
     * Holds no state besides TAG; every helper gets the database as a parameter, so calls share
     * nothing but the tables they touch.
     */
    companion object {
        /**
         * Class simple name, used as the log tag for every error logged in this migration.
         */
        private val TAG = MigrationHelper_26_27::class.java.simpleName

        /**
         * Creates the version 27 envelopeTab schema with its four indexes; callers drop the old
         * table first, so IF NOT EXISTS ends in a fresh table here, whereas on a table that still
         * existed it would change nothing.
         */
        private fun createEnvelopeTabTable(database: SupportSQLiteDatabase) {
            // documentId and recipientId are TEXT NOT NULL here, and the envelope foreign key
            // cascades deletes, so removing an envelope row removes its tabs when SQLite foreign
            // keys are enabled.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `envelopeTab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`documentId` TEXT NOT NULL, " +
                        "`recipientId` TEXT NOT NULL, " +
                        "`envelopeId` TEXT NOT NULL, " +
                        "`xPosition` INTEGER, " +
                        "`yPosition` INTEGER, " +
                        "`height` REAL, " +
                        "`width` REAL, " +
                        "`type` INTEGER NOT NULL, " +
                        "`tabIdUuid` TEXT NOT NULL, " +
                        "`tabLabel` TEXT, " +
                        "`pageNumber` INTEGER, " +
                        "`name` TEXT, " +
                        "`optional` INTEGER, " +
                        "`groupName` TEXT, " +
                        "`value` TEXT, " +
                        "`locked` INTEGER, " +
                        "`validationPattern` TEXT, " +
                        "`validationMessage` TEXT, " +
                        "`DSStampType` INTEGER, " +
                        "`maxLength` INTEGER, " +
                        "`scaleValue` REAL, " +
                        "`paymentsAvailable` INTEGER, " +
                        "`disableAutoSize` INTEGER, " +
                        "`font` TEXT, " +
                        "`fontColor` TEXT, " +
                        "`fontSize` TEXT, " +
                        "`anchorString` TEXT, " +
                        "`anchorUnits` TEXT, " +
                        "`anchorXOffset` INTEGER, " +
                        "`anchorYOffset` INTEGER, " +
                        "`anchorIgnoreIfNotPresent` INTEGER, " +
                        "FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            )
            // Allows one row per envelopeId, recipientId and tabIdUuid: after a tab ("e1", "2",
            // "u1"), a second insert with the same three values fails with a constraint error.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId_recipientId_tabIdUuid` ON `envelopeTab` (`envelopeId`, `recipientId`, `tabIdUuid`)")
            // Non-unique lookup index on documentId; the next two do the same for recipientId and
            // envelopeId.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_documentId` ON `envelopeTab` (`documentId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_recipientId` ON `envelopeTab` (`recipientId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId` ON `envelopeTab` (`envelopeId`)")
        }

        /**
         * Same as createEnvelopeTabTable but for templateTab: keyed by templateId, with a
         * cascading foreign key to template and no paymentsAvailable column.
         */
        private fun createTemplateTabTable(database: SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `templateTab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`documentId` TEXT NOT NULL, " +
                        "`recipientId` TEXT NOT NULL, " +
                        "`templateId` TEXT NOT NULL, " +
                        "`xPosition` INTEGER, " +
                        "`yPosition` INTEGER, " +
                        "`height` REAL, " +
                        "`width` REAL, " +
                        "`type` INTEGER NOT NULL, " +
                        "`tabIdUuid` TEXT NOT NULL, " +
                        "`tabLabel` TEXT, " +
                        "`pageNumber` INTEGER, " +
                        "`name` TEXT, " +
                        "`optional` INTEGER, " +
                        "`groupName` TEXT, " +
                        "`locked` INTEGER, " +
                        "`validationPattern` TEXT, " +
                        "`validationMessage` TEXT, " +
                        "`value` TEXT, " +
                        "`DSStampType` INTEGER, " +
                        "`maxLength` INTEGER, " +
                        "`scaleValue` REAL, " +
                        "`disableAutoSize` INTEGER, " +
                        "`font` TEXT, " +
                        "`fontColor` TEXT, " +
                        "`fontSize` TEXT, " +
                        "`anchorString` TEXT, " +
                        "`anchorUnits` TEXT, " +
                        "`anchorXOffset` INTEGER, " +
                        "`anchorYOffset` INTEGER, " +
                        "`anchorIgnoreIfNotPresent` INTEGER, " +
                        "FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            )
            // Each tab uuid can appear only once per template and recipient.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateTab_templateId_recipientId_tabIdUuid` ON `templateTab` (`templateId`, `recipientId`, `tabIdUuid`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_documentId` ON `templateTab` (`documentId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_recipientId` ON `templateTab` (`recipientId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_templateId` ON `templateTab` (`templateId`)")
        }

        /**
         * Range only silences lint's warning that getColumnIndex can return -1; the named column
         * is expected to exist in the cursor.
         */
        @SuppressLint("Range")
        private fun getIntOrNull(cursor: Cursor, column: String): Int? {
            val index = cursor.getColumnIndex(column)
            // Checks isNull first because getInt alone cannot tell a stored NULL from a stored 0;
            // this way NULL is copied as NULL and 0 as 0.
            return if (cursor.isNull(index)) null else cursor.getInt(index)
        }

        /**
         * Float counterpart of getIntOrNull, used for height, width and scaleValue.
         */
        @SuppressLint("Range")
        private fun getFloatOrNull(cursor: Cursor, column: String): Float? {
            val index = cursor.getColumnIndex(column)
            return if (cursor.isNull(index)) null else cursor.getFloat(index)
        }

        /**
         * Steps run in a fixed order: snapshot, read, drop, recreate, reinsert, then drop the
         * snapshot; dropping envelopeTab before the snapshot exists would lose every row.
         */
        @SuppressLint("Range")
        private fun migrateEnvelopeTabTable(database: SupportSQLiteDatabase) {
            try {
                // TEMP snapshot with the old column types; it lives in the temp schema, so
                // dropping envelopeTab below does not touch it.
                database.execSQL("CREATE TEMP TABLE `envelopeTab_26` AS SELECT * FROM `envelopeTab`")
                // The cursor reads the snapshot, not envelopeTab, because envelopeTab is dropped
                // and recreated while this cursor is still open.
                val cursor = database.query("SELECT * FROM `envelopeTab_26`")
                // use closes the cursor even when an insert throws.
                cursor.use {
                    // moveToFirst is false for an empty table, which then takes the else branch.
                    if (cursor.moveToFirst()) {
                        database.execSQL("DROP TABLE IF EXISTS `envelopeTab`")
                        createEnvelopeTabTable(database)
                        do {
                            // A fresh ContentValues for each row, so no value from the previous
                            // row carries over.
                            val contentValues = ContentValues()
                            // Keeps the old id instead of letting AUTOINCREMENT assign a new one.
                            contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                            // Reads the old numeric id as a long and stores its decimal text: a
                            // stored 1045 becomes "1045".
                            contentValues.put("documentId", cursor.getLong(cursor.getColumnIndex("documentId")).toString())
                            // Same conversion for recipientId, for example 2 becomes "2".
                            contentValues.put("recipientId", cursor.getLong(cursor.getColumnIndex("recipientId")).toString())
                            // envelopeId is copied as a string; it is NOT NULL in the new table,
                            // so a row without one makes the insert fail.
                            contentValues.put("envelopeId", cursor.getString(cursor.getColumnIndex("envelopeId")))
                            // Nullable numbers go through getIntOrNull or getFloatOrNull, so a
                            // missing position stays NULL rather than turning into 0.
                            contentValues.put("xPosition", getIntOrNull(cursor, "xPosition"))
                            contentValues.put("yPosition", getIntOrNull(cursor, "yPosition"))
                            contentValues.put("height", getFloatOrNull(cursor, "height"))
                            contentValues.put("width", getFloatOrNull(cursor, "width"))
                            // type is NOT NULL in the new table, so plain getInt is used.
                            contentValues.put("type", cursor.getInt(cursor.getColumnIndex("type")))
                            contentValues.put("tabIdUuid", cursor.getString(cursor.getColumnIndex("tabIdUuid")))
                            contentValues.put("tabLabel", cursor.getString(cursor.getColumnIndex("tabLabel")))
                            contentValues.put("pageNumber", getIntOrNull(cursor, "pageNumber"))
                            contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))
                            contentValues.put("optional", getIntOrNull(cursor, "optional"))
                            contentValues.put("groupName", cursor.getString(cursor.getColumnIndex("groupName")))
                            contentValues.put("value", cursor.getString(cursor.getColumnIndex("value")))
                            contentValues.put("locked", getIntOrNull(cursor, "locked"))
                            contentValues.put("validationPattern", cursor.getString(cursor.getColumnIndex("validationPattern")))
                            contentValues.put("validationMessage", cursor.getString(cursor.getColumnIndex("validationMessage")))
                            contentValues.put("DSStampType", getIntOrNull(cursor, "DSStampType"))
                            contentValues.put("maxLength", getIntOrNull(cursor, "maxLength"))
                            contentValues.put("scaleValue", getFloatOrNull(cursor, "scaleValue"))
                            contentValues.put("paymentsAvailable", getIntOrNull(cursor, "paymentsAvailable"))
                            contentValues.put("disableAutoSize", getIntOrNull(cursor, "disableAutoSize"))
                            contentValues.put("font", cursor.getString(cursor.getColumnIndex("font")))
                            contentValues.put("fontColor", cursor.getString(cursor.getColumnIndex("fontColor")))
                            contentValues.put("fontSize", cursor.getString(cursor.getColumnIndex("fontSize")))
                            // CONFLICT_NONE neither replaces nor ignores, so a row that breaks the
                            // unique index or a NOT NULL column throws a SQLiteException, which
                            // the catch below logs and rethrows.
                            database.insert("envelopeTab", SQLiteDatabase.CONFLICT_NONE, contentValues)
                        } while (cursor.moveToNext())
                    } else {
                        // An empty table is still dropped and recreated, so it also ends up with
                        // the new column types.
                        database.execSQL("DROP TABLE IF EXISTS `envelopeTab`")
                        createEnvelopeTabTable(database)
                    }
                }
                // Runs after use has closed the cursor on the snapshot; the temp prefix names the
                // schema the snapshot lives in.
                database.execSQL("DROP TABLE IF EXISTS temp.`envelopeTab_26`")
            } catch (e: SQLiteException) {
                // The exception is logged and rethrown, so the migration stops instead of going on
                // as if this table had migrated.
                DSMLog.e(TAG, "SQLiteException in migrate from database version 26 to version 27 " + e.message)
                throw e
            }
        }

        /**
         * Same steps as migrateEnvelopeTabTable for templateTab, using templateId instead of
         * envelopeId and without a paymentsAvailable column.
         */
        @SuppressLint("Range")
        private fun migrateTemplateTabTable(database: SupportSQLiteDatabase) {
            try {
                // Snapshot taken before the drop below; without it every template tab row would be
                // lost.
                database.execSQL("CREATE TEMP TABLE `templateTab_26` AS SELECT * FROM `templateTab`")
                val cursor = database.query("SELECT * FROM `templateTab_26`")
                cursor.use {
                    if (cursor.moveToFirst()) {
                        database.execSQL("DROP TABLE IF EXISTS `templateTab`")
                        createTemplateTabTable(database)
                        do {
                            val contentValues = ContentValues()
                            contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                            // Template tab ids get the same long-to-text conversion, for example 7
                            // becomes "7".
                            contentValues.put("documentId", cursor.getLong(cursor.getColumnIndex("documentId")).toString())
                            contentValues.put("recipientId", cursor.getLong(cursor.getColumnIndex("recipientId")).toString())
                            contentValues.put("templateId", cursor.getString(cursor.getColumnIndex("templateId")))
                            contentValues.put("xPosition", getIntOrNull(cursor, "xPosition"))
                            contentValues.put("yPosition", getIntOrNull(cursor, "yPosition"))
                            contentValues.put("height", getFloatOrNull(cursor, "height"))
                            contentValues.put("width", getFloatOrNull(cursor, "width"))
                            contentValues.put("type", cursor.getInt(cursor.getColumnIndex("type")))
                            contentValues.put("tabIdUuid", cursor.getString(cursor.getColumnIndex("tabIdUuid")))
                            contentValues.put("tabLabel", cursor.getString(cursor.getColumnIndex("tabLabel")))
                            contentValues.put("pageNumber", getIntOrNull(cursor, "pageNumber"))
                            contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))
                            contentValues.put("optional", getIntOrNull(cursor, "optional"))
                            contentValues.put("groupName", cursor.getString(cursor.getColumnIndex("groupName")))
                            contentValues.put("locked", getIntOrNull(cursor, "locked"))
                            contentValues.put("validationPattern", cursor.getString(cursor.getColumnIndex("validationPattern")))
                            contentValues.put("validationMessage", cursor.getString(cursor.getColumnIndex("validationMessage")))
                            // ContentValues matches by column name, so putting value after
                            // validationMessage, in an order unlike the envelope helper's, changes
                            // nothing.
                            contentValues.put("value", cursor.getString(cursor.getColumnIndex("value")))
                            contentValues.put("DSStampType", getIntOrNull(cursor, "DSStampType"))
                            contentValues.put("maxLength", getIntOrNull(cursor, "maxLength"))
                            contentValues.put("scaleValue", getFloatOrNull(cursor, "scaleValue"))
                            contentValues.put("disableAutoSize", getIntOrNull(cursor, "disableAutoSize"))
                            contentValues.put("font", cursor.getString(cursor.getColumnIndex("font")))
                            contentValues.put("fontColor", cursor.getString(cursor.getColumnIndex("fontColor")))
                            contentValues.put("fontSize", cursor.getString(cursor.getColumnIndex("fontSize")))
                            // Same no-conflict insert; a duplicate of templateId, recipientId and
                            // tabIdUuid throws and aborts the migration.
                            database.insert("templateTab", SQLiteDatabase.CONFLICT_NONE, contentValues)
                        } while (cursor.moveToNext())
                    } else {
                        // An empty templateTab is still recreated with the new schema.
                        database.execSQL("DROP TABLE IF EXISTS `templateTab`")
                        createTemplateTabTable(database)
                    }
                }
                // Dropped only after the cursor that reads it is closed.
                database.execSQL("DROP TABLE IF EXISTS temp.`templateTab_26`")
            } catch (e: SQLiteException) {
                // Same log-and-rethrow as the envelope helper, so the error also reaches
                // migrate_26_27.
                DSMLog.e(TAG, "SQLiteException in migrate from database version 26 to version 27 " + e.message)
                throw e
            }
        }

        /**
         * Envelope tabs are migrated before template tabs. Each helper logs and rethrows its
         * SQLiteException, so a failure in the first stops the second.
         */
        fun migrate_26_27(database: SupportSQLiteDatabase) {
            // A SQLiteException from a helper is logged there and again here, so one failure gives
            // two log lines before it is rethrown.
            try {
                migrateEnvelopeTabTable(database)
                migrateTemplateTabTable(database)
            } catch (e: SQLiteException) {
                DSMLog.e(TAG, "SQLiteException in migrate from database version 26 to version 27 " + e.message)
                throw e
            } catch (e: Exception) {
                DSMLog.e(TAG, "Failed to migrate database version 26 to version 27 " + e.message)
                throw e
            }
        }
    }
}
