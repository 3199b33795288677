/*
 * Rebuilds six SQLite tables in place during a schema upgrade so that id columns read as numbers
 * are written back as text, with the other columns copied across. migrate_24_25 is the only public
 * entry point. It calls one migrate method per table in a fixed order: envelope documents,
 * recipients and tabs, then template documents, recipients and tabs. Each migrate method snapshots
 * the live rows into a TEMP table, drops the live table, calls its matching create method for the
 * new CREATE TABLE and index statements, and re-inserts each snapshot row through ContentValues,
 * reading columns by name. The steps share nothing but the database, and a SQLiteException in one
 * table's step is logged through DSMLog without stopping the later steps.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvoza.androidsdk.core.util.DSMLog
import kotlin.io.use

/**
 * Helper for the database migration from version 24 to version 25.
 *
 * Recreates the document, recipient and tab tables of envelopes and templates, copying the
 * existing rows and storing the documentId and recipientId columns as text.
 */
class MigrationHelper_24_25 {

    /**
     * Everything sits in the companion, so callers run
     * MigrationHelper_24_25.migrate_24_25(database) without creating an instance. The create and
     * migrate helpers are private and are reached only through that entry point.
     */
    companion object {
        /**
         * Log tag shared by every DSMLog.e call below. It resolves to the class's simple name, so
         * every log line from this migration carries the same tag.
         */
        private val TAG: String = MigrationHelper_24_25::class.java.simpleName

        /**
         * Lays down the version 25 envelopeDocument table, in which documentId is TEXT NOT NULL,
         * and then its indexes. IF NOT EXISTS turns the call into a no-op while a table of that
         * name still exists, which is why the migrate method drops the old table before calling
         * this. The foreign key ties each document to an envelope row, and when SQLite foreign key
         * enforcement is on, deleting the envelope deletes its documents.
         */
        private fun createEnvelopeDocumentTable(database: SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `envelopeDocument` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `envelopeId` TEXT NOT NULL, `documentId` TEXT NOT NULL, `authoritativeCopy` TEXT, `docMimeType` TEXT, `name` TEXT NOT NULL, `order` INTEGER, `pages` INTEGER, `signerMustAcknowledge` TEXT, `size` INTEGER NOT NULL, `uri` TEXT NOT NULL, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            )
            // Allows at most one row per (envelopeId, documentId) pair. During the copy, a second
            // snapshot row with the same pair makes its insert fail with a constraint error,
            // because the insert uses no conflict clause.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeDocument_envelopeId_documentId` ON `envelopeDocument` (`envelopeId`, `documentId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeDocument_id` ON `envelopeDocument` (`id`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeDocument_envelopeId` ON `envelopeDocument` (`envelopeId`)")
        }

        /**
         * Lays down the version 25 envelopeRecipient table with recipientId as TEXT NOT NULL.
         * routingOrder and type are also NOT NULL, and the copy in migrateEnvelopeRecipientTable
         * fills them with getInt, which always returns a number. The other columns accept NULL.
         */
        private fun createEnvelopeRecipientTable(database: SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `envelopeRecipient` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `envelopeId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `clientUserId` TEXT, `creationReason` TEXT, `declinedDateTime` INTEGER, `declinedReason` TEXT, `deliveredDateTime` INTEGER, `hostEmail` TEXT, `email` TEXT, `hostName` TEXT, `name` TEXT, `userId` TEXT, `recipientIdGuid` TEXT, `routingOrder` INTEGER NOT NULL, `sentDateTime` INTEGER, `signedDateTime` INTEGER, `status` INTEGER, `autoNavigation` INTEGER, `type` INTEGER NOT NULL, `ipsType` INTEGER, `signingGroupId` TEXT, `signingGroupName` TEXT, `signatureImage` BLOB, `initialImage` BLOB, `canSignOffline` INTEGER, `deliveryMethod` TEXT, `accountESignId` TEXT, `offlineSigningHash` TEXT, `signWithPhotoImage` BLOB, `signedOffline` INTEGER, `mustAgreeToSign` INTEGER, `requireIdLookup` INTEGER, `note` TEXT, `totalTabCount` INTEGER, `recipientCount` INTEGER, `gpsLatitude` REAL, `gpsLongitude` REAL, `deviceModel` TEXT, `deviceName` TEXT, `roleName` TEXT, `recipientSignatureProvider` TEXT, `emailBody` TEXT, `emailSubject` TEXT, `emailSupportedLanguage` TEXT, `eSignAgreement` TEXT, `notaryHostName` TEXT, `notaryHostEmail` TEXT, `notaryHostRecipientId` INTEGER, `notaryHostRecipientIdGuid` TEXT, `notaryHostUserId` TEXT, `notaryHostRoleName` TEXT, `notaryHostStatus` INTEGER, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            )
            // One recipient per (envelopeId, recipientId) pair. Because recipientId is now text,
            // the pair compares text values, for example ("e1", "3").
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeRecipient_envelopeId_recipientId` ON `envelopeRecipient` (`envelopeId`, `recipientId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeRecipient_envelopeId` ON `envelopeRecipient` (`envelopeId`)")
        }

        /**
         * Lays down the version 25 envelopeTab table. Both documentId and recipientId are TEXT, so
         * they hold the same text form as the ids written into envelopeDocument and
         * envelopeRecipient by their migrations.
         */
        private fun createEnvelopeTabTable(database: SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `envelopeTab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `documentId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `xPosition` INTEGER NOT NULL, `yPosition` INTEGER NOT NULL, `height` REAL, `width` REAL, `type` INTEGER NOT NULL, `tabIdUuid` TEXT NOT NULL, `tabLabel` TEXT, `pageNumber` INTEGER, `name` TEXT, `optional` INTEGER, `groupName` TEXT, `value` TEXT, `locked` INTEGER, `validationPattern` TEXT, `validationMessage` TEXT, `DSStampType` INTEGER, `maxLength` INTEGER, `scaleValue` REAL, `paymentsAvailable` INTEGER, `disableAutoSize` INTEGER, `font` TEXT, `fontColor` TEXT, `fontSize` TEXT, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            )
            // The uniqueness key includes recipientId, so one envelope may hold the same tabIdUuid
            // under two recipients. For example ("e1", "1", "t1") and ("e1", "2", "t1") can both
            // exist, but a second ("e1", "1", "t1") is rejected.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId_recipientId_tabIdUuid` ON `envelopeTab` (`envelopeId`, `recipientId`, `tabIdUuid`)")
            // Separate single-column indexes support lookups by documentId, recipientId or
            // envelopeId alone, which the three-column unique index above serves only when
            // envelopeId leads.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_documentId` ON `envelopeTab` (`documentId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_recipientId` ON `envelopeTab` (`recipientId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_envelopeTab_envelopeId` ON `envelopeTab` (`envelopeId`)")
        }

