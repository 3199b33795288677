/*
 * Stores a Folder business object as a greenDAO entity and hands back a Folder view of that
 * entity. The folder is found by a string key, which is either its UUID or the name of its
 * Folder.SearchType. createAndInsert inserts or updates the row and then stores the folder's
 * envelopes, each linked to the folder by an EnvelopeFolderJoin row. getFolder wraps the entity in
 * a cached DBFolder: its setters change only the entity's fields, while its item methods change
 * the join rows in the database and the entity's cached join list together. Loading relations and
 * the active-record calls need a DaoSession attached through __setDaoSession, and throw
 * DaoException without one.
 */
package com.dalvoza.db;

import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.dataaccess.DataProviderException;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Database entity backing a {@link com.dalvoza.bizobj.Folder}.
 */
public class FolderModel implements Parcelable
{
    /**
     * Log tag for AppLog calls in this class and in DBFolder, which reads it through getTag().
     */
    private final static String TAG = "FolderModel";

    /**
     * Row key. It is null until the row is inserted, and createAndInsert uses that to choose
     * between update and insertOrReplace.
     */
    private Long id;

    /**
     * Lookup key used by lookup(). That query calls unique(), which greenDAO fails on if two rows
     * share a key, so each folder is expected to have only one row.
     */
    private String folderId;

    private String name;

    private String ownerEmail;

    private String ownerUserName;

    /**
     * Enum stored as an integer by EnumDaoHelper.setEnum and turned back into a Folder.Type by
     * DBFolder.getType.
     */
    private Integer type;

    /**
     * Nullable column. DBFolder.getRemoteEnvelopeCount unboxes it to int, so it must be set before
     * that is called.
     */
    private Integer remoteEnvelopeCount;

    /**
     * Row key of the parent folder. setParent keeps it in step with the parent field.
     */
    private Long parentId;

    /**
     * Cached parent entity. It is valid only while parent__resolvedKey equals parentId.
     */
    private FolderModel parent;

    /**
     * Child folders, loaded on first use. Null means not loaded yet.
     */
    private List<FolderModel> subfolders;

    /**
     * Cached join rows for this folder. DBFolder edits this list alongside the database, so the
     * cache matches the database without running the query again.
     */
    private List<EnvelopeFolderJoin> items;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FolderModelDao myDao;

    /**
     * The parentId value that parent was loaded for. getParent loads again when parentId no longer
     * matches it.
     */
    private Long parent__resolvedKey;

    // See: getFolder()
    private Folder m_Folder;

    /**
     * Creates a detached entity with every field null. It is used for new rows and for parcels
     * that carry only the fields.
     */
    public FolderModel()
    {

    }

    /**
     * Sets every column field. Relations stay unloaded and no session is attached.
     */
    public FolderModel(Long id, String folderId,
            String name, String ownerEmail, String ownerUserName, Integer type,
            Integer remoteEnvelopeCount, Long parentId) {
        this.id = id;
        this.folderId = folderId;
        this.name = name;
        this.ownerEmail = ownerEmail;
        this.ownerUserName = ownerUserName;
        this.type = type;
        this.remoteEnvelopeCount = remoteEnvelopeCount;
        this.parentId = parentId;
    }

    /**
     * Builds the key from the folder's UUID first and its SearchType only when there is no UUID,
     * so a folder with both gets the UUID string. The method throws IllegalArgumentException when
     * the folder has neither. startPosition is the first index in folder.getItems() whose
     * envelopes are stored.
     */
    public static FolderModel createAndInsert(Folder folder, DaoSession session, int startPosition)
    {
        String folderId;
        if (folder.getID() != null)
        {
            folderId = folder.getID().toString();
        }
        else if (folder.getSearchType() != null)
        {
            folderId = folder.getSearchType().name();
        }
        else
        {
            throw new IllegalArgumentException("Must have either an ID or a SearchType set.");
        }

        // Only proceed while the database is open
        if (session != null && session.getFolderModelDao() != null
                && session.getFolderModelDao().getDatabase() != null
                && session.getFolderModelDao().getDatabase().isOpen())
        {
            // model is reassigned below, so the anonymous thread cannot capture it. fmHandle is
            // its final copy, and the other handles give the thread fixed values as well.
            final Folder fHandle = folder;
            final DaoSession dHandle = session;
            final int pHandle = startPosition;
            final FolderModel fmHandle;

            // Reusing the row that has the same key makes repeated calls update one folder instead
            // of adding duplicates.
            FolderModel model = lookup(folderId, session);
            if (model == null)
            {
                model = new FolderModel();
            }

            // This has no effect on a row found by lookup, but a new entity needs its key here.
            model.setFolderId(folderId);
            model.setName(folder.getName());
            model.setOwnerEmail(folder.getOwnerEmail());
            model.setOwnerUserName(folder.getOwnerUserName());
            model.setRemoteEnvelopeCount(folder.getRemoteEnvelopeCount());
            model.setType(EnumDaoHelper.setEnum(folder.getType()));

            // A found row already has an id and is updated. A new entity is inserted, and greenDAO
            // then fills in its id, which the join rows below need.
            if(model.getId() != null)
            {
                session.update(model);
            }
            else
            {
                session.insertOrReplace(model);
            }

            fmHandle = model;

            // Recents are added right away, other folders on a background thread
            if(folder.getSearchType() == Folder.SearchType.RECENTS)
            {
                // Runs on the calling thread, so the RECENTS joins exist before resetItems below
                // makes the next getItems query the database again.
                addEnvelopesToModel(fHandle, fmHandle, dHandle, pHandle);
            }

            else
            {
                // The method returns without waiting for this thread, so envelopes and joins may
                // still be written after the caller already has the model.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        addEnvelopesAsync(fHandle, fmHandle, dHandle, pHandle);
                    }
                }.start();

            }

