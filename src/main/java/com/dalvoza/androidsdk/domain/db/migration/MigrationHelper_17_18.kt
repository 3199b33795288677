/*
 * Rebuilds the envelopeDocument table for the move from schema version 17 to 18 while keeping its
 * rows. migrate_17_18 is the entry point and calls migrateEnvelopeDocumentTable. That method
 * copies the rows into a temporary table, drops the original, recreates it through
 * createEnvelopeDocumentTable and inserts each saved row back. SQLite errors are logged and
 * rethrown at both levels, so a failure reaches the caller instead of ending silently.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.content.ContentValues
import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_17_18 {
  companion object {
    private val TAG = MigrationHelper_17_18::class.java.simpleName

    /**
     * Builds the version 18 layout: id autoincrements, envelopeId must match an envelope row, and
     * deleting that envelope deletes its documents through the cascade. Both indexes are created
     * here, so every path that rebuilds the table gets them.
     */
    private fun createEnvelopeDocumentTable(database: SupportSQLiteDatabase) {
      database.execSQL(
          "CREATE TABLE IF NOT EXISTS `envelopeDocument` (`id` INTEGER PRIMARY KEY AUTOINCREMENT " +
              "NOT NULL, `envelopeId` TEXT NOT NULL, `documentId` INTEGER NOT NULL," +
              " `authoritativeCopy` TEXT, `docMimeType` TEXT, `name` TEXT NOT NULL, " +
              "`order` INTEGER, `pages` INTEGER, `signerMustAcknowledge` TEXT, `size` " +
              "INTEGER NOT NULL, `uri` TEXT NOT NULL, FOREIGN KEY(`envelopeId`) " +
              "REFERENCES `envelope`(`envelopeId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
      database.execSQL(
          "CREATE INDEX IF NOT EXISTS `index_envelopeDocument_id` ON `envelopeDocument` (`id`)")
      database.execSQL(
          "CREATE INDEX IF NOT EXISTS `index_envelopeDocument_envelopeId` ON `envelopeDocument` (`envelopeId`)")
    }

    private fun migrateEnvelopeDocumentTable(database: SupportSQLiteDatabase) {
      try {
        // The copy lives in the temp schema, so it survives the drop below and belongs only to
        // this connection.
        database.execSQL("CREATE TEMP TABLE `envelopeDocument_17` AS SELECT * FROM `envelopeDocument`")
        val cursor = database.query("SELECT * FROM `envelopeDocument_17`")

        // Recreate the table and copy the existing rows back into it
        cursor.use {
          // Both branches drop and recreate the table, so the new layout is applied even when
          // there are no rows; only a non-empty copy has rows to put back.
          if (cursor.moveToFirst()) {
            database.execSQL("DROP TABLE IF EXISTS `envelopeDocument`")

            createEnvelopeDocumentTable(database)

            do {
              val contentValues = ContentValues()
              // The id is written explicitly, so a row saved with id 7 comes back as id 7 and
              // AUTOINCREMENT does not renumber it.
              contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")))
              contentValues.put("envelopeId", cursor.getString(cursor.getColumnIndex("envelopeId")))
              contentValues.put("documentId", cursor.getLong(cursor.getColumnIndex("documentId")))
              contentValues.put(
                  "authoritativeCopy",
                  cursor.getString(cursor.getColumnIndex("authoritativeCopy")))
              contentValues.put("docMimeType", cursor.getString(cursor.getColumnIndex("docMimeType")))
              contentValues.put("name", cursor.getString(cursor.getColumnIndex("name")))
              // `order` is an SQL keyword, so the column name is quoted
              contentValues.put("`order`", cursor.getInt(cursor.getColumnIndex("order")))
              contentValues.put("pages", cursor.getInt(cursor.getColumnIndex("pages")))
              contentValues.put(
                  "signerMustAcknowledge",
                  cursor.getString(cursor.getColumnIndex("signerMustAcknowledge")))
              contentValues.put("size", cursor.getInt(cursor.getColumnIndex("size")).toLong())
              contentValues.put("uri", cursor.getString(cursor.getColumnIndex("uri")))
              // The conflict argument 0 adds no OR clause to the INSERT.
              database.insert("envelopeDocument", 0, contentValues)
            } while (cursor.moveToNext())
          } else {
            database.execSQL("DROP TABLE IF EXISTS `envelopeDocument`")

            createEnvelopeDocumentTable(database)
          }
        }
        // Reached only when the rebuild finished; the temp. prefix limits the drop to the copy and
        // keeps it off any main-schema table.
        database.execSQL("DROP TABLE IF EXISTS temp.`envelopeDocument_17`")
      } catch (e: SQLiteException) {
        // The error is logged and rethrown, so the upgrade's transaction is rolled back rather than
        // marked done with the table in whatever state it had reached.
        DSMLog.e(TAG, "SQLiteException in migrate from database version 17 to version 18 " + e.message)
        throw e
      }
    }

    /**
     * Public entry point. Exceptions are logged and rethrown, so an SQLiteException from
     * migrateEnvelopeDocumentTable is logged twice, once there and once here.
     */
    fun migrate_17_18(database: SupportSQLiteDatabase) {
      try {
        migrateEnvelopeDocumentTable(database)
      } catch (e: SQLiteException) {
        DSMLog.e(TAG, "SQLiteException in migrate from database version 17 to version 18 " + e.message)
        throw e
      } catch (e: Exception) {
        DSMLog.e(TAG, "Failed to migrate database version 17 to version 18 " + e.message)
        throw e
      }
    }
  }
}
