package com.dalvoza.db;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.ErrorDetails;
import com.dalvoza.dataaccess.DataProviderException;

import de.greenrobot.dao.DaoException;

import java.util.AbstractList;
import java.util.Date;
import java.util.List;

/**
 * Database row for an envelope lock. It is tied to an envelope row by envelopeDbId and exposed to
 * business code through getEnvelopeLock.
 */
public class EnvelopeLockModel implements Parcelable {
    private Long id;
    private String lockToken;
    private Integer lockDurationInSeconds;
    private java.util.Date lockedUntilDateTime;
    private String lockedByApp;
    private String envelopeId;
    private long envelopeDbId;

    private DBEnvelopeLock m_EnvelopeLock;
    /**
     * Created lazily, one adapter per model; later calls return the same instance, and writes
     * through it change this model.
     */
    public EnvelopeLock getEnvelopeLock() {
        if (m_EnvelopeLock == null)
            m_EnvelopeLock = new DBEnvelopeLock(this);
        return m_EnvelopeLock;
    }

    /**
     * Presents the model as an EnvelopeLock by delegating to it. Error details and lock type are
     * not stored: their getters return null and their setters do nothing. getUseScratchPad always
     * returns true.
     */
    private static class DBEnvelopeLock extends EnvelopeLock {
        private final EnvelopeLockModel mModel;

        public DBEnvelopeLock(EnvelopeLockModel model) {
            mModel = model;
        }
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the backing model is parcelled; the adapter is rebuilt from it when read.
            dest.writeParcelable(mModel, 0);
        }

        public static final Parcelable.Creator<DBEnvelopeLock> CREATOR = new Creator<DBEnvelopeLock>() {
            @Override
            public DBEnvelopeLock createFromParcel(Parcel in) {
                // Restores the model first and then returns that model's own adapter, so the
                // result wraps the restored model.
                EnvelopeLockModel model = in.readParcelable(getClass().getClassLoader());
                return (DBEnvelopeLock) model.getEnvelopeLock();
            }

            @Override
            public DBEnvelopeLock[] newArray(int size) {
                return new DBEnvelopeLock[size];
            }
        };

        @Override
        public String getEnvelopeId() {
            return mModel.getEnvelopeId();
        }

        @Override
        public void setEnvelopeId(String envelopeId) {
            mModel.setEnvelopeId(envelopeId);
        }

        @Override
        public ErrorDetails getErrorDetails() {
            return null;
        }

        @Override
        public void setErrorDetails(ErrorDetails errorDetails) {

        }

        @Override
        public int getLockDurationInSeconds() {
            Integer duration = mModel.getLockDurationInSeconds();
            return duration != null ? duration : 0;
        }

        @Override
        public void setLockDurationInSeconds(int lockDurationInSeconds) {
            mModel.setLockDurationInSeconds(lockDurationInSeconds);
        }

        @Override
        public String getLockToken() {
            return mModel.getLockToken();
        }

        @Override
        public void setLockToken(String lockToken) {
            mModel.setLockToken(lockToken);
        }

        @Override
        public String getLockType() {
            return null;
        }

        @Override
        public void setLockType(String lockType) {

        }

        @Override
        public String getLockedByApp() {
            return mModel.getLockedByApp();
        }

        @Override
        public void setLockedByApp(String lockedByApp) {
            mModel.setLockedByApp(lockedByApp);
        }

        @Override
        public Date getLockedUntilDateTime() {
            return mModel.getLockedUntilDateTime();
        }

        @Override
        public void setLockedUntilDateTime(Date lockedUntilDateTime) {
            mModel.setLockedUntilDateTime(lockedUntilDateTime);
        }

        @Override
        public boolean getUseScratchPad() {
            return true;
        }

