/*
 * Creates, drops and registers the nineteen greenDAO tables of schema version 71 and opens
 * sessions on one SQLiteDatabase. Table creation, dropping and DAO registration all walk the same
 * list in the same order. OpenHelper builds a new database at that version through createAllTables
 * and leaves upgrades to subclasses. DevOpenHelper handles an upgrade by dropping every table and
 * recreating it, which discards all stored rows.
 */
package com.dalvoza.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/** 
 * Master of DAO (schema version 71): knows all DAOs.
*/
public class DaoMaster extends de.greenrobot.dao.AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and the base DAO master. A stored database with a lower
     * version makes SQLiteOpenHelper call onUpgrade when the database is opened.
     */
    public static final int SCHEMA_VERSION = 71;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, each CREATE fails on an existing table. onCreate passes false
        // because SQLiteOpenHelper calls it only for a new database.
        CustomFieldModelDao.createTable(db, ifNotExists);
        DocumentModelDao.createTable(db, ifNotExists);
        PageModelDao.createTable(db, ifNotExists);
        RecipientModelDao.createTable(db, ifNotExists);
        SigningGroupUserModelDao.createTable(db, ifNotExists);
        NotaryHostModelDao.createTable(db, ifNotExists);
        TabModelDao.createTable(db, ifNotExists);
        PaymentModelDao.createTable(db, ifNotExists);
        EnvelopeModelDao.createTable(db, ifNotExists);
        TemplateModelDao.createTable(db, ifNotExists);
        FolderModelDao.createTable(db, ifNotExists);
        EnvelopeFolderJoinDao.createTable(db, ifNotExists);
        AccountModelDao.createTable(db, ifNotExists);
        ProfileModelDao.createTable(db, ifNotExists);
        ProfileImageModelDao.createTable(db, ifNotExists);
        SignatureModelDao.createTable(db, ifNotExists);
        EnvelopeLockModelDao.createTable(db, ifNotExists);
        TemplateDefinitionModelDao.createTable(db, ifNotExists);
        ListTabItemModelDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, missing tables are skipped, so this also works on a partly built
        // database.
        CustomFieldModelDao.dropTable(db, ifExists);
        DocumentModelDao.dropTable(db, ifExists);
        PageModelDao.dropTable(db, ifExists);
        RecipientModelDao.dropTable(db, ifExists);
        SigningGroupUserModelDao.dropTable(db, ifExists);
        NotaryHostModelDao.dropTable(db, ifExists);
        TabModelDao.dropTable(db, ifExists);
        PaymentModelDao.dropTable(db, ifExists);
        EnvelopeModelDao.dropTable(db, ifExists);
        TemplateModelDao.dropTable(db, ifExists);
        FolderModelDao.dropTable(db, ifExists);
        EnvelopeFolderJoinDao.dropTable(db, ifExists);
        AccountModelDao.dropTable(db, ifExists);
        ProfileModelDao.dropTable(db, ifExists);
        ProfileImageModelDao.dropTable(db, ifExists);
        SignatureModelDao.dropTable(db, ifExists);
        EnvelopeLockModelDao.dropTable(db, ifExists);
        TemplateDefinitionModelDao.dropTable(db, ifExists);
        ListTabItemModelDao.dropTable(db, ifExists);
    }
    
    /**
     * SQLiteOpenHelper declares onUpgrade abstract and this class does not supply it, so every
     * concrete subclass must provide the upgrade path.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drop comes before create because onCreate creates tables without IF NOT EXISTS.
            // Every table's rows are lost on each version change.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Registers each DAO class in the same order createAllTables uses. A DAO left out here would
     * have no entry in daoConfigMap for sessions to build from.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CustomFieldModelDao.class);
        registerDaoClass(DocumentModelDao.class);
        registerDaoClass(PageModelDao.class);
        registerDaoClass(RecipientModelDao.class);
        registerDaoClass(SigningGroupUserModelDao.class);
        registerDaoClass(NotaryHostModelDao.class);
        registerDaoClass(TabModelDao.class);
        registerDaoClass(PaymentModelDao.class);
        registerDaoClass(EnvelopeModelDao.class);
        registerDaoClass(TemplateModelDao.class);
        registerDaoClass(FolderModelDao.class);
        registerDaoClass(EnvelopeFolderJoinDao.class);
        registerDaoClass(AccountModelDao.class);
        registerDaoClass(ProfileModelDao.class);
        registerDaoClass(ProfileImageModelDao.class);
        registerDaoClass(SignatureModelDao.class);
        registerDaoClass(EnvelopeLockModelDao.class);
        registerDaoClass(TemplateDefinitionModelDao.class);
        registerDaoClass(ListTabItemModelDao.class);
    }
    
    /**
     * Session scope means a row loaded twice within one session maps to the same entity object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, de.greenrobot.dao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets callers choose another scope, for example None to get a new object on every load.
     */
    @Override
    public DaoSession newSession(de.greenrobot.dao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
