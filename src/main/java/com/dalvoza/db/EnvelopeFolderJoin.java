/*
 * Holds one row that links a folder to an envelope by their ids. It loads each linked entity
 * through the attached DAO session the first time it is asked for, and again after its id changes.
 * __setDaoSession attaches the session that delete, refresh, update and the relation getters need;
 * without it those calls throw DaoException. Parceling sends only a database name and row id when
 * the row is stored in a named database, so the receiver reloads it; otherwise it sends just the
 * two foreign ids.
 */
package com.dalvoza.db;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.dataaccess.DataProviderException;

import de.greenrobot.dao.DaoException;

/**
 * This class represents a row in the EnvelopeFolderJoin table in the database. This class encapsulates information on
 * a relationship between the Folder and Envelope tables.
 */
public class EnvelopeFolderJoin implements Parcelable {
    private Long id;
    private long folderId;
    private long envelopeId;
    private FolderModel folder;
    /**
     * Id that the cached folder was loaded for; null until the first load, and compared against
     * folderId to detect a stale cache.
     */
    private Long folder__resolvedKey;
    private EnvelopeModel envelope;
    private Long envelope__resolvedKey;

    /** Used for active entity operations. */
    private transient DaoSession daoSession;
    /**
     * Set together with daoSession by __setDaoSession; null means detached, which delete, refresh
     * and update reject with DaoException.
     */
    private transient EnvelopeFolderJoinDao myDao;

    public EnvelopeFolderJoin() {
    }

    public EnvelopeFolderJoin(Long id) {
        this.id = id;
    }

    public EnvelopeFolderJoin(Long id, long folderId, long envelopeId) {
        this.id = id;
        this.folderId = folderId;
        this.envelopeId = envelopeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears the DAO, detaching the entity.
        myDao = daoSession != null ? daoSession.getEnvelopeFolderJoinDao() : null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to
     * an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    DaoSession getDaoSession() {
        return daoSession;
    }

    /** To-one relationship, resolved on first access. */
    public EnvelopeModel getEnvelope() {
        // Reloads when nothing has been resolved yet or when envelopeId changed through
        // setEnvelopeId since the last load: with resolved key 5 and envelopeId then set to 7, the
        // next call loads envelope 7.
        if (envelope__resolvedKey == null
                || !envelope__resolvedKey.equals(envelopeId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            envelope = daoSession.getEnvelopeModelDao().load(envelopeId);
            envelope__resolvedKey = envelopeId;
        }
        return envelope;
    }

    public long getEnvelopeId() {
        return envelopeId;
    }

    /** To-one relationship, resolved on first access. */
    public FolderModel getFolder() {
        if (folder__resolvedKey == null
                || !folder__resolvedKey.equals(folderId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            folder = daoSession.getFolderModelDao().load(folderId);
            folder__resolvedKey = folderId;
        }
        return folder;
    }

    public long getFolderId() {
        return folderId;
    }

    public Long getId() {
        return id;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to
     * an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setEnvelope(EnvelopeModel envelope) {
        if (envelope == null) {
            throw new DaoException(
                    "To-one property 'envelopeId' has not-null constraint; cannot set to-one to null");
        }
        this.envelope = envelope;
        // Keeps the id and the cache key equal, so the next getEnvelope returns this object
        // without a database load.
        envelopeId = envelope.getId();
        envelope__resolvedKey = envelopeId;
    }

    public void setEnvelopeId(long envelopeId) {
        this.envelopeId = envelopeId;
    }

    public void setFolder(FolderModel folder) {
        if (folder == null) {
            throw new DaoException(
                    "To-one property 'folderId' has not-null constraint; cannot set to-one to null");
        }
        this.folder = folder;
        folderId = folder.getId();
        folder__resolvedKey = folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to
     * an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sends the reference form only when the row has a key and the session's database has a
        // name that the receiver can look up again; every other case falls back to copying the two
        // ids.
        if ((myDao != null) && (myDao.getKey(this) != null)
                && (daoSession != null) && (DocuSignDB.getDBName(daoSession.getDatabase()) != null)) {
            dest.writeByte((byte) 1);
            dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
            dest.writeLong(id);
        }
        else {
            dest.writeByte((byte) 0);
            dest.writeLong(folderId);
            dest.writeLong(envelopeId);
        }
    }

    public static final Parcelable.Creator<EnvelopeFolderJoin> CREATOR = new Parcelable.Creator<EnvelopeFolderJoin>() {
        @Override
        public EnvelopeFolderJoin createFromParcel(Parcel source) {
            if (source.readByte() == 1) {
                try {
                    // Fields are read in the order writeToParcel wrote them: database name, then
                    // row id.
                    String databaseName = source.readString();

                    return DocuSignDB.get(databaseName).getSession()
                            .getEnvelopeFolderJoinDao().queryBuilder()
                            .where(EnvelopeFolderJoinDao.Properties.Id.eq(source.readLong()))
                            .uniqueOrThrow();
                } catch (DataProviderException e) {
                    // A DataProviderException raised during this lookup is rethrown as
                    // BadParcelableException, so unparceling fails rather than returning nothing.
                    throw new BadParcelableException(e);
                }
            }

            // Copy form: the result has a null id and no session, so it stays detached until it is
            // inserted or attached.
            EnvelopeFolderJoin envelopeFolderJoin = new EnvelopeFolderJoin();

            envelopeFolderJoin.setFolderId(source.readLong());
            envelopeFolderJoin.setEnvelopeId(source.readLong());

            return envelopeFolderJoin;
        }

        @Override
        public EnvelopeFolderJoin[] newArray(int size) {
            return new EnvelopeFolderJoin[size];
        }
    };
}
