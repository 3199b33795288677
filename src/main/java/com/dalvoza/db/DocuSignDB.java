/*
 * Manages the app's SQLite database files, one open helper per database name, each handing out a
 * greenDAO session that is created on first use. get(name) needs setApplication to have run first
 * and returns a helper cached in a static weak map. An upgrade goes through a migration helper
 * with a full rebuild as fallback, while a downgrade always rebuilds. Deletion is deferred:
 * delete() only marks the helper, and its files are removed when it is finalized, unless
 * undoDelete() cleared the mark.
 */
package com.dalvoza.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import app.envelope.AppLog;

import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.DataProviderException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.WeakHashMap;

public class DocuSignDB extends DaoMaster.OpenHelper {

    public static final String TAG = "DocuSignDB";

    public static final String DB_NAME = "com.dalvoza.db";
    /**
     * The keys are held weakly, so an entry can disappear once nothing else references its key
     * string, and get() then builds a fresh helper for that name.
     */
    private final static WeakHashMap<String, DocuSignDB> sDBs = new WeakHashMap<String, DocuSignDB>();
    private static DSApplication sApp;
    private boolean mIsDeleted;
    private DaoSession mSession;

    private DocuSignDB(@NonNull final Context context, @NonNull String dbName) {
        super(context.getApplicationContext(), dbName, null);
    }

    /**
     * Removes the main file plus the -journal, -shm and -wal files SQLite may create beside it,
     * then the per-database document directories; delete() returning false for a missing file is
     * ignored.
     */
    public static void cleanup(String name) throws IOException {
        sApp.getDatabasePath(name).delete();
        sApp.getDatabasePath(name + "-journal").delete();
        sApp.getDatabasePath(name + "-shm").delete();
        sApp.getDatabasePath(name + "-wal").delete();
        DocumentModel.cleanupDirectories(name);
    }

    public static void deleteDB(@NonNull String dbName) throws IOException {
        sApp.getDatabasePath(dbName).delete();
        DocumentModel.cleanupDirectories(dbName);
    }

    /**
     * Returns null until setApplication has been called; after that it returns the same helper for
     * an equal name for as long as its map entry lives.
     */
    public synchronized static DocuSignDB get(@NonNull String dbName) {
        if (sApp == null) {
            return null;
        }
        if (!sDBs.containsKey(dbName)) {
            sDBs.put(dbName, new DocuSignDB(sApp, new String(dbName)));
        }
        return sDBs.get(dbName);
    }

    public static String getDBName(@NonNull SQLiteDatabase database) {
        if (database.getPath() == null) {
            return null;
        }
        return new File(database.getPath()).getName();
    }

    /**
     * Yields <base>/<name>/dbData under the cache or files directory. mkdirs returns false for a
     * folder that already exists, so isDirectory separates an existing folder from a failed one.
     */
    static File getDataDirectory(@NonNull String name, boolean isCache) throws IOException {
        File baseDir = isCache ? DSApplication.getCacheDirectory() : DSApplication.getFilesDirectory();
        File folder = new File(baseDir, name);
        if (!folder.mkdirs() && !folder.isDirectory()) {
            throw new FileNotFoundException("Unable to create DB data directory: " + folder.getAbsolutePath());
        }
        // if we didn't fail above then we do have a usable directory, create the "dbData"
        // subdirectory and return it back
        folder = new File(folder, "dbData");
        if (!folder.mkdirs() && !folder.isDirectory()) {
            throw new FileNotFoundException("Unable to create DB data directory: " + folder.getAbsolutePath());
        }
        return folder;
    }

    public synchronized static void setApplication(DSApplication application) {
        sApp = application;
    }

    public void delete() {
        AppLog.logDebug(TAG, "Marking deleted.");
        mIsDeleted = true;
    }

    /**
     * Runs only when the helper is garbage-collected, so the files of a database marked deleted
     * stay on disk until then.
     */
    @Override
    protected void finalize() throws Throwable {
        if (mIsDeleted) {
            AppLog.logDebug(TAG, "Deleting myself!");
            close();

            cleanup(getDatabaseName());
        }
        super.finalize();
    }

    /**
     * Throws once the helper is marked deleted. Otherwise the first call opens the writable
     * database, and later calls reuse that session.
     */
    public DaoSession getSession() throws DataProviderException {

        if (mIsDeleted) {
            throw new DataProviderException("Database has been deleted.");
        }

        if (mSession == null) {
            SQLiteDatabase db = getWritableDatabase();
            mSession = new DaoMaster(db).newSession();
        }

        return mSession;
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop everything and recreate the schema
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An exception from migrate is logged and the schema is rebuilt empty, as on a downgrade,
        // so the database opens with the new version's tables.
        try {
            DocuSignDBMigrationHelper.migrate(db, oldVersion, newVersion);
        } catch (Exception ex) {
            AppLog.logError(TAG, "Exception while upgrading the database " + ex.getMessage());
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    public void undoDelete() {
        AppLog.logDebug(TAG, "When new DB is initialized, mark isDelete to False");
        mIsDeleted = false;
    }
}