        @Override
        public void setUseScratchPad(boolean useScratchPad) {

        }
    }

    /**
     * A null lock token throws IllegalArgumentException before any database access. An existing
     * row matching both envelopeDbId and envelopeId is reused, so it keeps its id and is
     * overwritten.
     */
    public static EnvelopeLockModel createAndInsert(EnvelopeLock lock, Long dbId, DaoSession daoSession, String envelopeId) {
        if (lock.getLockToken() == null) {
            throw new IllegalArgumentException("EnvelopeLock Token must not be null.");
        }
        // Either create a new Lock or get the current one and update it.
        EnvelopeLockModel model = daoSession.getEnvelopeLockModelDao().queryBuilder().where(EnvelopeLockModelDao.Properties.EnvelopeDbId.eq(dbId), EnvelopeLockModelDao.Properties.EnvelopeId.eq(envelopeId)).unique();
        if (null == model) {
            model = new EnvelopeLockModel();
        }

        // Every field is copied on each call, so a null field in lock clears the value stored
        // before.
        model.setEnvelopeDbId(dbId);
        model.setEnvelopeId(envelopeId);
        model.setLockToken(lock.getLockToken());
        model.setLockDurationInSeconds(lock.getLockDurationInSeconds());
        model.setLockedUntilDateTime(lock.getLockedUntilDateTime());
        model.setLockedByApp(lock.getLockedByApp());

        // One call covers both a new row and an existing row.
        daoSession.insertOrReplace(model);

        return model;
    }

    /***
     * Dao wrapper for EnvelopeLock
     */
    public static class WrapperList extends AbstractList<EnvelopeLock> {

        private List<EnvelopeLockModel> m_Models;

        public WrapperList(List<EnvelopeLockModel> models) {
            m_Models = models;
        }

        @Override
        public int size() {
            return m_Models.size();
        }

        @Override
        public EnvelopeLock get(int position) {
            return m_Models.get(position).getEnvelopeLock();
        }
    }

    /** Used for active entity operations. */
    private transient DaoSession daoSession;
    private transient EnvelopeLockModelDao myDao;

    private EnvelopeModel envelope;
    private Long envelope__resolvedKey;


    public EnvelopeLockModel() {
    }

    public EnvelopeLockModel(Long id) {
        this.id = id;
    }

    public EnvelopeLockModel(Long id, String lockToken, Integer lockDurationInSeconds, java.util.Date lockedUntilDateTime, String lockedByApp, String envelopeId, long envelopeDbId) {
        this.id = id;
        this.lockToken = lockToken;
        this.lockDurationInSeconds = lockDurationInSeconds;
        this.lockedUntilDateTime = lockedUntilDateTime;
        this.lockedByApp = lockedByApp;
        this.envelopeId = envelopeId;
        this.envelopeDbId = envelopeDbId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getEnvelopeLockModelDao() : null;
    }

    DaoSession getDaoSession() {
        return daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLockToken() {
        return lockToken;
    }

    public void setLockToken(String lockToken) {
        this.lockToken = lockToken;
    }

    public Integer getLockDurationInSeconds() {
        return lockDurationInSeconds;
    }

    public void setLockDurationInSeconds(Integer lockDurationInSeconds) {
        this.lockDurationInSeconds = lockDurationInSeconds;
    }

    public java.util.Date getLockedUntilDateTime() {
        return lockedUntilDateTime;
    }

    public void setLockedUntilDateTime(java.util.Date lockedUntilDateTime) {
        this.lockedUntilDateTime = lockedUntilDateTime;
    }

    public String getLockedByApp() {
        return lockedByApp;
    }

    public void setLockedByApp(String lockedByApp) {
        this.lockedByApp = lockedByApp;
    }

    public String getEnvelopeId() {
        return this.envelopeId;
    }

    public void setEnvelopeId(String envelopeId) {
        this.envelopeId = envelopeId;
    }

    public long getEnvelopeDbId() {
        return this.envelopeDbId;
    }

    public void setEnvelopeDbId(long envelopeDbId) {
        this.envelopeDbId = envelopeDbId;
    }

    /** To-one relationship, resolved on first access. */
    public EnvelopeModel getEnvelope() {
        // Reloads when nothing is cached or envelopeDbId has changed since the last load. A
        // detached entity throws only when a reload is needed.
        if (envelope__resolvedKey == null
                || !envelope__resolvedKey.equals(envelopeDbId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            envelope = daoSession.getEnvelopeModelDao().load(envelopeDbId);
            envelope__resolvedKey = envelopeDbId;
        }
        return envelope;
    }

    /**
     * Sets the object, envelopeDbId and the resolved key together, so getEnvelope returns this
     * instance without a query.
     */
    public void setEnvelope(EnvelopeModel envelope) {
        if (envelope == null) {
            throw new DaoException(
                    "To-one property 'envelopeDbId' has not-null constraint; cannot set to-one to null");
        }
        this.envelope = envelope;
        envelopeDbId = envelope.getId();
        envelope__resolvedKey = envelopeDbId;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to
     * an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to
     * an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to
     * an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same format as the other entities: byte 1 plus database name and id for an attached row,
        // or byte 0 plus every field by value.
        if ((myDao != null) && (myDao.getKey(this) != null)
                && (daoSession != null) && (DocuSignDB.getDBName(daoSession.getDatabase()) != null)) {
            dest.writeByte((byte) 1);
            dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
            dest.writeLong(id);
        }
        else {
            dest.writeByte((byte) 0);
            dest.writeString(lockToken);
            // Each nullable field is preceded by a presence byte, 1 for present and 0 for null. A
            // null duration writes only the byte 0 and no int. A date is written as its
            // millisecond time value.
            dest.writeByte((byte) (lockDurationInSeconds == null ? 0 : 1));
            if (lockDurationInSeconds != null) {
                dest.writeInt(lockDurationInSeconds);
            }
            dest.writeByte((byte) (lockedUntilDateTime == null ? 0 : 1));
            if (lockedUntilDateTime != null) {
                dest.writeLong(lockedUntilDateTime.getTime());
            }
            dest.writeString(lockedByApp);
            dest.writeString(envelopeId);
            dest.writeLong(envelopeDbId);
        }
    }

    public static final Parcelable.Creator<EnvelopeLockModel> CREATOR = new Parcelable.Creator<EnvelopeLockModel>() {
        @Override
        public EnvelopeLockModel createFromParcel(Parcel source) {
            // Reads must mirror writeToParcel field by field; one read out of order shifts every
            // value after it.
            if (source.readByte() == 1) {
                try {
                    String databaseName = source.readString();

                    return (EnvelopeLockModel) DocuSignDB.get(databaseName).getSession()
                            .getEnvelopeLockModelDao().queryBuilder()
                            .where(EnvelopeLockModelDao.Properties.Id.eq(source.readLong()))
                            .uniqueOrThrow();
                } catch (DataProviderException e) {
                    throw new BadParcelableException(e);
                }
            }

            // The result is detached, with a null id, so delete, update and refresh throw until it
            // is attached.
            EnvelopeLockModel envelopeLockModel = new EnvelopeLockModel();

            envelopeLockModel.setLockToken(source.readString());
            // A presence byte of 0 leaves the field null, as it was when written.
            if (source.readByte() == 1) {
                envelopeLockModel.setLockDurationInSeconds(source.readInt());
            }

            if (source.readByte() == 1) {
                envelopeLockModel.setLockedUntilDateTime(new java.util.Date(source.readLong()));
            }

            envelopeLockModel.setLockedByApp(source.readString());
            envelopeLockModel.setEnvelopeId(source.readString());
            envelopeLockModel.setEnvelopeDbId(source.readLong());

            return envelopeLockModel;
        }

        @Override
        public EnvelopeLockModel[] newArray(int size) {
            return new EnvelopeLockModel[size];
        }
    };
}