            // Drops any cached relation lists, so the next getItems or getSubfolders reads what is
            // currently in the database.
            model.resetItems();
            model.resetSubfolders();

            return model;
        }

        // When the database is closed, the caller gets an unsaved entity with a null id and no
        // session. Calling getItems on it throws DaoException.
        return new FolderModel();
    }

    /*
    Helper for createAndInsert: stores the folder's envelopes from position pHandle on and joins them to the model
     */
    private static void addEnvelopesToModel(Folder folder, FolderModel fmHandle, DaoSession dHandle, int pHandle) {
        // Create EnvelopeModel for each envelope in the folder.
        List<? extends Envelope> envelopes = folder.getItems();
        // For example, with 5 envelopes and pHandle 2, the envelopes at indexes 2, 3 and 4 are
        // copied. When pHandle is at least the size, nothing is stored.
        int size = envelopes.size();

        if (size > pHandle) {
            // The loop below works on this copy, not on the folder's own list.
            List<Envelope> envelopesToInsert = new ArrayList<Envelope>(); // copy of the entries to insert
            for (int i = pHandle; i < size; i++) {
                // Checks the size again in case the folder's list shrinks while it is being
                // copied.
                if (i < envelopes.size())
                    envelopesToInsert.add(envelopes.get(i));
            }


            for (Envelope entry : envelopesToInsert) {
                // Envelopes whose sync status is 1, 3 or 4 are neither stored nor joined.
                int syncState = EnvelopeUtils2.syncStatusOf(entry);
                // skip envelopes in sync states 1, 3 and 4
                if (syncState != 1
                        && syncState != 3
                        && syncState != 4)
                    try {
                        // An envelope without an ID gets no row and no join.
                        if (entry.getID() != null) {
                            EnvelopeModel kid = EnvelopeModel.createAndInsert(entry, dHandle);
                            // A join is added only once the envelope model has a row id, since the
                            // join refers to that id.
                            if (kid.getId() != null) {
                                EnvelopeFolderJoin join = new EnvelopeFolderJoin();
                                join.setEnvelope(kid);
                                join.setFolder(fmHandle);
                                dHandle.insertOrReplace(join);
                            }
                        }
                    } catch (Exception ex) {
                        // A failure stops only the current envelope. It is logged, and the loop
                        // moves on to the next one.
                        AppLog.logErrorThrowable(TAG, "error adding envelope into EnvelopeModel", ex);
                    }
            }
        }
    }

    /**
     * Builds the key the same way createAndInsert does, so the same folder is found. The envelopes
     * are removed through the stored folder's DBFolder.removeItems, which deletes join rows only.
     * When the database is closed or the folder is not found, the method only logs the problem and
     * throws nothing.
     */
    public static void deleteItems(Folder folder, List<? extends Envelope> items, DaoSession session)
    {
        String folderId;
        if (folder.getID() != null)
        {
            folderId = folder.getID().toString();
        }
        else if (folder.getSearchType() != null)
        {
            folderId = folder.getSearchType().name();
        }
        else
        {
            throw new IllegalArgumentException("Must have either an ID or a SearchType set.");
        }

        if (session != null && session.getFolderModelDao() != null
                && session.getFolderModelDao().getDatabase() != null
                && session.getFolderModelDao().getDatabase().isOpen())
        {
            FolderModel model = lookup(folderId, session);
            if(items != null && model != null && model.getFolder() != null && model.getFolder().getItems() != null)
                model.getFolder().removeItems(items);
            else
                AppLog.logError(TAG, "deleteItems: error deleting, as there was an issue with the folder or passed in items");
        }
        else
        {
            AppLog.logError(TAG, "deleteItems: error deleting items, as there was an issue with DaoSession");
        }
    }

    /*
        Helper for createAndInsert: runs addEnvelopesToModel from the background thread.
     */
    static void addEnvelopesAsync(Folder folder, FolderModel fmHandle, DaoSession dHandle, int pHandle)
    {
        addEnvelopesToModel(folder, fmHandle, dHandle, pHandle);
    }

    // Package-private accessors used by the parcel creator and DBFolder
    static DaoSession sessionOf(FolderModel model) {
        // Returns null while the entity is detached. DBFolder gets every DAO it uses through this.
        return model.daoSession;
    }

    /**
     * This setter and the others below write fields directly. CREATOR uses them to fill in an
     * entity read from a parcel.
     */
    static void setFolderId3(FolderModel model, String value) {
        model.folderId = value;
    }

    static void setName3(FolderModel model, String value) {
        model.name = value;
    }

    static void setOwnerEmail2(FolderModel model, String value) {
        model.ownerEmail = value;
    }

    static void setOwnerUserName2(FolderModel model, String value) {
        model.ownerUserName = value;
    }

    static void setRemoteEnvelopeCount2(FolderModel model, Integer value) {
        model.remoteEnvelopeCount = value;
    }

    static void setType2(FolderModel model, Integer value) {
        model.type = value;
    }

    static void setParentId2(FolderModel model, Long value) {
        model.parentId = value;
    }

    static String getTag() {
        return TAG;
    }


    /**
     * Returns null when no row has this key. The session must not be null, because its DAO is used
     * right away.
     */
    public static FolderModel lookup(String folderId, DaoSession session)
    {
        return session.getFolderModelDao().queryBuilder()
                .where(FolderModelDao.Properties.FolderId.eq(folderId)).unique();
    }

    /**
     * Read-only view that turns each entity into its cached DBFolder through getFolder. It reads
     * through to the list it was given, so later changes to that list show up here. AbstractList
     * rejects add and set.
     */
    public static class WrapperList extends AbstractList<Folder>
    {
        private List<FolderModel> m_Models;
        public WrapperList(List<FolderModel> models){
            m_Models = models;
        }
        @Override
        public Folder get(int location) {
            return m_Models.get(location).getFolder();
        }
        @Override
        public int size() {
            return m_Models.size();
        }
    }

    /**
     * Folder view backed by a FolderModel.
     */
    static class DBFolder extends Folder implements Parcelable
    {
        /**
         * Reads the FolderModel that writeToParcel below wrote and returns that model's DBFolder.
         * The cast holds because getFolder only ever creates DBFolder instances.
         */
        public static final Creator<DBFolder> CREATOR = new Creator<DBFolder>() {
            @Override
            public DBFolder createFromParcel(Parcel source) {
                return (DBFolder)((FolderModel)source.readParcelable(getClass().getClassLoader())).getFolder();
            }

            @Override
            public DBFolder[] newArray(int size) {
                return new DBFolder[size];
            }
        };

        /**
         * All folder state lives in this entity. DBFolder keeps nothing of its own except the item
         * view below.
         */
        private final FolderModel mModel;

        private EnvelopeModelWrapperList m_Items;

        public DBFolder(FolderModel model){
            mModel = model;
        }

        static FolderModel modelOf(DBFolder folder) {
            return folder.mModel;
        }

        /**
         * Adds joins and never removes any. It fetches every stored envelope model for the given
         * IDs in one IN query, then updates or creates each model and joins the envelopes that are
         * not yet in this folder. Envelopes without an ID are skipped.
         */
        @Override
        public void addOrUpdateItems(Collection<? extends Envelope> value)
        {
            List<EnvelopeFolderJoin> joins = mModel.getItems();
            AbstractDao<EnvelopeFolderJoin, Long> joinDao =
                    sessionOf(mModel).getEnvelopeFolderJoinDao();

            AbstractDao<EnvelopeModel, Long> envelopeDao =
                    sessionOf(mModel).getEnvelopeModelDao();

            List<UUID> ids = new ArrayList<UUID>();
            for (Envelope entry : value)
                if (entry.getID() != null)
                    ids.add(entry.getID());

            // Keyed by the string form of the envelope ID, because the match below uses
            // envelope.getID().toString().
            Map<String, EnvelopeModel> models = new HashMap<String, EnvelopeModel>();
            List<EnvelopeModel> storedModels = envelopeDao.queryBuilder()
                    .where(EnvelopeModelDao.Properties.EnvelopeId.in(ids))
                    .list();
            for (EnvelopeModel model : storedModels)
                models.put(model.getEnvelopeId(), model);

            // Maps each envelope row id, cast to int, to its join row, so that envelopes already
            // in this folder are found without a query.
            SparseArray<EnvelopeFolderJoin> lookup = new SparseArray<EnvelopeFolderJoin>();
            for (EnvelopeFolderJoin join : joins)
                lookup.put((int)join.getEnvelopeId(), join);

            for (Envelope envelope : value)
            {
                if (envelope.getID() == null)
                    continue;

                EnvelopeModel model = models.get(envelope.getID().toString());;
                if (model == null)
                    model = new EnvelopeModel();

                // After this call, a null id means the envelope model has no row, so no join can
                // point to it.
                model.setEnvelope(envelope, sessionOf(mModel));

                if (model.getId() == null)
                    continue;

                // The envelope is already in this folder, so no second join is added.
                EnvelopeFolderJoin join = lookup.get((int)model.getId().longValue());
                if (join != null)
                    continue;

                join = new EnvelopeFolderJoin();
                join.setFolder(mModel);
                join.setEnvelope(model);
                // The join is written to the database and appended to the cached list, so getItems
                // shows it straight away.
                joinDao.insertOrReplace(join);
                joins.add(join);
            }
        }

        @Override
        public UUID getID() {
            // Returns null for a search folder, whose folderId is a SearchType
            // name rather than a UUID.
            try {
                return UUID.fromString(mModel.getFolderId());
            }
            catch (IllegalArgumentException ex) {
                return null;
            }
        }

        @Override
        public String getName() {
            return mModel.getName();
        }

        @Override
        public String getOwnerEmail() {
            return mModel.getOwnerEmail();
        }

        @Override
        public String getOwnerUserName() {
            return mModel.getOwnerUserName();
        }

        @Override
        public Folder getParent() {
            throw new UnsupportedOperationException("Not yet implemented.");
        }

        @Override
        public int getRemoteEnvelopeCount() {
            // Unboxes the stored Integer.
            return mModel.getRemoteEnvelopeCount();
        }

        /**
         * There is no column for this value, so null is always returned.
         */
        @Override
        public SearchOrderBy getSearchOrderBy() {
            return null;
        }

        @Override
        public SearchType getSearchType() {
            try {
                // A UUID key is not a SearchType name, so valueOf throws and the method returns
                // null.
                return Enum.valueOf(SearchType.class, mModel.getFolderId());
            }
            catch (IllegalArgumentException ex) {
                return null;
            }
        }

        @Override
        public List<Folder> getSubfolders() {
            throw new UnsupportedOperationException("Not yet implemented.");
        }

        @Override
        public Type getType() {
            // Turns the stored integer back into the enum through EnumDaoHelper.
            return EnumDaoHelper.<Type>getEnum(Type.class, mModel.getType());
        }

        @Override
        public Uri getUri() {
            return null;
        }

        @Override
        public void removeAllItems() {
            // Deletes this folder's join rows, then drops the cached joins.
            sessionOf(mModel).getEnvelopeFolderJoinDao().deleteInTx(mModel.getItems());
            // Deleting the joins leaves the cached list stale, so it is dropped and the next
            // getItems finds it empty. Envelope rows are kept.
            mModel.resetItems();
        }

        @Override
        public void removeItems(Collection<? extends Envelope> value) {
            // Null envelopes and envelopes without an ID are left out before the UUID overload
            // runs.
            List<UUID> ids = new ArrayList<UUID>();
            for (Envelope entry : value) {
                if (entry != null && entry.getID() != null)
                    ids.add(entry.getID());
            }

            removeItems(ids);
        }

        /**
         * Replaces the envelope with the given ID by another one,
         * keeping its position in this folder where it was found.
         */
        @Override
        public void replaceItem(Envelope replacementItem, UUID theItemIDToReplace)
        {
            // If either argument is null, nothing changes.
            if (replacementItem == null || theItemIDToReplace == null)
                return;

            List<EnvelopeFolderJoin> joins = mModel.getItems();
            AbstractDao<EnvelopeFolderJoin, Long> joinDao = sessionOf(mModel).getEnvelopeFolderJoinDao();
            AbstractDao<EnvelopeModel, Long> envelopeDao = sessionOf(mModel).getEnvelopeModelDao();

            // The old envelope is found by its ID. If it has no row, no join is removed and the
            // replacement is appended at the end.
            EnvelopeModel oldModel = envelopeDao.queryBuilder().
                    where(EnvelopeModelDao.Properties.EnvelopeId.eq(theItemIDToReplace)).
                        unique();

            EnvelopeModel model = envelopeDao.queryBuilder()
                    .where(EnvelopeModelDao.Properties.EnvelopeId.eq(replacementItem.getID()))
                    .unique();

            // A replacement that has no stored model yet gets a new entity, which setEnvelope
            // fills in below.
            if (model == null)
                model = new EnvelopeModel();

            // Built before the old join is removed, which is why that join is also removed from
            // this index below.
            SparseArray<EnvelopeFolderJoin> lookup = new SparseArray<EnvelopeFolderJoin>();
            for (EnvelopeFolderJoin join : joins)
                lookup.put((int)join.getEnvelopeId(), join);

            // -1 means the old join was not found in the cache, so the new join is appended at the
            // end.
            int previousLocationToInsert = -1;

            // Remove the old item's join and remember where it was
            if (oldModel != null)
            {
                // The query is limited to this folder, so joins of the same envelope in other
                // folders are left alone.
                EnvelopeFolderJoin join = joinDao.queryBuilder()
                        .where(EnvelopeFolderJoinDao.Properties.EnvelopeId.eq(oldModel.getId()),
                           EnvelopeFolderJoinDao.Properties.FolderId.eq(mModel.getId()))
                        .unique();

                if (join != null) {
                    joinDao.delete(join);
                    lookup.remove((int)join.getEnvelopeId());

                    // The index is read before the remove, so inserting at it restores the
                    // position. For example, replacing B in [A, B, C] with X gives [A, X, C].
                    previousLocationToInsert = joins.indexOf(join);

                    joins.remove(join);
                }
            }

            model.setEnvelope(replacementItem, sessionOf(mModel), true);

            // Add a join for the replacement unless it is already in this folder
            EnvelopeFolderJoin join = lookup.get((int)model.getId().longValue());
            // If the replacement is already in this folder, no join is added and it stays where it
            // was. The old join is still gone, so the folder has one item fewer.
            if (join == null) {
                join = new EnvelopeFolderJoin();
                join.setFolder(mModel);
                join.setEnvelope(model);
                joinDao.insertOrReplace(join);

                if (previousLocationToInsert != -1) {
                    joins.add(previousLocationToInsert, join);
                } else {
                    joins.add(join);
                }
            }
        }

        @Override
        public void safeSetItems(List<? extends Envelope> objects) {
            // Only adds or updates joins, so unlike setItems it keeps envelopes that are not in
            // objects.
            addOrUpdateItems(objects);
        }

        @Override
        public void setID(UUID value) {
            // This and the other field setters change only the entity in memory. The row changes
            // only when the entity is written, for example through update().
            mModel.setFolderId(value.toString());
        }

        @Override
        public void setItems(List<? extends Envelope> value)
        {
            // Replaces the folder's whole content. Every existing join is deleted one row at a
            // time, and then a model and a join are created for each new envelope.
            List<EnvelopeFolderJoin> joins = mModel.getItems();
            AbstractDao<EnvelopeFolderJoin, Long> joinDao =
                    sessionOf(mModel).getEnvelopeFolderJoinDao();

            // Remove old joins
            for (EnvelopeFolderJoin join : joins) {
                joinDao.delete(join);
            }

            // The list is cleared after the loop because removing items while iterating over it
            // would throw ConcurrentModificationException.
            joins.clear();

            for (Envelope envelope : value)
            {
                // skip envelopes in sync states 1, 3 and 4
                int syncStatus = EnvelopeUtils2.syncStatusOf(envelope);
                // These are the same sync states that addEnvelopesToModel skips.
                if (syncStatus == 1
                    || syncStatus == 3
                    || syncStatus == 4)
                {
                    continue;
                }

                EnvelopeModel model =
                        EnvelopeModel.createAndInsert(envelope, sessionOf(mModel));

                // Now create a join between the folder
                // and the envelope
                EnvelopeFolderJoin join = new EnvelopeFolderJoin();
                join.setEnvelope(model);
                join.setFolder(mModel);
                // Each join is written to the database and appended to the cached list, which was
                // emptied above.
                joinDao.insert(join);
                joins.add(join);
            }
        }

        @Override
        public void setName(String value) {
            mModel.setName(value);
        }

        @Override
        public void setOwnerEmail(String value) {
            mModel.setOwnerEmail(value);
        }

        @Override
        public void setOwnerUserName(String value) {
            mModel.setOwnerUserName(value);
        }

        @Override
        public void setParent(Folder value) {
            throw new UnsupportedOperationException("Not yet implemented.");
        }

        @Override
        public void setRemoteEnvelopeCount(int value) {
            // The int is boxed into the Integer column.
            mModel.setRemoteEnvelopeCount(value);
        }

        // Since we don't have a column for this in the database
        // I am just throwing away this data
        @Override
        public void setSearchOrderBy(SearchOrderBy value) {

        }

        @Override
        public void setSearchType(SearchType value) {
            // The UUID and the SearchType share the one key column, so this overwrites any ID.
            // getID then returns null and getSearchType returns this value.
            mModel.setFolderId(value.name());
        }

        @Override
        public void setSubfolders(List<Folder> value) {
            throw new UnsupportedOperationException("Not yet implemented.");
        }

        @Override
        public void setType(Type value) {
            // Stored as an integer through EnvelopeHelper's counterpart EnumDaoHelper.setEnum,
            // matching how getType reads it.
            mModel.setType(EnumDaoHelper.setEnum(value));
        }

        @Override
        public void setUri(Uri uri) {
            // Throw it away as just like setSearchOrderBy() above
        }

        /**
         * Sets the status on the stored envelope model and adds a join if this folder does not
         * have one yet. A null ID does nothing, and an envelope with no stored model is only
         * logged.
         */
        @Override
        public void updateEnvelopeSyncState(UUID id, int syncStatus)
        {
            if (id == null)
                return;

            List<EnvelopeFolderJoin> joins = mModel.getItems();
            AbstractDao<EnvelopeFolderJoin, Long> joinDao =
                    sessionOf(mModel).getEnvelopeFolderJoinDao();

            EnvelopeModel model = EnvelopeModel.lookup(id, sessionOf(mModel));
            if (model != null)
            {
                SparseArray<EnvelopeFolderJoin> lookup = new SparseArray<EnvelopeFolderJoin>();
                for (EnvelopeFolderJoin join : joins)
                {
                    lookup.put((int)join.getEnvelopeId(), join);
                }

                model.setSyncStatus(syncStatus);

                if (model.getId() != null && lookup.get(model.getId().intValue()) == null)
                {
                    EnvelopeFolderJoin join = new EnvelopeFolderJoin();
                    join.setFolder(mModel);
                    join.setEnvelope(model);
                    joinDao.insertOrReplace(join);
                    joins.add(join);
                }

            }
            else
            {
                AppLog.logDebug(FolderModel.getTag(), "EnvelopeModel is null for env: " + id);
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Only the entity is written. CREATOR above reads it back and returns the entity's
            // DBFolder.
            dest.writeParcelable(mModel, 0);
        }

        @Override
        public EnvelopeModelWrapperList getItems()
        {
            // Created once and then reused. It reads the entity's current join list on every call,
            // so it needs no refreshing.
            if (m_Items == null)
            {
                m_Items = new EnvelopeModelWrapperList();
            }

            return m_Items;
        }

        /**
         * For each ID it runs two queries, first for the envelope row and then for this folder's
         * join to it, and deletes only the join. IDs that are null, unknown or not in this folder
         * are skipped.
         */
        @Override
        public void removeItems(List<UUID> ids)
        {
            List<EnvelopeFolderJoin> joins = mModel.getItems();
            AbstractDao<EnvelopeFolderJoin, Long> joinDao =
                    sessionOf(mModel).getEnvelopeFolderJoinDao();

            AbstractDao<EnvelopeModel, Long> envelopeDao =
                    sessionOf(mModel).getEnvelopeModelDao();

            if (envelopeDao == null)
                return;

            for (UUID id : ids)
            {
                if (id == null)
                    continue;

                EnvelopeModel model = envelopeDao.queryBuilder()
                        .where(EnvelopeModelDao.Properties.EnvelopeId.eq(id))
                        .unique();

                if (model == null)
                    continue;

                EnvelopeFolderJoin join = joinDao.queryBuilder()
                        .where(EnvelopeFolderJoinDao.Properties.EnvelopeId.eq(model.getId()),
                           EnvelopeFolderJoinDao.Properties.FolderId.eq(mModel.getId()))
                        .unique();

                if (join == null)
                    continue;

                // Delete the join, then drop it from the cached items.
                joinDao.delete(join);

                // The join is already deleted from the database, so any failure while removing it
                // from the cache is logged and the loop goes on.
                try {

                    // Remove from the model.
                    joins.remove(join);
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    AppLog.logErrorCore(101, FolderModel.getTag(), "Array index out of bounds while removing from model items", e, 1);
                }
            }
        }

        @Override
        public void setItems(List<? extends Envelope> items, boolean isExclusive) {
            // isExclusive is ignored, and the one-argument method does the work.
            setItems(items);
        }

        @Override
        public void addOrUpdateItems(Collection<? extends Envelope> items, boolean isExclusive) {
            // isExclusive is ignored here as well.
            addOrUpdateItems(items);
        }

        /**
         * Live, read-only view over the folder's joins. get follows each join to its EnvelopeModel
         * and then to its Envelope, and returns null when the join has no model. size calls
         * getItems, so after a reset it runs the query again.
         */
        private class EnvelopeModelWrapperList extends AbstractList<Envelope>
        {
            @Override
            public int size() {
                return modelOf(DBFolder.this).getItems().size();
            }

            @Override
            public Envelope get(int location) {
                EnvelopeModel model =
                        modelOf(DBFolder.this).getItems().get(location).getEnvelope();

                return model != null ? model.getEnvelope() : null;
            }
        }
    }

    /**
     * Creates an entity with only its key set. All other fields stay null and no session is
     * attached.
     */
    public FolderModel(Long id) {
        this.id = id;
    }

    /**
     * Attaching sets both the session and the entity DAO, and passing null clears both. Relation
     * loading, update, refresh and delete need this to have been called with a session.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFolderModelDao() : null;
    }

    DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes a flag byte first. With 1, it writes the database name and the row id, and the reader
     * loads the row again. With 0, it writes the fields, putting a presence byte before each
     * nullable number. For example, type 2, a null count and a null parentId give byte 0, four
     * strings, byte 1, int 2, byte 0, byte 0. In field mode the id and the relations are not
     * written.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags)
    {
        boolean include = true;
        final FolderModelDao db = myDao;

        // Not attached to the database, so only the fields can be written
        if (db == null || db.getKey(this) == null)
        {
            include = false;
        }

        // Ensure the database connectivity is valid
        DaoSession session = this.daoSession;
        // The reader finds the database by this name, so without a name only the fields can be
        // sent.
        if (session == null || DocuSignDB.getDBName(session.getDatabase()) == null)
        {
            include = false;
        }

        // Without a database reference, write the fields themselves
        if (include == false)
        {
            dest.writeByte((byte) 0);
            dest.writeString(folderId);
            dest.writeString(name);
            dest.writeString(ownerEmail);
            dest.writeString(ownerUserName);
            dest.writeByte((byte) (type == null ? 0 : 1));

            if (type != null)
            {
                dest.writeInt(type);
            }

            dest.writeByte((byte) (remoteEnvelopeCount == null ? 0 : 1));

            if (remoteEnvelopeCount != null)
            {
                dest.writeInt(remoteEnvelopeCount);
            }

            dest.writeByte((byte) (parentId == null ? 0 : 1));

            if (parentId != null)
            {
                dest.writeLong(parentId);
            }
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeString(DocuSignDB.getDBName(session.getDatabase()));
            // The getKey check above makes sure id is set before it is unboxed here.
            dest.writeLong(id);
        }
    }

    public static final Creator<FolderModel> CREATOR = new Creator<FolderModel>()
    {
        @Override
        public FolderModel[] newArray(int size) {
            return new FolderModel[size];
        }

        @Override
        public FolderModel createFromParcel(android.os.Parcel source)
        {
            // Depending on what we bundled, we will have different internal
            // content.  Read back in in the same order
            if (source.readByte() == 1)
            {
                // Reads the database name and the id in the order writeToParcel wrote them.
                // uniqueOrThrow fails when the row no longer exists, and a DataProviderException
                // from the database lookup is turned into BadParcelableException.
                try
                {
                    String databaseName = source.readString();
                    FolderModelDao dao = DocuSignDB.get(databaseName).getSession().getFolderModelDao();
                    return dao.queryBuilder().where(FolderModelDao.Properties.Id.eq(source.readLong())).uniqueOrThrow();
                }
                catch (DataProviderException ex)
                {
                    throw new BadParcelableException(ex);
                }
            }
            else
            {
                // The result has no id and no session, so calling getItems, getSubfolders or
                // getParent on it throws DaoException.
                FolderModel model = new FolderModel();
                setFolderId3(model, source.readString());
                setName3(model, source.readString());
                setOwnerEmail2(model, source.readString());
                setOwnerUserName2(model, source.readString());

                // Each presence byte says whether the number after it was written. These must be
                // read in the order they were written.
                if (source.readByte() == 1)
                {
                    setType2(model, source.readInt());
                }

                if (source.readByte() == 1)
                {
                    setRemoteEnvelopeCount2(model, source.readInt());
                }

                if (source.readByte() == 1)
                {
                    setParentId2(model, source.readLong());
                }

                return model;
            }
        }
    };

    /** To-one relationship, resolved on first access. */
    public FolderModel getParent() {
        // For example, after setParentId(5) when the parent was loaded for key 3, the keys differ
        // and row 5 is loaded. While the keys match, the cached parent is returned and no session
        // is needed.
        Long __key = this.parentId;
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FolderModelDao targetDao = daoSession.getFolderModelDao();
            parent = targetDao.load(__key);
            parent__resolvedKey = __key;
        }
        return parent;
    }

    /**
     * Setting the resolved key to the new parentId lets getParent return this object without
     * loading it. A parent that has no id leaves parentId null.
     */
    public void setParent(FolderModel parent) {
        this.parent = parent;
        parentId = parent == null ? null : parent.getId();
        parent__resolvedKey = parentId;
    }
    /**
     * Convert to a friendlier representation for our application layer to consume.
     */
    public Folder getFolder()
    {
        // Created once, so every caller shares the same view. The view reads through to this
        // entity, so later field changes show up in it.
        if (m_Folder == null)
        {
            m_Folder = new DBFolder(this);
        }

        return m_Folder;
    }
    /**
     * For a folder with an ID this string is that ID.
     * Otherwise it is the name of a {@link Folder.SearchType}.
     */
    public String getFolderId() {
        return folderId;
    }
    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the
     * target entity.
     */
    public synchronized List<EnvelopeFolderJoin> getItems() {
        // The returned list is the cache that DBFolder edits in place. resetItems throws those
        // edits away and queries the database again on the next call.
        if (items == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EnvelopeFolderJoinDao targetDao = daoSession.getEnvelopeFolderJoinDao();
            List<EnvelopeFolderJoin> itemsNew = targetDao
                    ._queryFolderModel_Items(id);
            synchronized (this) {
                if (items == null) {
                    items = itemsNew;
                }
            }
        }
        return items;
    }
    /**
     * Resets a to-many relationship, making the next get call to query for a
     * fresh result.
     */
    public synchronized void resetItems() {
        // Setting the list to null makes the next getItems load the join rows from the database.
        items = null;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getOwnerEmail() {
        return ownerEmail;
    }
    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }
    public String getOwnerUserName() {
        return ownerUserName;
    }
    public void setOwnerUserName(String ownerUserName) {
        this.ownerUserName = ownerUserName;
    }
    public Long getParentId() {
        return parentId;
    }
    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
    public Integer getRemoteEnvelopeCount() {
        return remoteEnvelopeCount;
    }
    public void setRemoteEnvelopeCount(Integer remoteEnvelopeCount) {
        this.remoteEnvelopeCount = remoteEnvelopeCount;
    }
    public Integer getType() {
        return type;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the
     * target entity.
     */
    public synchronized List<FolderModel> getSubfolders() {
        // Loads the folders whose parent is this row's id, and caches them until resetSubfolders
        // is called.
        if (subfolders == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FolderModelDao targetDao = daoSession.getFolderModelDao();
            List<FolderModel> subfoldersNew = targetDao
                    ._queryFolderModel_Subfolders(id);
            synchronized (this) {
                if (subfolders == null) {
                    subfolders = subfoldersNew;
                }
            }
        }
        return subfolders;
    }
    /**
     * Resets a to-many relationship, making the next get call to query for a
     * fresh result.
     */
    public synchronized void resetSubfolders() {
        subfolders = null;
    }
    /**
     * Updates this entity in the database; it must be attached to a DAO.
     */
    public void update() {
      // Writes the current field values to this row. This is how changes made through DBFolder's
      // setters reach the database.
      final AbstractDao<FolderModel, Long> dao = myDao;
      if (dao == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      dao.update(this);
    }
    /**
     * Convenience method to re-fetch the entity, and override *field* values.
     * This won't be applied on *to-one* and *to-many* properties.
     */
    public void refresh() {
      // Overwrites the fields with the stored values, including unsaved changes made through
      // DBFolder's setters.
      final AbstractDao<FolderModel, Long> dao = myDao;
      if (dao == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      dao.refresh(this);
    }
    /**
     * Convenience method to perform delete operation if is an active record.
     * This won't affect related objects to be deleted (cascade delete).
     */
    public void delete() {
      // Deletes only this row through the entity DAO that was attached.
      final AbstractDao<FolderModel, Long> dao = myDao;
      if (dao == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      dao.delete(this);
    }
}
