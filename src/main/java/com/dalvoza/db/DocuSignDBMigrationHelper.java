package com.dalvoza.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.envelope.AppLog;
import app.envelope.TemplateStatusUtils;

import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.ink.worker.DSSyncWorker;
import com.dalvoza.ink.worker.EnvelopeDownloadWorker;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DocuSignDBMigrationHelper
{

    public static final String TAG = DocuSignDBMigrationHelper.class.getSimpleName();
    /**
     * Holds only the documents of kept templates and envelopes. The full library copy goes to
     * document_TEMP, so the two backups of the same document table never share a temp table.
     */
    private static final String DOCUMENT_TEMP_TABLE_NAME = "documentTemplate_TEMP";
    private static final String PAGE_TEMP_TABLE_NAME = "page_TEMP";
    private static final String CUSTOMFIELD_TEMP_TABLE_NAME = "customfield_TEMP";

    private static final String RECIPIENT_TEMP_TABLE_NAME = "recipient_TEMP";

    private static final String TAB_TEMP_TABLE_NAME = "tab_TEMP";
    private static final String LIST_TAB_ITEM_TEMP_TABLE_NAME = "list_tab_item_TEMP";
    private static final String TEMPLATE_TEMP_TABLE_NAME = "template_TEMP";
    private static final String TEMPLATE_DEFINITION_TEMP_TABLE_NAME = "templateDefinition_TEMP";

    private static final String LIBRARY_TEMP_TABLE_NAME = "document_TEMP";
    private static final String ENVELOPE_TEMP_TABLE_NAME = "envelope_TEMP";

    private static final String DOCUMENT_DAO = "DocumentDao";
    private static final String PAGE_DAO = "PageDao";
    private static final String RECIPIENT_DAO = "recipientDao";
    private static final String TAB_DAO = "tabDao";
    private static final String LIST_TAB_ITEM_DAO = "listTabItemDao";
    private static final String TEMPLATE_DEFINITION_DAO = "templateDefinitionDao";
    private static final String TEMPLATE_DAO = "templateDao";
    private static final String CUSTOMFIELD_DAO = "CustomFieldDao";

    private static final String ENVELOPE_DAO = "envelopeDao";

    /**
     * Library documents are backed up only when oldVersion is above this value.
     */
    private static final int LIBRARY_TEMP_UPGRADE_MIN_VERSION = 12;
    /**
     * Offline templates and envelopes are backed up from this version on.
     */
    private static final int SAVE_OFFLINE_TEMPLATES_MIN_VERSION = 37;
    /**
     * From this version on, templates of every download status are kept.
     */
    private static final int OFFLINE_DROP_DOWN_LIST_SUPPORTED_VERSION = 52;


    public static void migrate(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception
    {
        // Destructive upgrade: every table is dropped and recreated. Only library documents (old
        // versions above 12) and offline templates and envelopes (37 and up) survive, through temp
        // copies. An exception from restoreLibraryDocuments propagates out of this method.
        AppLog.logDebug(TAG, "Starting DB migration from " + String.valueOf(oldVersion) + " to " + String.valueOf(newVersion));

        // Backups must run before dropAllTables below, because they read the old tables. The temp
        // tables live in SQLite's temp schema under _TEMP names, so the drop leaves them intact.
        long numLibraryDocs = tempStoreLibraryDocuments(db, oldVersion);
        AppLog.logDebug(TAG, "numLibraryDocs is " + numLibraryDocs);

        long numTemplatesAndEnvelopes = tempStoreTemplatesAndEnvelopes(db, oldVersion);
        AppLog.logDebug(TAG, "numTemplatesAndEnvelopes is " + numTemplatesAndEnvelopes);

        //destructive migration
        // Drop everything
        DaoMaster.dropAllTables(db, true);
        // create all tables
        DaoMaster.createAllTables(db, false);

        // Recreate the tables, restore the data
        if (numLibraryDocs > 0)
        {
            // Restores run only after createAllTables. Each INSERT targets a freshly created table
            // and copies only the columns both schemas share.
            restoreLibraryDocuments(db, oldVersion);
        }
        if (numTemplatesAndEnvelopes > 0)
        {
            restoreTemplatesAndEnvelopes(db, oldVersion);
        }

        // Temp tables would otherwise last as long as the connection, so they are removed here
        // once the data has been copied back.
        dropAllTempTables(db);


        AppLog.logDebug(TAG, "DB migration from " + String.valueOf(oldVersion) + " to " + String.valueOf(newVersion) + " done");
    }

    private static void dropAllTempTables(final SQLiteDatabase db)
    {
        String[] tempTables = {LIBRARY_TEMP_TABLE_NAME,
                ENVELOPE_TEMP_TABLE_NAME,
                TEMPLATE_TEMP_TABLE_NAME,
                TEMPLATE_DEFINITION_TEMP_TABLE_NAME,
                DOCUMENT_TEMP_TABLE_NAME,
                PAGE_TEMP_TABLE_NAME,
                RECIPIENT_TEMP_TABLE_NAME,
                TAB_TEMP_TABLE_NAME,
                LIST_TAB_ITEM_TEMP_TABLE_NAME,
                CUSTOMFIELD_TEMP_TABLE_NAME
        };

        for (String tableName : tempTables)
        {
            // IF EXISTS is needed because a temp table exists only when its backup step ran and
            // found a source table.
            String sql = "DROP TABLE IF EXISTS '" + tableName + "'";
            db.execSQL(sql);
        }
    }

    /*
    This takes the backed up TEMP_TABLE and insert it into restored table before dropping them
     */
    private static void restoreTempTable(SQLiteDatabase db, String daoName, String tempTable)
    {
        // Any failure is logged and swallowed, so one table that cannot be restored does not stop
        // the remaining calls in restoreTemplatesAndEnvelopes.
        try
        {
            AbstractDao dataAccessObject = getAccessObject(db, daoName);

            if (null == dataAccessObject)
            {
                return;
            }

            String tableName = dataAccessObject.getTablename();
            ArrayList<String> columns = new ArrayList<String>();
            List<String> oldColumns = getColumns(db, tempTable);

            // An empty list means the temp table was never created, since getColumns returns an
            // empty list when its query fails. There is nothing to copy in that case.
            if (!oldColumns.isEmpty())
            {
                //iterate the new table columns in the DAO and build columns list for which we have data
                Property[] daoProperties = dataAccessObject.getProperties();
                // The columns are the intersection of the new DAO properties and the backup, in
                // DAO order. New-only columns get their defaults, and columns dropped from the
                // schema are discarded.
                for (Property prop : daoProperties)
                {
                    String columnName = prop.columnName;
                    if (oldColumns.contains(columnName))
                    {
                        columns.add(columnName);
                    }
                }
                // insert from temp to the new table that is already generated
                String sql = "INSERT INTO " + tableName + " (" + TextUtils.join(",", columns) + ") SELECT " + TextUtils.join(",", columns) + " FROM " + tempTable + ";";
                db.execSQL(sql);
            }
        }
        catch (Exception e)
        {
            AppLog.logErrorThrowable(TAG, "Exception in restoreTempTable " + tempTable + " " + e.getMessage(), e);
        }
    }


    // Restores templates and envelopes from the temp tables, requires oldVersion
    private static void restoreTemplatesAndEnvelopes(SQLiteDatabase db, int oldVersion)
    {
        /*
        If the oldVersion is below offline templates version nothing to restore
         */
        if (oldVersion < SAVE_OFFLINE_TEMPLATES_MIN_VERSION)
        {
            return;
        }

        restoreTempTable(db, ENVELOPE_DAO, ENVELOPE_TEMP_TABLE_NAME);
        restoreTempTable(db, TEMPLATE_DAO, TEMPLATE_TEMP_TABLE_NAME);
        restoreTempTable(db, TEMPLATE_DEFINITION_DAO, TEMPLATE_DEFINITION_TEMP_TABLE_NAME);
        restoreTempTable(db, PAGE_DAO, PAGE_TEMP_TABLE_NAME);
        restoreTempTable(db, RECIPIENT_DAO, RECIPIENT_TEMP_TABLE_NAME);
        restoreTempTable(db, TAB_DAO, TAB_TEMP_TABLE_NAME);
        restoreTempTable(db, LIST_TAB_ITEM_DAO, LIST_TAB_ITEM_TEMP_TABLE_NAME);
        restoreTempTable(db, CUSTOMFIELD_DAO, CUSTOMFIELD_TEMP_TABLE_NAME);
    }

    /*
    same logic as restoreTempTable, for the library documents
     */
    private static void restoreLibraryDocuments(SQLiteDatabase db, int oldVersion)
    {
        // If the oldVersion is too old nothing to restore
        if (oldVersion <= LIBRARY_TEMP_UPGRADE_MIN_VERSION)
        {
            return;
        }

        // Unlike restoreTempTable there is no try/catch here, so a failing INSERT escapes to
        // migrate after the tables have already been dropped.
        DaoConfig libDaoConfig = new DaoConfig(db, DocumentModelDao.class);
        AbstractDao<DocumentModel, Long> libraryDocDao = new DocumentModelDao(libDaoConfig);
        String libTableName = libraryDocDao.getTablename();

        ArrayList<String> columns = new ArrayList<String>();

        // Get list of columns in BOTH old and new table
        List<String> oldColumns = getColumns(db, LIBRARY_TEMP_TABLE_NAME);

        if (!oldColumns.isEmpty())
        {
            //iterate the new table columns in the DAO and build columns list for which we have data
            Property[] daoProperties = libraryDocDao.getProperties();
            for (Property prop : daoProperties)
            {
                String columnName = prop.columnName;
                if (oldColumns.contains(columnName))
                {
                    columns.add(columnName);
                }
            }

            // insert from temp to the new table that is already generated
            String sql = "INSERT INTO " + libTableName + " (" + TextUtils.join(",", columns) + ") SELECT " + TextUtils.join(",", columns) + " FROM " + LIBRARY_TEMP_TABLE_NAME + ";";
            db.execSQL(sql);
        }
    }

    /**
     * Copies the whole document table into document_TEMP, keeping only the columns the new DAO
     * still defines. It returns the row count, or 0 when nothing was stored. Versions 12 and below
     * are skipped, so 13 is the first version that keeps library documents.
     */
    private static long tempStoreLibraryDocuments(SQLiteDatabase db, int oldVersion)
    {
        // If the oldVersion is too old nothing to store
        if (oldVersion <= LIBRARY_TEMP_UPGRADE_MIN_VERSION)
        {
            AppLog.logDebugAt(101, TAG, String.valueOf(oldVersion) + " too old to perform Library migration");
            return 0;
        }

        // Generate temp table for Library Docs
        DaoConfig libDaoConfig = new DaoConfig(db, DocumentModelDao.class);
        AbstractDao<DocumentModel, Long> libraryDocDao = new DocumentModelDao(libDaoConfig);
        String libTableName = libraryDocDao.getTablename();
        ArrayList<String> columns = new ArrayList<String>();

        // if there is no old table, then nothing to store
        List<String> oldColumns = getColumns(db, libTableName);
        if (oldColumns.isEmpty())
        {
            return 0;
        }

        // else, create the TEMP table and insert our data into it (column by column)
        StringBuilder sql = new StringBuilder();
        // No IF NOT EXISTS here: this runs once per migration, and a leftover document_TEMP would
        // make the CREATE throw.
        sql.append("CREATE TEMP TABLE ");
        sql.append(LIBRARY_TEMP_TABLE_NAME);
        sql.append(" (");

        String separator = "";
        // DAO Properties are needed, so we know the column name and types in both the old table and the new table we are building
        Property[] daoProperties = libraryDocDao.getProperties();

        // Column types come from the new DAO's Java types, not from the old table's declared
        // types.
        for (Property property : daoProperties)
        {
            String columnName = property.columnName;
            if (oldColumns.contains(columnName))
            {
                columns.add(columnName);

                //I can finally now build the column definition and type for the TEMP table
                Class<?> columnClass = property.type;
                String columnType;

                // An unmapped property type abandons the backup before the CREATE runs, so no
                // half-built temp table is left behind.
                try
                {
                    columnType = getTypeByClass(columnClass);
                }
                catch (DataProviderException e)
                {
                    return 0;
                }

                sql.append(separator);
                sql.append(columnName);
                sql.append(" ");
                sql.append(columnType);
                if (property.primaryKey)
                {
                    sql.append(" PRIMARY KEY");
                }
                separator = ",";
            }
        }

        sql.append(");");
        db.execSQL(sql.toString());

        sql = new StringBuilder();
        sql.append("INSERT INTO ").append(LIBRARY_TEMP_TABLE_NAME);
        sql.append(" (").append(TextUtils.join(",", columns)).append(") ");
        sql.append("SELECT ").append(TextUtils.join(",", columns)).append(" FROM ");
        sql.append(libTableName).append(";");
        db.execSQL(sql.toString());
        return DatabaseUtils.queryNumEntries(db, LIBRARY_TEMP_TABLE_NAME);
    }

    private static long createAndInsertIntoTempTable(SQLiteDatabase db, String daoName, String tempTableName, String field, String queryIn)
    {
        // The "()" passed here is never read, because filterField is null.
        return createAndInsertIntoTempTable(db, daoName, tempTableName, field, queryIn, null, "()", null);
    }

    private static long createAndInsertIntoTempTable(SQLiteDatabase db, String daoName, String tempTableName, String field, String queryIn, String groupBy)
    {
        return createAndInsertIntoTempTable(db, daoName, tempTableName, field, queryIn, null, "()", groupBy);
    }

    // filterFields - These are status fields, and we filter on the filterField to be not in the list of filterStatuses.
    // Exclusion ins elimating duplicates that we have already inserted through filter field , we do not want them getting inserted again.
    private static long createAndInsertIntoTempTable(SQLiteDatabase db, String daoName, String tempTableName, String field, String queryIn, String filterField, String filterStatuses, String groupBy)
    {
        // Copies the rows of the DAO's table whose field is in queryIn, optionally excluding rows
        // whose filterField is in filterStatuses. It returns the temp table's row count, or 0 when
        // the DAO is unknown, the source table is missing or anything throws.
        try
        {
            AbstractDao daoMaster = getAccessObject(db, daoName);
            if (null == daoMaster)
            {
                return 0;
            }

            String tableName = daoMaster.getTablename();
            ArrayList<String> columns = new ArrayList<String>();

            // if there is no old table, nothing to back up
            List<String> oldColumns = getColumns(db, tableName);
            if (oldColumns.isEmpty())
            {
                return 0;
            }

            // else, create the TEMP table and insert our data into it (column by column)
            StringBuilder sql = new StringBuilder();
            // IF NOT EXISTS is required because envelopes, documents, recipients and custom fields
            // are each filled by two calls into the same temp table. The second call appends to
            // the table the first one created.
            sql.append("CREATE TEMP TABLE IF NOT EXISTS ");
            sql.append(tempTableName);
            sql.append(" (");

            String separator = "";

            // DAO Properties are needed, so we know the column name and types in both the old table and the new table we are building
            Property[] daoProperties = daoMaster.getProperties();

            for (Property property : daoProperties)
            {
                String columnName = property.columnName;
                if (oldColumns.contains(columnName))
                {
                    columns.add(columnName);

                    //I can finally now build the column definition and type for the TEMP table
                    Class<?> columnClass = property.type;
                    String columnType;

                    try
                    {
                        columnType = getTypeByClass(columnClass);
                    }
                    catch (DataProviderException e)
                    {
                        AppLog.logDebug(TAG, "Invalid Type " + columnClass.toString());
                        return 0;
                    }

                    sql.append(separator);
                    sql.append(columnName);
                    sql.append(" ");
                    sql.append(columnType);
                    // Keeping the primary key means a row copied twice fails the INSERT with a
                    // constraint error. SQLite then rolls back that whole statement, and the catch
                    // below returns 0.
                    if (property.primaryKey)
                    {
                        sql.append(" PRIMARY KEY");
                    }
                    separator = ",";
                }
            }

            sql.append(");");
            db.execSQL(sql.toString());

            // A non-null filterField selects the exclusion form, and groupBy is then not used.
            if (filterField == null)
            {
                if (groupBy == null)
                {
                    sql = new StringBuilder();
                    sql.append("INSERT INTO ").append(tempTableName);
                    sql.append(" (").append(TextUtils.join(",", columns)).append(") ");
                    sql.append("SELECT ").append(TextUtils.join(",", columns)).append(" FROM ");
                    sql.append(tableName).append(" WHERE ").append(field);
                    sql.append(" IN ").append(queryIn).append(";");
                    db.execSQL(sql.toString());
                }
                else
                {
                    sql = new StringBuilder();
                    sql.append("INSERT INTO ").append(tempTableName);
                    sql.append(" (").append(TextUtils.join(",", columns)).append(") ");
                    sql.append("SELECT ").append(TextUtils.join(",", columns)).append(" FROM ");
                    sql.append(tableName).append(" WHERE ").append(field);
                    // groupBy is appended verbatim after the WHERE clause, so it must be a
                    // complete clause such as "group by a, b".
                    sql.append(" IN ").append(queryIn).append(" ").append(groupBy).append(";");
                    db.execSQL(sql.toString());
                }
            }
            else
            {
                sql = new StringBuilder();
                sql.append("INSERT INTO ").append(tempTableName);
                sql.append(" (").append(TextUtils.join(",", columns)).append(") ");
                sql.append("SELECT ").append(TextUtils.join(",", columns)).append(" FROM ");
                sql.append(tableName).append(" WHERE ").append(field);
                sql.append(" IN ").append(queryIn).append(" AND ");
                sql.append(filterField).append(" NOT IN ").append(filterStatuses).append(";");

                db.execSQL(sql.toString());

            }
            // The count covers the whole temp table, not just this insert, so a second call for
            // the same table returns the running total. Example: 3 pending-sync envelopes, then 2
            // downloaded ones, give 3 and then 5.
            return DatabaseUtils.queryNumEntries(db, tempTableName);

        }
        catch (Exception e)
        {
            AppLog.logErrorThrowable(TAG, "Exception while creating tempTable and inserting data " + e.getMessage(), e);

        }
        return 0;
    }

    /**
     * Maps the name constants to fresh DAO instances over db. Any other name yields null, which
     * callers treat as nothing to store or restore.
     */
    private static AbstractDao getAccessObject(SQLiteDatabase db, String daoName) throws DaoException
    {
        AbstractDao daoMaster = null;
        DaoConfig daoConfig;
        switch (daoName)
        {
            case ENVELOPE_DAO:
                daoConfig = new DaoConfig(db, EnvelopeModelDao.class);
                daoMaster = new EnvelopeModelDao(daoConfig);
                break;

            case TEMPLATE_DAO:
                daoConfig = new DaoConfig(db, TemplateModelDao.class);
                daoMaster = new TemplateModelDao(daoConfig);
                break;

            case DOCUMENT_DAO:
                daoConfig = new DaoConfig(db, DocumentModelDao.class);
                daoMaster = new DocumentModelDao(daoConfig);
                break;

            case PAGE_DAO:
                daoConfig = new DaoConfig(db, PageModelDao.class);
                daoMaster = new PageModelDao(daoConfig);
                break;

            case RECIPIENT_DAO:
                daoConfig = new DaoConfig(db, RecipientModelDao.class);
                daoMaster = new RecipientModelDao(daoConfig);
                break;
            case TAB_DAO:
                daoConfig = new DaoConfig(db, TabModelDao.class);
                daoMaster = new TabModelDao(daoConfig);
                break;
            case LIST_TAB_ITEM_DAO:
                daoConfig = new DaoConfig(db, ListTabItemModelDao.class);
                daoMaster = new ListTabItemModelDao(daoConfig);
                break;
            case TEMPLATE_DEFINITION_DAO:
                daoConfig = new DaoConfig(db, TemplateDefinitionModelDao.class);
                daoMaster = new TemplateDefinitionModelDao(daoConfig);
                break;

            case CUSTOMFIELD_DAO:
                daoConfig = new DaoConfig(db, CustomFieldModelDao.class);
                daoMaster = new CustomFieldModelDao(daoConfig);
                break;

            default:
                break;
        }
        return daoMaster;
    }


    /**
     * Walk the database and identify all the envelopes that are downloaded or are Pending Sync,  Also get all the records associated
     * with the templates and the envelopes and store them in temporary tables, this includes doccuments, pages , recipeients, tabs, listtabItems
     * and customfields.
     *
     * @param db
     * @param oldVersion
     */
    private static long tempStoreTemplatesAndEnvelopes(SQLiteDatabase db, int oldVersion)
    {

        // If the oldVersion is too old nothing to store
        if (oldVersion < SAVE_OFFLINE_TEMPLATES_MIN_VERSION)
        {
            AppLog.logDebugAt(101, TAG, String.valueOf(oldVersion) + " too old to perform Download Template migration");
            return 0;
        }

        /***************** Get all the templates downloaded ****************************/

        // If the oldVersion is less than OFFLINE_DROP_DOWN_LIST_SUPPORTED_VERSION, use filtered status lists as the drop down list migration will happen afterwards.
        // But once we are at version OFFLINE_DROP_DOWN_LIST_SUPPORTED_VERSION, we can migrate all the status templates, as there wont be any drop down list migration.
        List<Integer> templateStatusList;
        if (oldVersion < OFFLINE_DROP_DOWN_LIST_SUPPORTED_VERSION)
        {
            templateStatusList = TemplateStatusUtils.getFilteredStatusCodes();
        }
        else
        {
            templateStatusList = TemplateStatusUtils.getStatusCodes();
        }
        long numTemplates = createAndInsertIntoTempTable(db, TEMPLATE_DAO, TEMPLATE_TEMP_TABLE_NAME, TemplateModelDao.Properties.DownloadStatus.columnName, getJoinedItems(templateStatusList));

        /***************************** get all the Envelopes Pending Sync Only*****************
         *
         */
        List<Integer> syncStatusList = DSSyncWorker.getPendingSyncStatusList();
        long numEnvolopePendingSync = createAndInsertIntoTempTable(db, ENVELOPE_DAO, ENVELOPE_TEMP_TABLE_NAME, EnvelopeModelDao.Properties.SyncStatus.columnName, getJoinedItems(syncStatusList));

        /************************************* get all the envelopes downloaded ****************************************/

        // Envelopes already stored as Pending Sync are excluded here
        List<Integer> retryableStatus = EnvelopeDownloadWorker.getRetryableStatusCodes();
        // Passing the pending-sync statuses as the exclusion keeps rows copied by the previous
        // call out of this insert. A second copy would hit the primary key and abort the whole
        // statement.
        long numEnvelopesDownloaded = createAndInsertIntoTempTable(db, ENVELOPE_DAO, ENVELOPE_TEMP_TABLE_NAME, EnvelopeModelDao.Properties.DownloadStatus.columnName, getJoinedItems(retryableStatus), EnvelopeModelDao.Properties.SyncStatus.columnName, getJoinedItems(syncStatusList), null);

        // With none of the three sets holding rows there are no ids to follow, so the dependent
        // tables are not backed up and migrate skips the restore.
        if ((numTemplates == 0) && (numEnvolopePendingSync == 0) && (numEnvelopesDownloaded == 0))
        {
            AppLog.logDebug(TAG, "Templates and Envelopes downloaded are none and Envelopes with Pending Sync are empty");
            return 0;
        }

        /*********************************Get all the TemplateDefinitions Associated ************************/

        List<String> templateIdList = getAllIds(db, TEMPLATE_TEMP_TABLE_NAME, TemplateModelDao.Properties.TemplateId.columnName);
        // Template definitions are matched on the text TemplateId, hence the quoted list. This
        // relies on the definition table having a column with the same name as the template
        // table's.
        createAndInsertIntoTempTable(db, TEMPLATE_DEFINITION_DAO, TEMPLATE_DEFINITION_TEMP_TABLE_NAME, TemplateModelDao.Properties.TemplateId.columnName, getJoinedString(templateIdList));

        /************************Backup all the Documents associated with templates and envelopes ************************************/

        // Get the primaryKeys list of offline downloaded templates and envelopes
        List<String> templatePrimaryKeys = getAllIds(db, TEMPLATE_TEMP_TABLE_NAME, TemplateModelDao.Properties.Id.columnName);
        // Order matters from here on. Each step selects by ids read back from a temp table filled
        // earlier: documents need templates and envelopes, pages need documents, tabs need
        // recipients, and list items need tabs.
        List<String> envelopeIdKeys = getAllIds(db, ENVELOPE_TEMP_TABLE_NAME, EnvelopeModelDao.Properties.Id.columnName);

        // make them directly query able types
        String templateIds = getJoinedItems(templatePrimaryKeys);
        // Primary keys are numeric and go in unquoted. Example: ids 4 and 9 give (4, 9).
        String envelopeIds = getJoinedItems(envelopeIdKeys);

        // save, if there are any documents associated with template or envelopes
        createAndInsertIntoTempTable(db, DOCUMENT_DAO, DOCUMENT_TEMP_TABLE_NAME, DocumentModelDao.Properties.Template.columnName, templateIds);
        createAndInsertIntoTempTable(db, DOCUMENT_DAO, DOCUMENT_TEMP_TABLE_NAME, DocumentModelDao.Properties.Envelope.columnName, envelopeIds);

        //get all the ids of the stored documents and temp store pages
        List<String> docIds = getAllIds(db, DOCUMENT_TEMP_TABLE_NAME, DocumentModelDao.Properties.Id.columnName);
        String docIdQueryIn = getJoinedItems(docIds);
        createAndInsertIntoTempTable(db, PAGE_DAO, PAGE_TEMP_TABLE_NAME, PageModelDao.Properties.Document.columnName, docIdQueryIn);

        /******************************************* Backup Recipients associated with Templates and Envelopes *******************************/

        // Since there are two categories of Recipients, we need to get Templates Recipients and Envelopes Recipients
        String recipientCategorizedField = RecipientModelDao.Properties.Template.columnName;
        // Grouping by recipient id and owner collapses duplicate recipient rows to one per pair.
        // SQLite takes the other columns from one row of each group.
        String categorizedGroupBy = "group by " + RecipientModelDao.Properties.RecipientId.columnName + ", " + recipientCategorizedField;
        createAndInsertIntoTempTable(db, RECIPIENT_DAO, RECIPIENT_TEMP_TABLE_NAME, recipientCategorizedField, templateIds, categorizedGroupBy);

        recipientCategorizedField = RecipientModelDao.Properties.Envelope.columnName;
        categorizedGroupBy = "group by " + RecipientModelDao.Properties.RecipientId.columnName + ", " + recipientCategorizedField;
        createAndInsertIntoTempTable(db, RECIPIENT_DAO, RECIPIENT_TEMP_TABLE_NAME, recipientCategorizedField, envelopeIds, categorizedGroupBy);


        /******************************* Backup Tabs get all the recipientIds of Templates and Envelopes and then get all the tabs************************/
        List<String> recipientQuery = getAllIds(db, RECIPIENT_TEMP_TABLE_NAME, RecipientModelDao.Properties.Id.columnName);
        String recipentQueryIn = getJoinedItems(recipientQuery);
        // Tabs are matched on the recipient row Id read above, not on RecipientId.
        createAndInsertIntoTempTable(db, TAB_DAO, TAB_TEMP_TABLE_NAME, TabModelDao.Properties.Recipient.columnName, recipentQueryIn);

        /******************************backup list tab items associated with tabs */
        List<String> tabQuery = getAllIds(db, TAB_TEMP_TABLE_NAME, TabModelDao.Properties.TabId.columnName);
        String tabQueryIn = getJoinedString(tabQuery);
        // TabId is text, so the ids go through getJoinedString to be quoted.
        createAndInsertIntoTempTable(db, LIST_TAB_ITEM_DAO, LIST_TAB_ITEM_TEMP_TABLE_NAME, ListTabItemModelDao.Properties.TabId.columnName, tabQueryIn);

        /****************************** Backup CustomFields for Envelope and templates*************************************************************/

        // Since there are two categories of custom Fields , we need to get Templates customFields and Envelopes customFields
        String customCategorizedField = CustomFieldModelDao.Properties.Template.columnName;
        categorizedGroupBy = "group by " + CustomFieldModelDao.Properties.Id.columnName + ", " + customCategorizedField;
        createAndInsertIntoTempTable(db, CUSTOMFIELD_DAO, CUSTOMFIELD_TEMP_TABLE_NAME, customCategorizedField, templateIds, categorizedGroupBy);

        customCategorizedField = CustomFieldModelDao.Properties.Envelope.columnName;
        categorizedGroupBy = "group by " + CustomFieldModelDao.Properties.Id.columnName + ", " + customCategorizedField;
        createAndInsertIntoTempTable(db, CUSTOMFIELD_DAO, CUSTOMFIELD_TEMP_TABLE_NAME, customCategorizedField, envelopeIds, categorizedGroupBy);

        // Only the greater-than-zero test in migrate reads this sum. Because counts are per temp
        // table, numEnvelopesDownloaded already includes the pending-sync rows.
        return numTemplates + numEnvolopePendingSync + numEnvelopesDownloaded;
    }

    private static List<String> getAllIds(SQLiteDatabase db, String tableName, String columnHeader)
    {
        // rawQuery sits outside the try, so a missing table throws to the caller. Read errors
        // after that are logged, and the ids gathered so far are returned. NULL column values come
        // back as null entries.
        String sql = "SELECT " + columnHeader + " FROM " + tableName;
        List<String> array = new ArrayList<String>();
        Cursor cursor = db.rawQuery(sql, null);
        try
        {
            while (cursor.moveToNext())
            {
                String id = cursor.getString(cursor.getColumnIndex(columnHeader));
                array.add(id);
            }
        }
        catch (java.lang.Exception e)
        {
            AppLog.logErrorThrowable(TAG, "Exception while retrieving template ids", e);
        }
        finally
        {
            cursor.close();
        }
        return array;
    }

    private static List<String> getColumns(SQLiteDatabase d, String tableName)
    {
        List<String> ar = new ArrayList<String>();
        Cursor c = null;
        try
        {
            //hacky but it works
            String sql = "SELECT * FROM " + tableName + " limit 1";
            // LIMIT 1 is enough because the column names come from the statement, so an existing
            // but empty table still returns its columns. A missing table throws, is logged, and
            // yields an empty list, which callers read as no table.
            c = d.rawQuery(sql, null);
            if (c != null)
            {
                ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
            }
        }
        catch (Exception e)
        {
            AppLog.logErrorThrowable(TAG, "Failed to get columns for table: " + tableName, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return ar;
    }

    private static String getJoinedItems(List items)
    {
        // Builds a SQL IN list. Example: [3, 7] gives (3, 7). An empty list gives (), which SQLite
        // accepts and which matches no row.
        return "(" + TextUtils.join(", ", items) + ")";
    }

    private static String getJoinedString(List<String> items)
    {
        // Works like getJoinedItems but wraps each id in double quotes for text columns. Example:
        // [a1, b2] gives ("a1", "b2").
        StringBuilder builder = new StringBuilder();
        String parentEnvelopeQueryIn = "(";
        builder.append(parentEnvelopeQueryIn);
        String separator = "";
        for (String id : items)
        {
            builder.append(separator);
            builder.append("\"");
            builder.append(id);
            builder.append("\"");
            separator = ", ";

        }
        parentEnvelopeQueryIn = ")";
        builder.append(parentEnvelopeQueryIn);
        AppLog.logDebug(TAG, "Template Definition ids " + builder.toString());
        return builder.toString();
    }

    private static String getTypeByClass(Class<?> cls) throws DataProviderException
    {
        // Maps the DAO's Java property types to SQLite column types for the temp tables. Date and
        // primitive boolean become INTEGER. Boxed Boolean gets BOOLEAN, which SQLite stores with
        // NUMERIC affinity. Any other class, including primitive int or double, throws, and the
        // caller then abandons that backup.
        if (cls.equals(String.class))
        {
            return "TEXT";
        }
        else if (cls.equals(Long.class) || cls.equals(Integer.class) || cls.equals(long.class) || cls.equals(Date.class) || cls.equals(boolean.class))
        {
            return "INTEGER";
        }
        else if (cls.equals(Boolean.class))
        {
            return "BOOLEAN";
        }
        else if (cls.equals(byte[].class))
        {
            return "BLOB";
        }
        else if (cls.equals(Double.class))
        {
            return "REAL";
        }
        else
        {

            throw new DataProviderException("Invalid column type");
        }
    }

}
