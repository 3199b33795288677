/*
 * Defines the app's Room database: abstract DAO accessors that Room implements, a process-wide
 * singleton built on first use, and the chain of schema migrations. getInstance must be called
 * before any DAO is used, and it is what registers the migrations with the Room builder.
 * clearAllData reads the stored document file URIs through the template and envelope document
 * DAOs, deletes those files, and then empties every table. It does this on an IO thread and only
 * logs the outcome.
 */
package com.dalvoza.androidsdk.domain.db

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.schedulers.Schedulers

import android.annotation.SuppressLint
import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvoza.androidsdk.core.db.DocuSignBaseDb
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.db.dao.ConsumerDisclosureDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeCustomFieldsDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDocumentDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopePageDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeRecipientDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabListItemDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateCustomFieldsDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateDocumentDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateRecipientDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateTabDao
import com.dalvoza.androidsdk.domain.db.dao.TemplateTabListItemDao
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_17_18
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_18_19
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_19_20
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_20_21
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_21_22
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_22_23
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_23_24
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_24_25
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_25_26
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_26_27
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_27_28
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_28_29
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_29_30
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_30_31
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_31_32
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_32_33
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_33_34
import com.dalvoza.androidsdk.domain.db.migration.MigrationHelper_34_35
import com.dalvoza.androidsdk.exceptions.DSException
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

// SQLite database built using Room.
abstract class DocuSignSdkDb : DocuSignBaseDb() {
    /**
     * Room generates these implementations; each accessor returns the DAO for one envelope-side
     * table group, used through the singleton returned by getInstance.
     */
    abstract fun envelopeDao(): EnvelopeDao
    abstract fun envelopeDocumentDao(): EnvelopeDocumentDao
    abstract fun envelopePageDao(): EnvelopePageDao
    abstract fun envelopeRecipientDao(): EnvelopeRecipientDao
    abstract fun envelopeTabDao(): EnvelopeTabDao
    abstract fun envelopeTabListItemDao(): EnvelopeTabListItemDao
    abstract fun envelopeCustomFieldsDao(): EnvelopeCustomFieldsDao
    abstract fun consumerDisclosureDao(): ConsumerDisclosureDao

    /**
     * Template-side DAOs; templateDocumentDao also feeds the file URIs that clearAllData deletes
     * before clearing tables.
     */
    abstract fun templateDao(): TemplateDao
    abstract fun templateTabDao(): TemplateTabDao
    abstract fun templateCustomFieldsDao(): TemplateCustomFieldsDao
    abstract fun templateDocumentDao(): TemplateDocumentDao
    abstract fun templateRecipientDao(): TemplateRecipientDao
    abstract fun templateTabListItemDao(): TemplateTabListItemDao

