/*
 * Upgrades the SQLite schema with raw statements: migrate_13_17, the only non-private method, adds
 * roleName to envelope recipients, rebuilds envelopeTab with its rows kept, and recreates both
 * template tab tables empty. A row-keeping rebuild copies the table into a TEMP table, drops and
 * recreates the live one through a create helper, then reinserts each copied row with defaults for
 * the new columns. The database handle passed in is the only state. No transaction is opened here,
 * so any rollback after a failed step has to come from the caller.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.dalvoza.androidsdk.core.util.DSMLog
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Raw-SQL schema changes for upgrading a database from version 13 to version 17. Every step logs
 * SQLite failures and rethrows them to the caller.
 */
internal class MigrationHelper {
    /**
     * Members live in the companion object, so callers use MigrationHelper.migrate_13_17(db)
     * without creating an instance.
     */
    companion object {
        /**
         * Tag passed to every DSMLog.e call in this class.
         */
        const val TAG:String = "MigrationHelper"

        /**
         * Steps run in order inside one try: if any throws, the remaining steps are skipped and
         * the error is logged and rethrown. For example, if roleName already exists the ALTER fails and
         * neither tab table is rebuilt.
         */
        fun migrate_13_17 (database: SupportSQLiteDatabase) {
            // The added roleName column has no default, so every existing recipient row reads NULL
            // for it after the ALTER.
            try {
                // add roleName column to envelopeRecipient
                database.execSQL(
                    "ALTER TABLE " + MigrationConstants.
                    ENVELOPE_RECIPIENT_TABLE_NAME + " " + " ADD COLUMN roleName TEXT")

                // An SQLiteException inside this step is logged there and rethrown, so the template
                // tab steps do not run after it.
                migrateEnvelopeTabTable(database)
                //drop and create template tab table
                database.execSQL("DROP TABLE IF EXISTS `${MigrationConstants.TEMPLATE_TAB_TABLE_NAME}`")
                // Template tabs are not copied the way envelope tabs are: the drop above discards
                // every row, and this recreates the table empty with the maxLength and scaleValue
                // columns.
                createTemplateTabTable(database)

                // Template tab list items are discarded the same way, then recreated with a unique
                // index over templateId, tabIdUuid and text.
                dropAndCreateTemplateTabListTable(database)

            } catch (e: SQLiteException) {
                // The message is logged and the exception rethrown, so the caller can tell the
                // migration failed.
                DSMLog.e(
                    TAG,
                    "SQLiteException in migrate from database version 13 to version 17 " +
                            e.message
                )
                // An SQLiteException raised in migrateEnvelopeTabTable has already been logged
                // there, so it appears in the log twice.
                throw e
            } catch (e: Exception)
            {
                // SQLiteException never reaches this clause because the clause above catches it
                // first; any other exception type is logged with a different message and rethrown
                // unchanged.
                DSMLog.e(
                    TAG,
                    "Failed to migrate database version 13 to version 17 " +
                            e.message
                )
                throw e
            }
        }

        /**
         * Creates the version 17 template tab schema. CREATE TABLE IF NOT EXISTS leaves an
         * existing table untouched, so callers drop the table first for the new columns to appear.
         * The templateId foreign key cascades deletes from template, but only when SQLite foreign
         * key enforcement is on for the connection.
         */
        private fun createTemplateTabTable(database : SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `${MigrationConstants.TEMPLATE_TAB_TABLE_NAME}` " +
                        "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `documentId` INTEGER NOT NULL, " +
                        "`recipientId` INTEGER NOT NULL, `templateId` TEXT NOT NULL, `xPosition` INTEGER NOT NULL," +
                        " `yPosition` INTEGER NOT NULL, `height` REAL, `width` REAL, `type` INTEGER NOT NULL, `tabIdUuid` TEXT NOT NULL," +
                        " `tabLabel` TEXT, `pageNumber` INTEGER, `name` TEXT, `optional` INTEGER, `groupName` TEXT, `locked` INTEGER," +
                        " `validationPattern` TEXT, `validationMessage` TEXT, `value` TEXT, `stampType` INTEGER, `maxLength` INTEGER," +
                        " `scaleValue` REAL, FOREIGN KEY(`templateId`) REFERENCES `${MigrationConstants.TEMPLATE_TABLE_NAME}`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            )
            // Unique across templateId, recipientId and tabIdUuid: inserting the same tabIdUuid
            // twice for one recipient of one template violates it, while the same tabIdUuid under
            // another recipient is allowed.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateTab_templateId_recipientId_tabIdUuid` ON `${MigrationConstants.TEMPLATE_TAB_TABLE_NAME}` (`templateId`, `recipientId`, `tabIdUuid`)")
            // Plain indexes for lookups filtered by a single column.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_documentId` ON `${MigrationConstants.TEMPLATE_TAB_TABLE_NAME}` (`documentId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_recipientId` ON `${MigrationConstants.TEMPLATE_TAB_TABLE_NAME}` (`recipientId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_templateId` ON `${MigrationConstants.TEMPLATE_TAB_TABLE_NAME}` (`templateId`)")
        }

        /**
         * Discards every template tab list item and recreates the table. The table declares no
         * foreign key, so SQLite does not cascade template deletes into it, unlike the template
         * tab table.
         */
        private fun dropAndCreateTemplateTabListTable(database: SupportSQLiteDatabase)
        {
            database.execSQL("DROP TABLE IF EXISTS `${MigrationConstants.TEMPLATE_TAB_LIST_ITEM_TABLE_NAME}`")
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `${MigrationConstants.TEMPLATE_TAB_LIST_ITEM_TABLE_NAME}`" +
                        " (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL," +
                        " `tabIdUuid` TEXT NOT NULL, `text` TEXT NOT NULL, `value` TEXT NOT NULL," +
                        " `selected` INTEGER NOT NULL)"
            )
            // Items are unique by text within a tab of a template: two items with the text Yes
            // under the same templateId and tabIdUuid collide, even if their value differs.
            database.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_templateTabListItem_templateId_tabIdUuid_text`" +
                        " ON `${MigrationConstants.TEMPLATE_TAB_LIST_ITEM_TABLE_NAME}` (`templateId`, `tabIdUuid`, `text`)"
            )
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTabListItem_templateId` ON `${MigrationConstants.TEMPLATE_TAB_LIST_ITEM_TABLE_NAME}` (`templateId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTabListItem_tabIdUuid` ON `${MigrationConstants.TEMPLATE_TAB_LIST_ITEM_TABLE_NAME}` (`tabIdUuid`)")
        }

        /**
         * Rebuilds envelopeTab to add maxLength and scaleValue while keeping its rows. Example: an
         * old row with id 7, height NULL and pageNumber 2 comes back with id 7, height NULL,
         * pageNumber 2, maxLength 0 and scaleValue 1.0. With no rows, the table is just dropped
         * and recreated. Only SQLiteException is caught, logged and rethrown here; other exception
         * types pass through. After a failure the temp copy is not dropped here and can remain
         * until the connection closes.
         */
        private fun migrateEnvelopeTabTable(database: SupportSQLiteDatabase) {
            try {
                // CREATE TABLE AS SELECT copies column names and data but no constraints or
                // indexes, which is enough for a source that is only read. TEMP places it in the
                // temp schema, which is why the final drop names temp explicitly.
                database.execSQL("CREATE TEMP TABLE `envelopeTab_13` AS SELECT * FROM `${MigrationConstants.ENVELOPE_TAB_TABLE_NAME}`")
                // use closes the cursor when the block ends, including when an insert throws,
                // before the temp table is dropped.
                database.query("SELECT * FROM `envelopeTab_13`")
                    .use { querySelectEnvelopeTabTable ->
                        if (querySelectEnvelopeTabTable.moveToFirst()) {
                            // The live table is dropped only after the temp copy exists, because
                            // once the live table is gone the copy is the only source of the rows.
                            database.execSQL("DROP TABLE IF EXISTS `${MigrationConstants.ENVELOPE_TAB_TABLE_NAME}`")
                            createEnvelopeTabTable(database)
                            // do-while because moveToFirst has already placed the cursor on the
                            // first row; a plain while on moveToNext would skip that row.
                            do {
                                val envelopeTabContentValues = ContentValues()
                                // Ids are copied explicitly, so rows keep their identity. With
                                // AUTOINCREMENT, SQLite moves the recreated table's sequence past
                                // the largest inserted id: copying ids 1, 2 and 7 makes the next
                                // generated id 8. Every value is looked up by column name, so the
                                // copy depends on each named column existing in the old table, and
                                // the old column order does not matter.
                                envelopeTabContentValues.put("id", querySelectEnvelopeTabTable.getInt(querySelectEnvelopeTabTable.getColumnIndex("id")))
                                envelopeTabContentValues.put("documentId", querySelectEnvelopeTabTable.getLong(querySelectEnvelopeTabTable.getColumnIndex("documentId")))
                                envelopeTabContentValues.put("recipientId", querySelectEnvelopeTabTable.getLong(querySelectEnvelopeTabTable.getColumnIndex("recipientId")))
                                envelopeTabContentValues.put("envelopeId", querySelectEnvelopeTabTable.getString(querySelectEnvelopeTabTable.getColumnIndex("envelopeId")))
                                envelopeTabContentValues.put("xPosition", querySelectEnvelopeTabTable.getInt(querySelectEnvelopeTabTable.getColumnIndex("xPosition")))
                                envelopeTabContentValues.put("yPosition", querySelectEnvelopeTabTable.getInt(querySelectEnvelopeTabTable.getColumnIndex("yPosition")))
                                // Nullable numeric columns check isNull first because getFloat and
                                // getInt return primitives, so a NULL would otherwise be written
                                // back as a number; put with a null value stores NULL. Values are
                                // read as Float, so each REAL is narrowed from SQLite's 8-byte
                                // form to 32 bits on the way through.
                                envelopeTabContentValues.put("height", querySelectEnvelopeTabTable.getColumnIndex("height").let { if (querySelectEnvelopeTabTable.isNull(it)) null else querySelectEnvelopeTabTable.getFloat(it) })
                                envelopeTabContentValues.put("width", querySelectEnvelopeTabTable.getColumnIndex("width").let { if (querySelectEnvelopeTabTable.isNull(it)) null else querySelectEnvelopeTabTable.getFloat(it) })
                                envelopeTabContentValues.put("type", querySelectEnvelopeTabTable.getInt(querySelectEnvelopeTabTable.getColumnIndex("type")))
                                envelopeTabContentValues.put("tabIdUuid", querySelectEnvelopeTabTable.getString(querySelectEnvelopeTabTable.getColumnIndex("tabIdUuid")))
                                // Text columns skip the isNull check: getString yields null for a
                                // NULL value, and put stores that null as NULL.
                                envelopeTabContentValues.put("tabLabel", querySelectEnvelopeTabTable.getString(querySelectEnvelopeTabTable.getColumnIndex("tabLabel")))
                                envelopeTabContentValues.put("pageNumber", querySelectEnvelopeTabTable.getColumnIndex("pageNumber").let { if (querySelectEnvelopeTabTable.isNull(it)) null else querySelectEnvelopeTabTable.getInt(it) })
                                envelopeTabContentValues.put("name", querySelectEnvelopeTabTable.getString(querySelectEnvelopeTabTable.getColumnIndex("name")))
                                envelopeTabContentValues.put("optional", querySelectEnvelopeTabTable.getColumnIndex("optional").let { if (querySelectEnvelopeTabTable.isNull(it)) null else querySelectEnvelopeTabTable.getInt(it) })
                                envelopeTabContentValues.put("groupName", querySelectEnvelopeTabTable.getString(querySelectEnvelopeTabTable.getColumnIndex("groupName")))
                                envelopeTabContentValues.put("value", querySelectEnvelopeTabTable.getString(querySelectEnvelopeTabTable.getColumnIndex("value")))
                                envelopeTabContentValues.put("locked", querySelectEnvelopeTabTable.getColumnIndex("locked").let { if (querySelectEnvelopeTabTable.isNull(it)) null else querySelectEnvelopeTabTable.getInt(it) })
                                envelopeTabContentValues.put("validationPattern", querySelectEnvelopeTabTable.getString(querySelectEnvelopeTabTable.getColumnIndex("validationPattern")))
                                envelopeTabContentValues.put("validationMessage", querySelectEnvelopeTabTable.getString(querySelectEnvelopeTabTable.getColumnIndex("validationMessage")))
                                envelopeTabContentValues.put("stampType", querySelectEnvelopeTabTable.getColumnIndex("stampType").let { if (querySelectEnvelopeTabTable.isNull(it)) null else querySelectEnvelopeTabTable.getInt(it) })
                                // The two columns new in this schema have no source in the old
                                // table, so every copied row gets maxLength 0 and scaleValue 1.0.
                                envelopeTabContentValues.put("maxLength", 0)
                                envelopeTabContentValues.put("scaleValue", 1F)
                                // CONFLICT_NONE adds no OR clause to the INSERT, so a constraint
                                // failure, such as a NULL in a NOT NULL column, throws instead of
                                // being ignored or replaced, and the exception leaves the loop.
                                database.insert(
                                    MigrationConstants.ENVELOPE_TAB_TABLE_NAME,
                                    SQLiteDatabase.CONFLICT_NONE,
                                    envelopeTabContentValues
                                )
                            } while (querySelectEnvelopeTabTable.moveToNext())
                        } else {
                            // Empty source table: there is nothing to copy, so the table is only
                            // recreated in its new form.
                            database.execSQL("DROP TABLE IF EXISTS `${MigrationConstants.ENVELOPE_TAB_TABLE_NAME}`")
                            createEnvelopeTabTable(database)
                        }
                    }
                // Runs only after the use block has closed the cursor that reads the temp table.
                database.execSQL("DROP TABLE IF EXISTS temp.`envelopeTab_13`")
            } catch (e: SQLiteException) {
                DSMLog.e(
                    TAG,
                    "SQLiteException in migrate from database version 13 to version 17 " + e.message
                )
                throw e
            }
        }

        /**
         * Creates the version 17 envelope tab schema, with the same columns as the template tab
         * table except that envelopeId replaces templateId. The envelopeId foreign key cascades
         * deletes from envelope when foreign keys are enforced. Like the template helper, it
         * relies on IF NOT EXISTS, so it takes effect only when the table is absent.
         */
        private fun createEnvelopeTabTable(database: SupportSQLiteDatabase)
        {
            database.execSQL("CREATE TABLE IF NOT EXISTS `${MigrationConstants.ENVELOPE_TAB_TABLE_NAME}` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`documentId` INTEGER NOT NULL, `recipientId` INTEGER NOT NULL, `envelopeId` TEXT NOT NULL, `xPosition` INTEGER NOT NULL, `yPosition` INTEGER NOT NULL, " +
                    "`height` REAL, `width` REAL, `type` INTEGER NOT NULL, `tabIdUuid` TEXT NOT NULL, `tabLabel` TEXT, `pageNumber` INTEGER, `name` TEXT, `optional` INTEGER, " +
                    "`groupName` TEXT, `value` TEXT, `locked` INTEGER, `validationPattern` TEXT, `validationMessage` TEXT, `stampType` INTEGER, `maxLength` INTEGER, `scaleValue` REAL, " +
                    "FOREIGN KEY(`envelopeId`) REFERENCES `${MigrationConstants.ENVELOPE_TABLE_NAME}`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            // Only non-unique indexes, so repeated envelopeId, recipientId and tabIdUuid
            // combinations are accepted here, unlike in templateTab.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_documentId` ON `${MigrationConstants.ENVELOPE_TAB_TABLE_NAME}` (`documentId`)");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_recipientId` ON `${MigrationConstants.ENVELOPE_TAB_TABLE_NAME}` (`recipientId`)");
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId` ON `${MigrationConstants.ENVELOPE_TAB_TABLE_NAME}` (`envelopeId`)");
        }

        // copies existing template tabs into a recreated table, defaulting maxLength and scaleValue
        private fun migrateTemplateTabTable(database: SupportSQLiteDatabase) {
            try {
                database.execSQL("CREATE TEMP TABLE `templateTab_13` AS SELECT * FROM `${MigrationConstants.TEMPLATE_TAB_TABLE_NAME}`")
                database.query("SELECT * FROM `templateTab_13`")
                    .use { querySelectTemplateTabTable ->
                        if (querySelectTemplateTabTable.moveToFirst()) {
                            database.execSQL("DROP TABLE IF EXISTS `${MigrationConstants.TEMPLATE_TAB_TABLE_NAME}`")
                            createTemplateTabTable(database)
                            do {
                                val templateTabContentValues = ContentValues()
                                templateTabContentValues.put("id", querySelectTemplateTabTable.getInt(querySelectTemplateTabTable.getColumnIndex("id")))
                                templateTabContentValues.put("documentId", querySelectTemplateTabTable.getLong(querySelectTemplateTabTable.getColumnIndex("documentId")))
                                templateTabContentValues.put("recipientId", querySelectTemplateTabTable.getLong(querySelectTemplateTabTable.getColumnIndex("recipientId")))
                                templateTabContentValues.put("templateId", querySelectTemplateTabTable.getString(querySelectTemplateTabTable.getColumnIndex("templateId")))
                                templateTabContentValues.put("xPosition", querySelectTemplateTabTable.getInt(querySelectTemplateTabTable.getColumnIndex("xPosition")))
                                templateTabContentValues.put("yPosition", querySelectTemplateTabTable.getInt(querySelectTemplateTabTable.getColumnIndex("yPosition")))
                                templateTabContentValues.put("height", querySelectTemplateTabTable.getFloat(querySelectTemplateTabTable.getColumnIndex("height")))
                                templateTabContentValues.put("width", querySelectTemplateTabTable.getFloat(querySelectTemplateTabTable.getColumnIndex("width")))
                                templateTabContentValues.put("type", querySelectTemplateTabTable.getInt(querySelectTemplateTabTable.getColumnIndex("type")))
                                templateTabContentValues.put("tabIdUuid", querySelectTemplateTabTable.getString(querySelectTemplateTabTable.getColumnIndex("tabIdUuid")))
                                templateTabContentValues.put("tabLabel", querySelectTemplateTabTable.getString(querySelectTemplateTabTable.getColumnIndex("tabLabel")))
                                templateTabContentValues.put("pageNumber", querySelectTemplateTabTable.getInt(querySelectTemplateTabTable.getColumnIndex("pageNumber")))
                                templateTabContentValues.put("name", querySelectTemplateTabTable.getString(querySelectTemplateTabTable.getColumnIndex("name")))
                                templateTabContentValues.put("optional", querySelectTemplateTabTable.getInt(querySelectTemplateTabTable.getColumnIndex("optional")))
                                templateTabContentValues.put("groupName", querySelectTemplateTabTable.getString(querySelectTemplateTabTable.getColumnIndex("groupName")))
                                templateTabContentValues.put("locked", querySelectTemplateTabTable.getInt(querySelectTemplateTabTable.getColumnIndex("locked")))
                                templateTabContentValues.put("validationPattern", querySelectTemplateTabTable.getString(querySelectTemplateTabTable.getColumnIndex("validationPattern")))
                                templateTabContentValues.put("validationMessage", querySelectTemplateTabTable.getString(querySelectTemplateTabTable.getColumnIndex("validationMessage")))
                                templateTabContentValues.put("value", querySelectTemplateTabTable.getString(querySelectTemplateTabTable.getColumnIndex("value")))
                                templateTabContentValues.put("stampType", querySelectTemplateTabTable.getInt(querySelectTemplateTabTable.getColumnIndex("stampType")))
                                templateTabContentValues.put("maxLength", 0)
                                templateTabContentValues.put("scaleValue", 1F)
                                database.insert(
                                    MigrationConstants.TEMPLATE_TAB_TABLE_NAME,
                                    SQLiteDatabase.CONFLICT_NONE,
                                    templateTabContentValues
                                )
                            } while (querySelectTemplateTabTable.moveToNext())
                        } else {
                            database.execSQL("DROP TABLE IF EXISTS `${MigrationConstants.TEMPLATE_TAB_TABLE_NAME}`")
                            createTemplateTabTable(database)
                        }
                    }
                database.execSQL("DROP TABLE IF EXISTS temp.`templateTab_13`")
            } catch (e: SQLiteException) {
                DSMLog.e(
                    TAG,
                    "SQLiteException in migrate from database version 13 to version 17 " + e.message
                )
            }
        }
    }
}