        /**
         * Same layout as envelopeDocument, but keyed by templateId with a foreign key to the
         * template table. A template's documents follow its deletion in the same way an envelope's
         * documents do.
         */
        private fun createTemplateDocumentTable(database: SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `templateDocument` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL, `documentId` TEXT NOT NULL, `authoritativeCopy` TEXT, `docMimeType` TEXT, `name` TEXT NOT NULL, `order` INTEGER, `pages` INTEGER, `signerMustAcknowledge` TEXT, `size` INTEGER NOT NULL, `uri` TEXT NOT NULL, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            )
            // One document per (templateId, documentId) pair, compared as text after the
            // migration.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateDocument_templateId_documentId` ON `templateDocument` (`templateId`, `documentId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateDocument_id` ON `templateDocument` (`id`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateDocument_templateId` ON `templateDocument` (`templateId`)")
        }

        private fun createTemplateRecipientTable(database: SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `envelopeRecipient` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `envelopeId` TEXT NOT NULL, `documentId` TEXT NOT NULL, `authoritativeCopy` TEXT, `docMimeType` TEXT, `name` TEXT NOT NULL, `order` INTEGER, `pages` INTEGER, `signerMustAcknowledge` TEXT, `size` INTEGER NOT NULL, `uri` TEXT NOT NULL, FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            )
            // templateRecipient has no date, image, GPS or notary columns. It adds template flags
            // such as defaultRecipient, templateLocked and agentCanEditName. Unlike
            // envelopeRecipient, its routingOrder column accepts NULL.
            database.execSQL("CREATE TABLE IF NOT EXISTS `templateRecipient` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `clientUserId` TEXT, `hostEmail` TEXT, `email` TEXT, `hostName` TEXT, `name` TEXT, `userId` TEXT, `recipientIdGuid` TEXT, `roleName` TEXT, `routingOrder` INTEGER, `status` INTEGER, `autoNavigation` INTEGER, `type` INTEGER NOT NULL, `ipsType` INTEGER, `signingGroupId` TEXT, `signingGroupName` TEXT, `deliveryMethod` TEXT, `accountESignId` TEXT, `requireIdLookup` INTEGER, `note` TEXT, `totalTabCount` INTEGER, `recipientCount` INTEGER, `defaultRecipient` INTEGER, `templateLocked` INTEGER, `templateRequired` INTEGER, `agentCanEditEmail` INTEGER, `agentCanEditName` INTEGER, `emailBody` TEXT, `emailSubject` TEXT, `emailSupportedLanguage` TEXT, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            // One recipient per (templateId, recipientId) pair. Dropping the old table in the
            // migrate method first lets this index be built afresh rather than skipped by IF NOT
            // EXISTS.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateRecipient_templateId_recipientId` ON `templateRecipient` (`templateId`, `recipientId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateRecipient_templateId` ON `templateRecipient` (`templateId`)")
        }

        /**
         * Lays down the version 25 templateTab table. It matches envelopeTab except that it is
         * keyed by templateId and has no paymentsAvailable column, which is why
         * migrateTemplateTabTable copies one column fewer than the envelope version.
         */
        private fun createTemplateTabTable(database: SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `templateTab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `documentId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `templateId` TEXT NOT NULL, `xPosition` INTEGER NOT NULL, `yPosition` INTEGER NOT NULL, `height` REAL, `width` REAL, `type` INTEGER NOT NULL, `tabIdUuid` TEXT NOT NULL, `tabLabel` TEXT, `pageNumber` INTEGER, `name` TEXT, `optional` INTEGER, `groupName` TEXT, `locked` INTEGER, `validationPattern` TEXT, `validationMessage` TEXT, `value` TEXT, `DSStampType` INTEGER, `maxLength` INTEGER, `scaleValue` REAL, `disableAutoSize` INTEGER, `font` TEXT, `fontColor` TEXT, `fontSize` TEXT, FOREIGN KEY(`templateId`) REFERENCES `template`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )"
            )
            // Same uniqueness rule as envelopeTab: a tabIdUuid may repeat within a template only
            // under different recipients.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_templateTab_templateId_recipientId_tabIdUuid` ON `templateTab` (`templateId`, `recipientId`, `tabIdUuid`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_documentId` ON `templateTab` (`documentId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_recipientId` ON `templateTab` (`recipientId`)")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_templateTab_templateId` ON `templateTab` (`templateId`)")
        }

        /**
         * Copies every envelopeDocument row into the rebuilt table, converting documentId to text.
         * The annotation silences lint's Range check, which flags passing a getColumnIndex result,
         * possibly -1, to the cursor getters used below.
         */
        @SuppressLint("Range")
        private fun migrateEnvelopeDocumentTable(database: SupportSQLiteDatabase) {
            // A SQLiteException from any statement in this block lands in the catch below and is
            // only logged. migrate_24_25 then moves on to the next table, and statements that
            // already ran here are not undone by this method.
            try {
                // The old rows are first copied to a temporary table and queried from there, so
                // reading continues through this cursor while the replacement table is created and
                // filled.
                database.execSQL("CREATE TEMP TABLE `envelopeDocument_24` AS SELECT * FROM `envelopeDocument`")
                // SELECT * keeps the old column names, and every getColumnIndex lookup below
                // depends on them. A name missing from the snapshot gives index -1.
                val cursor: Cursor = database.query("SELECT * FROM `envelopeDocument_24`")
                // use closes the cursor whether the block ends normally or by an exception. That
                // matters because SQLite refuses to drop a table that an open statement is still
                // reading, and the snapshot is dropped only after this block.
                cursor.use {
                    // moveToFirst runs the query and returns false only when the snapshot holds no
                    // rows. In that case the else branch still rebuilds the table, so an empty
                    // install also ends up with the new schema.
                    if (cursor.moveToFirst()) {
                        // Dropping the live table also removes its old indexes. The CREATE INDEX
                        // IF NOT EXISTS calls in createEnvelopeDocumentTable then build fresh
                        // indexes over the new column types instead of finding the old names and
                        // skipping them.
                        database.execSQL("DROP TABLE IF EXISTS `envelopeDocument`")
                        createEnvelopeDocumentTable(database)
                        do {
                            // A fresh ContentValues per row ensures no value from the previous row
                            // leaks into this insert.
                            val contentValues = ContentValues()
                            // The old id is written explicitly so row ids stay unchanged. With
                            // AUTOINCREMENT, SQLite then continues above the largest copied id:
                            // copying ids 1, 2 and 7 makes the next generated id at least 8.
                            contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                            contentValues.put(
                                "envelopeId",
                                cursor.getString(cursor.getColumnIndex("envelopeId"))
                            )
                            // The old value is read as a long and written as its decimal text. For
                            // example, 42 becomes "42", which the TEXT column keeps as text, so
                            // later lookups must compare against "42" rather than 42.
                            contentValues.put(
                                "documentId",
                                cursor.getLong(cursor.getColumnIndex("documentId")).toString()
                            )
                            contentValues.put(
                                "authoritativeCopy",
                                cursor.getString(cursor.getColumnIndex("authoritativeCopy"))
                            )
                            contentValues.put(
                                "docMimeType",
                                cursor.getString(cursor.getColumnIndex("docMimeType"))
                            )
                            contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))
                            // order is an SQL keyword, and ContentValues keys become column names
                            // in the generated INSERT, so the key is quoted with backticks to keep
                            // the statement valid. isNull is checked first so a NULL order or page
                            // count stays NULL; a plain getInt would return 0 for a NULL cell.
                            contentValues.put("`order`", if (cursor.isNull(cursor.getColumnIndex("order"))) null else cursor.getInt(cursor.getColumnIndex("order")))
                            contentValues.put("pages", if (cursor.isNull(cursor.getColumnIndex("pages"))) null else cursor.getInt(cursor.getColumnIndex("pages")))
                            contentValues.put(
                                "signerMustAcknowledge",
                                cursor.getString(cursor.getColumnIndex("signerMustAcknowledge"))
                            )
                            contentValues.put("size", cursor.getLong(cursor.getColumnIndex("size")))
                            contentValues.put("uri", cursor.getString(cursor.getColumnIndex("uri")))
                            // CONFLICT_NONE builds a plain INSERT with SQLite's default abort
                            // behaviour. A repeated (envelopeId, documentId) pair or a NULL in a
                            // NOT NULL column raises a constraint exception, a SQLiteException
                            // subclass, which ends the copy for this table in the catch below.
                            database.insert("envelopeDocument", SQLiteDatabase.CONFLICT_NONE, contentValues)
                        } while (cursor.moveToNext())
                    } else {
                        // Empty snapshot: nothing to copy, but the old table is still replaced so
                        // the schema matches version 25.
                        database.execSQL("DROP TABLE IF EXISTS `envelopeDocument`")
                        createEnvelopeDocumentTable(database)
                    }
                }
                // The temp. prefix targets the snapshot in the temporary schema, so the rebuilt
                // table of the similar name is never touched. This line runs only when every step
                // above succeeded, after use has closed the cursor.
                database.execSQL("DROP TABLE IF EXISTS temp.`envelopeDocument_24`")
            } catch (exception: SQLiteException) {
                // Only the exception message is logged and the exception is not rethrown, so the
                // caller cannot tell from its return that this table's step stopped early.
                DSMLog.e(
                    TAG, "SQLiteException in migrate from database version 24 " +
                            "to version 25 " + exception.message
                )
            }
        }

        /**
         * Copies every envelopeRecipient row into the rebuilt table. The sequence is the same as
         * for documents: snapshot, drop, recreate, insert per row, drop snapshot. Only recipientId
         * changes representation; all other columns are read with the getter matching their new
         * declared type.
         */
        @SuppressLint("Range")
        private fun migrateEnvelopeRecipientTable(database: SupportSQLiteDatabase) {
            // As with documents, a SQLiteException here is logged by the catch below, and
            // migrate_24_25 carries on with the tab table.
            try {
                // CREATE TABLE AS SELECT copies rows and column names but no constraints or
                // indexes, so the snapshot is a plain holding table that the drop at the end
                // removes.
                database.execSQL("CREATE TEMP TABLE `envelopeRecipient_24` AS SELECT * FROM `envelopeRecipient`")
                val cursor: Cursor = database.query("SELECT * FROM `envelopeRecipient_24`")
                cursor.use {
                    // With no rows, the else branch recreates the table without copying anything.
                    if (cursor.moveToFirst()) {
                        // The drop comes after the snapshot cursor is open and positioned. Because
                        // the cursor reads envelopeRecipient_24, the live table can go without
                        // affecting the rows still to be read.
                        database.execSQL("DROP TABLE IF EXISTS `envelopeRecipient`")
                        createEnvelopeRecipientTable(database)
                        do {
                            val contentValues = ContentValues()
                            // Keeping the old id preserves any id-based references to these rows,
                            // and the AUTOINCREMENT counter moves past the largest copied value.
                            contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                            contentValues.put(
                                "envelopeId",
                                cursor.getString(cursor.getColumnIndex("envelopeId"))
                            )
                            // A numeric recipient id such as 3 becomes the text "3". Tab rows get
                            // the same conversion in migrateEnvelopeTabTable, so a tab's
                            // recipientId still equals its recipient's id after both steps.
                            contentValues.put(
                                "recipientId",
                                cursor.getLong(cursor.getColumnIndex("recipientId")).toString()
                            )
                            contentValues.put(
                                "clientUserId",
                                cursor.getString(cursor.getColumnIndex("clientUserId"))
                            )
                            contentValues.put(
                                "creationReason",
                                cursor.getString(cursor.getColumnIndex("creationReason"))
                            )
                            // Date-time columns stay INTEGER in the new schema and are copied as
                            // longs, with no unit conversion.
                            contentValues.put(
                                "declinedDateTime",
                                cursor.getLong(cursor.getColumnIndex("declinedDateTime"))
                            )
                            contentValues.put(
                                "declinedReason",
                                cursor.getString(cursor.getColumnIndex("declinedReason"))
                            )
                            contentValues.put(
                                "deliveredDateTime",
                                cursor.getLong(cursor.getColumnIndex("deliveredDateTime"))
                            )
                            contentValues.put("hostEmail", cursor.getString(cursor.getColumnIndex("hostEmail")))
                            contentValues.put("email", cursor.getString(cursor.getColumnIndex("email")))
                            contentValues.put("hostName", cursor.getString(cursor.getColumnIndex("hostName")))
                            contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))
                            contentValues.put("userId", cursor.getString(cursor.getColumnIndex("userId")))
                            contentValues.put(
                                "recipientIdGuid",
                                cursor.getString(cursor.getColumnIndex("recipientIdGuid"))
                            )
                            contentValues.put(
                                "routingOrder",
                                cursor.getInt(cursor.getColumnIndex("routingOrder"))
                            )
                            contentValues.put(
                                "sentDateTime",
                                cursor.getLong(cursor.getColumnIndex("sentDateTime"))
                            )
                            contentValues.put(
                                "signedDateTime",
                                cursor.getLong(cursor.getColumnIndex("signedDateTime"))
                            )
                            contentValues.put("status", cursor.getInt(cursor.getColumnIndex("status")))
                            contentValues.put(
                                "autoNavigation",
                                cursor.getInt(cursor.getColumnIndex("autoNavigation"))
                            )
                            contentValues.put("type", cursor.getInt(cursor.getColumnIndex("type")))
                            contentValues.put("ipsType", cursor.getInt(cursor.getColumnIndex("ipsType")))
                            contentValues.put(
                                "signingGroupId",
                                cursor.getString(cursor.getColumnIndex("signingGroupId"))
                            )
                            contentValues.put(
                                "signingGroupName",
                                cursor.getString(cursor.getColumnIndex("signingGroupName"))
                            )
                            // getBlob returns the stored bytes, or null for a NULL cell, and
                            // putting null into ContentValues writes NULL. Image columns are
                            // therefore copied byte for byte.
                            contentValues.put(
                                "signatureImage",
                                cursor.getBlob(cursor.getColumnIndex("signatureImage"))
                            )
                            contentValues.put(
                                "initialImage",
                                cursor.getBlob(cursor.getColumnIndex("initialImage"))
                            )
                            contentValues.put(
                                "canSignOffline",
                                cursor.getInt(cursor.getColumnIndex("canSignOffline"))
                            )
                            contentValues.put(
                                "deliveryMethod",
                                cursor.getString(cursor.getColumnIndex("deliveryMethod"))
                            )
                            contentValues.put(
                                "accountESignId",
                                cursor.getString(cursor.getColumnIndex("accountESignId"))
                            )
                            contentValues.put(
                                "offlineSigningHash",
                                cursor.getString(cursor.getColumnIndex("offlineSigningHash"))
                            )
                            contentValues.put(
                                "signWithPhotoImage",
                                cursor.getBlob(cursor.getColumnIndex("signWithPhotoImage"))
                            )
                            contentValues.put(
                                "signedOffline",
                                cursor.getInt(cursor.getColumnIndex("signedOffline"))
                            )
                            contentValues.put(
                                "mustAgreeToSign",
                                cursor.getInt(cursor.getColumnIndex("mustAgreeToSign"))
                            )
                            contentValues.put(
                                "requireIdLookup",
                                cursor.getInt(cursor.getColumnIndex("requireIdLookup"))
                            )
                            contentValues.put("note", cursor.getString(cursor.getColumnIndex("note")))
                            contentValues.put(
                                "totalTabCount",
                                cursor.getInt(cursor.getColumnIndex("totalTabCount"))
                            )
                            contentValues.put(
                                "recipientCount",
                                cursor.getInt(cursor.getColumnIndex("recipientCount"))
                            )
                            // GPS coordinates are read with getDouble, so the REAL values keep
                            // double precision in the copy.
                            contentValues.put(
                                "gpsLatitude",
                                cursor.getDouble(cursor.getColumnIndex("gpsLatitude"))
                            )
                            contentValues.put(
                                "gpsLongitude",
                                cursor.getDouble(cursor.getColumnIndex("gpsLongitude"))
                            )
                            contentValues.put(
                                "deviceModel",
                                cursor.getString(cursor.getColumnIndex("deviceModel"))
                            )
                            contentValues.put(
                                "deviceName",
                                cursor.getString(cursor.getColumnIndex("deviceName"))
                            )
                            contentValues.put("roleName", cursor.getString(cursor.getColumnIndex("roleName")))
                            contentValues.put(
                                "recipientSignatureProvider",
                                cursor.getString(cursor.getColumnIndex("recipientSignatureProvider"))
                            )
                            contentValues.put("emailBody", cursor.getString(cursor.getColumnIndex("emailBody")))
                            contentValues.put(
                                "emailSubject",
                                cursor.getString(cursor.getColumnIndex("emailSubject"))
                            )
                            contentValues.put(
                                "emailSupportedLanguage",
                                cursor.getString(cursor.getColumnIndex("emailSupportedLanguage"))
                            )
                            contentValues.put(
                                "eSignAgreement",
                                cursor.getString(cursor.getColumnIndex("eSignAgreement"))
                            )
                            contentValues.put(
                                "notaryHostName",
                                cursor.getString(cursor.getColumnIndex("notaryHostName"))
                            )
                            contentValues.put(
                                "notaryHostEmail",
                                cursor.getString(cursor.getColumnIndex("notaryHostEmail"))
                            )
                            // notaryHostRecipientId remains INTEGER in the new schema, so unlike
                            // recipientId it is copied as a number and not turned into text.
                            contentValues.put(
                                "notaryHostRecipientId",
                                cursor.getInt(cursor.getColumnIndex("notaryHostRecipientId"))
                            )
                            contentValues.put(
                                "notaryHostRecipientIdGuid",
                                cursor.getString(cursor.getColumnIndex("notaryHostRecipientIdGuid"))
                            )
                            contentValues.put(
                                "notaryHostUserId",
                                cursor.getString(cursor.getColumnIndex("notaryHostUserId"))
                            )
                            contentValues.put(
                                "notaryHostRoleName",
                                cursor.getString(cursor.getColumnIndex("notaryHostRoleName"))
                            )
                            contentValues.put(
                                "notaryHostStatus",
                                cursor.getInt(cursor.getColumnIndex("notaryHostStatus"))
                            )
                            // Each row is inserted on its own. A constraint failure on any row
                            // jumps to the catch, so rows after it are not copied and the snapshot
                            // drop below is skipped.
                            database.insert("envelopeRecipient", SQLiteDatabase.CONFLICT_NONE, contentValues)
                        } while (cursor.moveToNext())
                    } else {
                        // Empty snapshot: the table is only replaced.
                        database.execSQL("DROP TABLE IF EXISTS `envelopeRecipient`")
                        createEnvelopeRecipientTable(database)
                    }
                }
                // Removes the snapshot from the temporary schema once every row has been inserted
                // and the cursor is closed.
                database.execSQL("DROP TABLE IF EXISTS temp.`envelopeRecipient_24`")
            } catch (exception: SQLiteException) {
                // The failure is logged with its message only. The recipient step is treated as
                // finished and the next step runs.
                DSMLog.e(
                    TAG, "SQLiteException in migrate from database version 24 " +
                            "to version 25 " + exception.message
                )
            }
        }

        /**
         * Copies every envelopeTab row into the rebuilt table. Both documentId and recipientId
         * become text, matching the converted ids in envelopeDocument and envelopeRecipient.
         */
        @SuppressLint("Range")
        private fun migrateEnvelopeTabTable(database: SupportSQLiteDatabase) {
            try {
                // Snapshot first, so the live table can be dropped while the cursor still reads
                // the old rows.
                database.execSQL("CREATE TEMP TABLE `envelopeTab_24` AS SELECT * FROM `envelopeTab`")
                val cursor: Cursor = database.query("SELECT * FROM `envelopeTab_24`")
                cursor.use {
                    // Same split as the other tables: rows present lead to a drop, recreate and
                    // copy, while no rows lead only to a drop and recreate.
                    if (cursor.moveToFirst()) {
                        database.execSQL("DROP TABLE IF EXISTS `envelopeTab`")
                        createEnvelopeTabTable(database)
                        do {
                            val contentValues = ContentValues()
                            // The copied id keeps each tab's identity, and the AUTOINCREMENT
                            // counter continues above the largest copied id.
                            contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                            // documentId 1 and recipientId 2 become "1" and "2". These are the
                            // same strings the document and recipient migrations produce, so a
                            // tab's ids still line up with those rows by value.
                            contentValues.put(
                                "documentId",
                                cursor.getLong(cursor.getColumnIndex("documentId")).toString()
                            )
                            contentValues.put(
                                "recipientId",
                                cursor.getLong(cursor.getColumnIndex("recipientId")).toString()
                            )
                            contentValues.put("envelopeId", cursor.getString(cursor.getColumnIndex("envelopeId")))
                            contentValues.put("xPosition", cursor.getInt(cursor.getColumnIndex("xPosition")))
                            contentValues.put("yPosition", cursor.getInt(cursor.getColumnIndex("yPosition")))
                            // height and width are read as float and stored in REAL columns.
                            contentValues.put("height", cursor.getFloat(cursor.getColumnIndex("height")))
                            contentValues.put("width", cursor.getFloat(cursor.getColumnIndex("width")))
                            contentValues.put("type", cursor.getInt(cursor.getColumnIndex("type")))
                            // tabIdUuid is part of the unique key together with envelopeId and
                            // recipientId, so two snapshot rows sharing all three abort the copy
                            // at the insert below.
                            contentValues.put("tabIdUuid", cursor.getString(cursor.getColumnIndex("tabIdUuid")))
                            contentValues.put("tabLabel", cursor.getString(cursor.getColumnIndex("tabLabel")))
                            contentValues.put("pageNumber", cursor.getInt(cursor.getColumnIndex("pageNumber")))
                            contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))
                            contentValues.put("optional", cursor.getInt(cursor.getColumnIndex("optional")))
                            contentValues.put("groupName", cursor.getString(cursor.getColumnIndex("groupName")))
                            contentValues.put("value", cursor.getString(cursor.getColumnIndex("value")))
                            contentValues.put("locked", cursor.getInt(cursor.getColumnIndex("locked")))
                            contentValues.put(
                                "validationPattern",
                                cursor.getString(cursor.getColumnIndex("validationPattern"))
                            )
                            contentValues.put(
                                "validationMessage",
                                cursor.getString(cursor.getColumnIndex("validationMessage"))
                            )
                            contentValues.put("DSStampType", cursor.getInt(cursor.getColumnIndex("DSStampType")))
                            contentValues.put("maxLength", cursor.getInt(cursor.getColumnIndex("maxLength")))
                            contentValues.put("scaleValue", cursor.getFloat(cursor.getColumnIndex("scaleValue")))
                            // paymentsAvailable exists only in envelopeTab; the template tab copy
                            // has no such column.
                            contentValues.put(
                                "paymentsAvailable",
                                cursor.getInt(cursor.getColumnIndex("paymentsAvailable"))
                            )
                            contentValues.put(
                                "disableAutoSize",
                                cursor.getInt(cursor.getColumnIndex("disableAutoSize"))
                            )
                            contentValues.put("font", cursor.getString(cursor.getColumnIndex("font")))
                            contentValues.put("fontColor", cursor.getString(cursor.getColumnIndex("fontColor")))
                            contentValues.put("fontSize", cursor.getString(cursor.getColumnIndex("fontSize")))
                            // Plain insert without a conflict clause. Any constraint violation
                            // surfaces as a SQLiteException handled by the catch.
                            database.insert("envelopeTab", SQLiteDatabase.CONFLICT_NONE, contentValues)
                        } while (cursor.moveToNext())
                    } else {
                        // No tab rows: the table is still rebuilt with the text id columns and the
                        // new indexes.
                        database.execSQL("DROP TABLE IF EXISTS `envelopeTab`")
                        createEnvelopeTabTable(database)
                    }
                }
                // Runs only after a complete copy, once use has closed the cursor reading the
                // snapshot.
                database.execSQL("DROP TABLE IF EXISTS temp.`envelopeTab_24`")
            } catch (exception: SQLiteException) {
                DSMLog.e(
                    TAG, "SQLiteException in migrate from database version 24 " +
                            "to version 25 " + exception.message
                )
            }
        }

        /**
         * Copies every templateDocument row into the rebuilt table, converting documentId to text.
         * The steps are the same as in migrateEnvelopeDocumentTable, with templateId in place of
         * envelopeId.
         */
        @SuppressLint("Range")
        private fun migrateTemplateDocumentTable(database: SupportSQLiteDatabase) {
            try {
                // The snapshot keeps the old rows readable after the live templateDocument table
                // is dropped.
                database.execSQL("CREATE TEMP TABLE `templateDocument_24` AS SELECT * FROM `templateDocument`")
                val cursor: Cursor = database.query("SELECT * FROM `templateDocument_24`")
                cursor.use {
                    // No rows leads to the else branch, which rebuilds the table without copying.
                    if (cursor.moveToFirst()) {
                        database.execSQL("DROP TABLE IF EXISTS `templateDocument`")
                        createTemplateDocumentTable(database)
                        do {
                            val contentValues = ContentValues()
                            // Preserving ids keeps row identity across the rebuild.
                            contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                            contentValues.put(
                                "templateId",
                                cursor.getString(cursor.getColumnIndex("templateId"))
                            )
                            // As for envelope documents, a numeric id such as 5 is stored as the
                            // text "5".
                            contentValues.put(
                                "documentId",
                                cursor.getLong(cursor.getColumnIndex("documentId")).toString()
                            )
                            contentValues.put(
                                "authoritativeCopy",
                                cursor.getString(cursor.getColumnIndex("authoritativeCopy"))
                            )
                            contentValues.put(
                                "docMimeType",
                                cursor.getString(cursor.getColumnIndex("docMimeType"))
                            )
                            contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))
                            // The backticks quote the keyword order in the generated INSERT. The
                            // value comes straight from getInt.
                            contentValues.put("`order`", cursor.getInt(cursor.getColumnIndex("order")))
                            contentValues.put("pages", cursor.getInt(cursor.getColumnIndex("pages")))
                            contentValues.put(
                                "signerMustAcknowledge",
                                cursor.getString(cursor.getColumnIndex("signerMustAcknowledge"))
                            )
                            contentValues.put("size", cursor.getLong(cursor.getColumnIndex("size")))
                            contentValues.put("uri", cursor.getString(cursor.getColumnIndex("uri")))
                            // A repeated (templateId, documentId) pair aborts this insert with a
                            // constraint exception, which ends the copy in the catch below.
                            database.insert("templateDocument", SQLiteDatabase.CONFLICT_NONE, contentValues)
                        } while (cursor.moveToNext())
                    } else {
                        database.execSQL("DROP TABLE IF EXISTS `templateDocument`")
                        createTemplateDocumentTable(database)
                    }
                }
                // Removes the temporary snapshot after a complete copy.
                database.execSQL("DROP TABLE IF EXISTS temp.`templateDocument_24`")
            } catch (exception: SQLiteException) {
                DSMLog.e(
                    TAG, "SQLiteException in migrate from database version 24 " +
                            "to version 25 " + exception.message
                )
            }
        }

        /**
         * Copies every templateRecipient row into the rebuilt table, converting recipientId to
         * text. The rows are re-inserted into the templateRecipient table created in
         * createTemplateRecipientTable.
         */
        @SuppressLint("Range")
        private fun migrateTemplateRecipientTable(database: SupportSQLiteDatabase) {
            try {
                // Snapshot of the version 24 rows, read by the cursor while the live table is
                // replaced.
                database.execSQL("CREATE TEMP TABLE `templateRecipient_24` AS SELECT * FROM `templateRecipient`")
                val cursor: Cursor = database.query("SELECT * FROM `templateRecipient_24`")
                cursor.use {
                    if (cursor.moveToFirst()) {
                        // Dropping before recreating makes the IF NOT EXISTS statements in the
                        // create method build the new table and indexes instead of skipping them.
                        database.execSQL("DROP TABLE IF EXISTS `templateRecipient`")
                        createTemplateRecipientTable(database)
                        do {
                            val contentValues = ContentValues()
                            // The old id is kept so row identity survives the rebuild.
                            contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                            contentValues.put(
                                "templateId",
                                cursor.getString(cursor.getColumnIndex("templateId"))
                            )
                            // recipientId 3 becomes "3", matching the text ids that
                            // migrateTemplateTabTable writes into templateTab.recipientId.
                            contentValues.put(
                                "recipientId",
                                cursor.getLong(cursor.getColumnIndex("recipientId")).toString()
                            )
                            contentValues.put(
                                "clientUserId",
                                cursor.getString(cursor.getColumnIndex("clientUserId"))
                            )
                            contentValues.put("hostEmail", cursor.getString(cursor.getColumnIndex("hostEmail")))
                            contentValues.put("email", cursor.getString(cursor.getColumnIndex("email")))
                            contentValues.put("hostName", cursor.getString(cursor.getColumnIndex("hostName")))
                            contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))
                            contentValues.put("userId", cursor.getString(cursor.getColumnIndex("userId")))
                            contentValues.put(
                                "recipientIdGuid",
                                cursor.getString(cursor.getColumnIndex("recipientIdGuid"))
                            )
                            contentValues.put("roleName", cursor.getString(cursor.getColumnIndex("roleName")))
                            // routingOrder is nullable in templateRecipient and is copied with
                            // getInt.
                            contentValues.put(
                                "routingOrder",
                                cursor.getInt(cursor.getColumnIndex("routingOrder"))
                            )
                            contentValues.put("status", cursor.getInt(cursor.getColumnIndex("status")))
                            contentValues.put(
                                "autoNavigation",
                                cursor.getInt(cursor.getColumnIndex("autoNavigation"))
                            )
                            contentValues.put("type", cursor.getInt(cursor.getColumnIndex("type")))
                            contentValues.put("ipsType", cursor.getInt(cursor.getColumnIndex("ipsType")))
                            contentValues.put(
                                "signingGroupId",
                                cursor.getString(cursor.getColumnIndex("signingGroupId"))
                            )
                            contentValues.put(
                                "signingGroupName",
                                cursor.getString(cursor.getColumnIndex("signingGroupName"))
                            )
                            contentValues.put(
                                "deliveryMethod",
                                cursor.getString(cursor.getColumnIndex("deliveryMethod"))
                            )
                            contentValues.put(
                                "accountESignId",
                                cursor.getString(cursor.getColumnIndex("accountESignId"))
                            )
                            contentValues.put(
                                "requireIdLookup",
                                cursor.getInt(cursor.getColumnIndex("requireIdLookup"))
                            )
                            contentValues.put("note", cursor.getString(cursor.getColumnIndex("note")))
                            contentValues.put(
                                "totalTabCount",
                                cursor.getInt(cursor.getColumnIndex("totalTabCount"))
                            )
                            contentValues.put(
                                "recipientCount",
                                cursor.getInt(cursor.getColumnIndex("recipientCount"))
                            )
                            // The template-only flags defaultRecipient, templateLocked,
                            // templateRequired and the two agentCanEdit columns are stored as
                            // INTEGER and copied as ints.
                            contentValues.put(
                                "defaultRecipient",
                                cursor.getInt(cursor.getColumnIndex("defaultRecipient"))
                            )
                            contentValues.put(
                                "templateLocked",
                                cursor.getInt(cursor.getColumnIndex("templateLocked"))
                            )
                            contentValues.put(
                                "templateRequired",
                                cursor.getInt(cursor.getColumnIndex("templateRequired"))
                            )
                            contentValues.put(
                                "agentCanEditEmail",
                                cursor.getInt(cursor.getColumnIndex("agentCanEditEmail"))
                            )
                            contentValues.put(
                                "agentCanEditName",
                                cursor.getInt(cursor.getColumnIndex("agentCanEditName"))
                            )
                            contentValues.put("emailBody", cursor.getString(cursor.getColumnIndex("emailBody")))
                            contentValues.put(
                                "emailSubject",
                                cursor.getString(cursor.getColumnIndex("emailSubject"))
                            )
                            contentValues.put(
                                "emailSupportedLanguage",
                                cursor.getString(cursor.getColumnIndex("emailSupportedLanguage"))
                            )
                            // A repeated (templateId, recipientId) pair makes this insert fail,
                            // and the catch below logs it.
                            database.insert("templateRecipient", SQLiteDatabase.CONFLICT_NONE, contentValues)
                        } while (cursor.moveToNext())
                    } else {
                        // An empty table is only replaced with the new layout.
                        database.execSQL("DROP TABLE IF EXISTS `templateRecipient`")
                        createTemplateRecipientTable(database)
                    }
                }
                // Removes the snapshot once every row has been inserted.
                database.execSQL("DROP TABLE IF EXISTS temp.`templateRecipient_24`")
            } catch (exception: SQLiteException) {
                DSMLog.e(
                    TAG, "SQLiteException in migrate from database version 24 " +
                            "to version 25 " + exception.message
                )
            }
        }

        /**
         * Copies every templateTab row into the rebuilt table, converting documentId and
         * recipientId to text. There is no paymentsAvailable column to read.
         */
        @SuppressLint("Range")
        private fun migrateTemplateTabTable(database: SupportSQLiteDatabase) {
            try {
                // Snapshot first, so the live templateTab can be dropped while the cursor is still
                // open.
                database.execSQL("CREATE TEMP TABLE `templateTab_24` AS SELECT * FROM `templateTab`")
                val cursor: Cursor = database.query("SELECT * FROM `templateTab_24`")
                cursor.use {
                    // No rows: only the drop and recreate in the else branch run.
                    if (cursor.moveToFirst()) {
                        database.execSQL("DROP TABLE IF EXISTS `templateTab`")
                        createTemplateTabTable(database)
                        do {
                            val contentValues = ContentValues()
                            contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))
                            // The same long-to-text conversion as the template document and
                            // recipient steps, so a tab's ids match those rows by value. For
                            // example, 4 and 9 become "4" and "9".
                            contentValues.put(
                                "documentId",
                                cursor.getLong(cursor.getColumnIndex("documentId")).toString()
                            )
                            contentValues.put(
                                "recipientId",
                                cursor.getLong(cursor.getColumnIndex("recipientId")).toString()
                            )
                            contentValues.put("templateId", cursor.getString(cursor.getColumnIndex("templateId")))
                            contentValues.put("xPosition", cursor.getInt(cursor.getColumnIndex("xPosition")))
                            contentValues.put("yPosition", cursor.getInt(cursor.getColumnIndex("yPosition")))
                            contentValues.put("height", cursor.getFloat(cursor.getColumnIndex("height")))
                            contentValues.put("width", cursor.getFloat(cursor.getColumnIndex("width")))
                            contentValues.put("type", cursor.getInt(cursor.getColumnIndex("type")))
                            contentValues.put("tabIdUuid", cursor.getString(cursor.getColumnIndex("tabIdUuid")))
                            contentValues.put("tabLabel", cursor.getString(cursor.getColumnIndex("tabLabel")))
                            contentValues.put("pageNumber", cursor.getInt(cursor.getColumnIndex("pageNumber")))
                            contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))
                            contentValues.put("optional", cursor.getInt(cursor.getColumnIndex("optional")))
                            contentValues.put("groupName", cursor.getString(cursor.getColumnIndex("groupName")))
                            contentValues.put("locked", cursor.getInt(cursor.getColumnIndex("locked")))
                            contentValues.put(
                                "validationPattern",
                                cursor.getString(cursor.getColumnIndex("validationPattern"))
                            )
                            contentValues.put(
                                "validationMessage",
                                cursor.getString(cursor.getColumnIndex("validationMessage"))
                            )
                            // value is put after validationMessage here but before locked in the
                            // envelope tab copy. The order has no effect because ContentValues
                            // maps values by column name.
                            contentValues.put("value", cursor.getString(cursor.getColumnIndex("value")))
                            contentValues.put("DSStampType", cursor.getInt(cursor.getColumnIndex("DSStampType")))
                            contentValues.put("maxLength", cursor.getInt(cursor.getColumnIndex("maxLength")))
                            contentValues.put("scaleValue", cursor.getFloat(cursor.getColumnIndex("scaleValue")))
                            contentValues.put(
                                "disableAutoSize",
                                cursor.getInt(cursor.getColumnIndex("disableAutoSize"))
                            )
                            contentValues.put("font", cursor.getString(cursor.getColumnIndex("font")))
                            contentValues.put("fontColor", cursor.getString(cursor.getColumnIndex("fontColor")))
                            contentValues.put("fontSize", cursor.getString(cursor.getColumnIndex("fontSize")))
                            // A constraint violation on (templateId, recipientId, tabIdUuid)
                            // raises a SQLiteException and ends this table's copy.
                            database.insert("templateTab", SQLiteDatabase.CONFLICT_NONE, contentValues)
                        } while (cursor.moveToNext())
                    } else {
                        database.execSQL("DROP TABLE IF EXISTS `templateTab`")
                        createTemplateTabTable(database)
                    }
                }
                // The last snapshot removal of the migration, run only after a full copy.
                database.execSQL("DROP TABLE IF EXISTS temp.`templateTab_24`")
            } catch (exception: SQLiteException) {
                DSMLog.e(
                    TAG, "SQLiteException in migrate from database version 24 " +
                            "to version 25 " + exception.message
                )
            }
        }

        /**
         * Public entry point for the 24 to 25 upgrade; it takes a database that is already open.
         * The six steps run in order and touch separate tables. Each step logs and swallows its
         * own SQLiteException, so a failure in one table leaves the later steps to run.
         */
        fun migrate_24_25(database: SupportSQLiteDatabase) {
            try {
                migrateEnvelopeDocumentTable(database)

                migrateEnvelopeRecipientTable(database)

                migrateEnvelopeTabTable(database)

                migrateTemplateDocumentTable(database)

                migrateTemplateRecipientTable(database)

                migrateTemplateTabTable(database)
            } catch (exception: SQLiteException) {
                DSMLog.e(
                    TAG, "SQLiteException in migrate from database version 24 " +
                            "to version 25 " + exception.message
                )
            } catch (exception: Exception) {
                // Any exception that is not a SQLiteException, for example one raised by a cursor
                // read inside a step, skips every remaining step and is only logged here. No
                // Exception leaves this method.
                DSMLog.e(TAG, "Failed to migrate database version " +
                        "24 to version 25 " + exception.message
                )
            }
        }
    }
}