    companion object {
        /**
         * Log tag used by clearAllData for each deleted file and for the final success or error
         * message.
         */
        const val TAG = "DocuSignSdkDb"

        /**
         * Each Migration object forwards to a helper that does the real schema work; Room selects
         * them by their start and end versions, so the declaration order here does not matter.
         */
        private val MIGRATION_34_35 = object : Migration(34, 35) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_34_35.migrate_34_35(database)
            }
        }

        private val MIGRATION_33_34 = object : Migration(33, 34) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_33_34.migrate_33_34(database)
            }
        }

        private val MIGRATION_32_33 = object : Migration(32, 33) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_32_33.migrate_32_33(database)
            }
        }

        private val MIGRATION_31_32 = object : Migration(31, 32) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_31_32.migrate_31_32(database)
            }
        }

        private val MIGRATION_30_31 = object : Migration(30, 31) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_30_31.migrate_30_31(database)
            }
        }

        private val MIGRATION_29_30 = object : Migration(29, 30) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_29_30.migrate_29_30(database)
            }
        }

        private val MIGRATION_28_29 = object : Migration(28, 29) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_28_29.migrate_28_29(database)
            }
        }

        private val MIGRATION_27_28 = object : Migration(27, 28) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_27_28.migrate_27_28(database)
            }
        }

        private val MIGRATION_26_27 = object : Migration(26, 27) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_26_27.migrate_26_27(database)
            }
        }

        private val MIGRATION_25_26 = object : Migration(25, 26) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_25_26.migrate_25_26(database)
            }
        }

        private val MIGRATION_24_25 = object : Migration(24, 25) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_24_25.migrate_24_25(database)
            }
        }

        private val MIGRATION_23_24 = object : Migration(23, 24) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_23_24.migrate_23_24(database)
            }
        }

        private val MIGRATION_22_23 = object : Migration(22, 23) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_22_23.migrate_22_23(database)
            }
        }

        private val MIGRATION_21_22 = object : Migration(21, 22) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_21_22.migrate_21_22(database)
            }
        }

        private val MIGRATION_20_21 = object : Migration(20, 21) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_20_21.migrate_20_21(database)
            }
        }

        private val MIGRATION_19_20 = object : Migration(19, 20) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_19_20.migrate_19_20(database)
            }
        }

        private val MIGRATION_18_19 = object : Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_18_19.migrate_18_19(database)
            }
        }

        private val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper_17_18.migrate_17_18(database)
            }
        }

        /**
         * One step spans versions 13 to 17, so a database at 13 goes straight to 17 and then
         * continues through the single-step migrations below.
         */
        private val MIGRATION_13_17 = object : Migration(13, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                MigrationHelper.migrate_13_17(database)
            }
        }

        // No-op migration from version 1 to 13.
        private val MIGRATION_1_13 = object : Migration(1, 13) {
            // Empty body: a version-1 database is marked as version 13 with no schema change, then
            // continues with 13 to 17.
            override fun migrate(database: SupportSQLiteDatabase) {}
        }

        /**
         * Passed to the builder as one set; Room chains them by version. For example, a database
         * at 30 runs 30_31, 31_32, 32_33, 33_34 and 34_35 in that order.
         */
        private val migrations = setOf(MIGRATION_1_13, MIGRATION_13_17,
                MIGRATION_17_18, MIGRATION_18_19, MIGRATION_19_20, MIGRATION_20_21, MIGRATION_21_22,
                MIGRATION_22_23, MIGRATION_23_24, MIGRATION_24_25, MIGRATION_25_26, MIGRATION_26_27,
                MIGRATION_27_28, MIGRATION_28_29, MIGRATION_29_30, MIGRATION_30_31, MIGRATION_31_32,
                MIGRATION_32_33, MIGRATION_33_34, MIGRATION_34_35
        )

        /**
         * Lock object held in getInstance so that only one thread builds the database.
         */
        private val sLock = Any()

        /**
         * Volatile, so that a value written by setInstance outside any lock is seen by threads
         * that later enter getInstance.
         */
        @Volatile
        private var INSTANCE: DocuSignSdkDb? = null

        /**
         * Replaces the singleton without locking. Passing null makes the next getInstance build a
         * new database. The shown code does not close the previous instance.
         */
        @JvmStatic
        fun setInstance(db: DocuSignSdkDb?) {
            INSTANCE = db
        }

        /**
         * Checks for an application context first, so it throws DSException before taking any
         * lock. The context passed on calls after the first is ignored once INSTANCE is set.
         */
        @Throws(DSException::class)
        fun getInstance(context: Context): DocuSignSdkDb {
            context.applicationContext
                ?: throw DSException(message = "Application context is null; can't create the DB")

            // INSTANCE is read again while the locks are held, so two threads that arrive together
            // build the database once. The second thread gets the instance stored by the first.
            return synchronized(sLock) {
                INSTANCE ?: synchronized(DocuSignSdkDb) {
                    INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
                }
            }
        }

        private fun buildDatabase(context: Context): DocuSignSdkDb {
            // The application context is passed to Room, so the long-lived singleton does not keep
            // the caller's context. The database file name is fixed, so every build opens the same
            // file.
            return Room.databaseBuilder(
                context.applicationContext, DocuSignSdkDb::class.java,
                "docusignsdk.db"
            )
                .addMigrations(*migrations.toTypedArray()).build()
        }
    }

    /**
     * Returns at once and runs the work in the background. Callers get no signal of completion,
     * and the Disposable is dropped, so the work cannot be cancelled.
     */
    @SuppressLint("CheckResult")
    fun clearAllData() {
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        templateDocumentDao().getTemplateDocumentFileURIs()
            .flatMap {
                it.forEach { uri ->
                    DSMUtils.deleteDocumentFileByUri(uri)
                    DSMLog.d(TAG, "Template document $uri deleted")
                }
                // Runs only after every template file delete has returned. If a query or a delete
                // throws, the chain stops here and the tables are not cleared.
                @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                envelopeDocumentDao().getEnvelopeDocumentFileURIs()
            }
            .flatMap {
                it.forEach { uri ->
                    DSMUtils.deleteDocumentFileByUri(uri)
                    DSMLog.d(TAG, "Envelope document $uri deleted")
                }
                // Wrapping clearAllTables keeps it on the IO thread chosen by subscribeOn, because
                // Room refuses to run it on the main thread. It also makes it the last step and
                // emits Unit to onSuccess.
                Single.fromCallable { clearAllTables() }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Unit> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(t: Unit) {
                    DSMLog.d(TAG, "Database tables cleared.")
                }

                // Any failure, from the URI queries, a file delete or clearAllTables, ends up here
                // and is only logged. Tables may be left intact even though some files are already
                // gone.
                override fun onError(e: Throwable) {
                    DSMLog.e(TAG, "Error deleting files and database tables", e)
                }
            })
    }
}
