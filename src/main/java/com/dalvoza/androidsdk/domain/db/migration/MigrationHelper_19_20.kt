/*
 * Adds the same four nullable columns, disableAutoSize, font, fontColor and fontSize, to both
 * envelopeTab and templateTab for the version 19 to 20 upgrade, so the two tab tables gain
 * matching columns.
 */
package com.dalvoza.androidsdk.domain.db.migration

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvoza.androidsdk.core.util.DSMLog

internal class MigrationHelper_19_20 {
  companion object {
    private val TAG = MigrationHelper_19_20::class.java.simpleName

    fun migrate_19_20(database: SupportSQLiteDatabase) {
      try {
        // All eight statements share one try, so the first failure skips every later column and
        // the exception is only logged; for example, if envelopeTab already has font, neither
        // fontColor nor any templateTab column is added.
        database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `disableAutoSize` INTEGER")
        database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `font` TEXT")
        database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `fontColor` TEXT")
        database.execSQL("ALTER TABLE `envelopeTab` ADD COLUMN `fontSize` TEXT")
        database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `disableAutoSize` INTEGER")
        database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `font` TEXT")
        database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `fontColor` TEXT")
        database.execSQL("ALTER TABLE `templateTab` ADD COLUMN `fontSize` TEXT")
      } catch (e: SQLiteException) {
        DSMLog.e(TAG, "SQLiteException in migrate from database version 19 to version 20 " + e.message)
      } catch (e: Exception) {
        DSMLog.e(TAG, "Failed to migrate database version 19 to version 20 " + e.message)
      }
    }
  }
}
