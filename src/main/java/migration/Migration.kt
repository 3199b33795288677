/*
 * Subclasses implement migrate to change a SQLite database from startVersion to endVersion.
 */
package migration

import androidx.sqlite.db.SupportSQLiteDatabase

abstract class Migration(
    @JvmField
    val startVersion: Int,
    @JvmField
    val endVersion: Int
) {

    abstract fun migrate(database: SupportSQLiteDatabase)
}
