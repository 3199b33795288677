/*
 * Holds one stored notary host, tied to a recipient row by the recipient field, and can travel
 * through an Android Parcel. createAndInsert finds the row for a recipient and host user id, or
 * starts a new one, copies a NotaryHost into it and writes it with insertOrReplace. getNotaryHost
 * exposes the row as a NotaryHost whose accessors read and write this object's fields directly.
 * When the object is parceled while attached to a session and holding an id, only the database
 * name and id are written and the receiver reloads the row; otherwise the fields except id are
 * written and read back in the same order.
 */
package com.dalvoza.db;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.bizobj.NotaryHost;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.dataaccess.DataProviderException;

import de.greenrobot.dao.DaoException;

/**
 * Database entity for the notary host of a recipient, stored per recipient row.
 */
public class NotaryHostModel implements Parcelable {

    /**
     * Primary key; null until the row is inserted, then set by the DAO's updateKeyAfterInsert.
     */
    private Long id;
    private String name;
    private String email;
    /**
     * Nullable; the NotaryHost view reports null as 0, and recipientId is handled the same way.
     */
    private Long hostRecipientId;
    private Long recipientId;
    private String recipientIdGuid;
    private String userId;
    private String roleName;
    /** Ordinal of Recipient.Status; null when unknown. */
    private Integer status;
    private Long envelope;
    /**
     * Key of the owning recipient row; a primitive in a NOT NULL column, matched by the DAO's
     * relationship query and by createAndInsert.
     */
    private long recipient;

    /**
     * Transient, and set only by __setDaoSession; a null myDao marks the entity as detached.
     */
    private transient DaoSession daoSession;
    private transient NotaryHostModelDao myDao;

    /**
     * Filled once by getNotaryHost; the view holds a back reference to this model.
     */
    private DBNotaryHost mNotaryHost;

    /**
     * Reads what writeToParcel wrote: a leading byte of 1 means a database name and row id follow,
     * and any other value means the field values follow.
     */
    public static final Parcelable.Creator<NotaryHostModel> CREATOR = new Parcelable.Creator<NotaryHostModel>() {
        @Override
        public NotaryHostModel createFromParcel(final Parcel source) {
            if (source.readByte() == 1) {
                try {
                    // Opens the named database and loads the row by id; uniqueOrThrow throws if
                    // the row is gone, and the receiver gets the row as stored, not any unsaved
                    // changes made before parceling.
                    return DocuSignDB.get(source.readString()).getSession().getNotaryHostModelDao().queryBuilder().where(NotaryHostModelDao.Properties.Id.eq(source.readLong())).uniqueOrThrow();
                } catch (DataProviderException e) {
                    // A DataProviderException from the lookup surfaces as the runtime
                    // BadParcelableException.
                    throw new BadParcelableException(e);
                }
            }

            // No id is in the stream, so this copy has a null id and no session; update, delete
            // and refresh on it throw until it is attached.
            NotaryHostModel model = new NotaryHostModel();
            model.setName(source.readString());
            model.setEmail(source.readString());
            // readValue pairs with writeValue and keeps null for the nullable boxed fields.
            model.setHostRecipientId((Long) source.readValue(Long.class.getClassLoader()));
            model.setRecipientId((Long) source.readValue(Long.class.getClassLoader()));
            model.setRecipientIdGuid(source.readString());
            model.setUserId(source.readString());
            model.setRoleName(source.readString());
            model.setStatus((Integer) source.readValue(Integer.class.getClassLoader()));
            model.setEnvelope((Long) source.readValue(Long.class.getClassLoader()));
            model.setRecipient(source.readLong());
            return model;
        }

        @Override
        public NotaryHostModel[] newArray(final int size) {
            return new NotaryHostModel[size];
        }
    };

    /**
     * Stores the notary host of a recipient row: the row of the same recipient and host user is
     * reused, else a new one is made.
     */
    public static NotaryHostModel createAndInsert(final NotaryHost host, Long envelope, Long recipientId, DaoSession daoSession) {
        // Looks up the row for this recipient and host user id; unique returns null when none
        // matches and throws if several do.
        NotaryHostModel model = daoSession.getNotaryHostModelDao().queryBuilder().where(NotaryHostModelDao.Properties.Recipient.eq(recipientId), NotaryHostModelDao.Properties.UserId.eq(host.getUserId())).unique();

        // A new model has a null id, so insertOrReplace adds a row; a found model keeps its id, so
        // its row is overwritten.
        if (model == null)
            model = new NotaryHostModel();

        model.setName(host.getName());
        model.setEmail(host.getEmail());
        model.setHostRecipientId(host.getHostRecipientId());
        model.setRecipientId(host.getRecipientId());
        model.setRecipientIdGuid(host.getRecipientIdGuid());
        model.setUserId(host.getUserId());
        model.setRoleName(host.getRoleName());
        // Stored as an integer through EnumDaoHelper and turned back into a Recipient.Status by
        // DBNotaryHost.getStatus.
        model.setStatus(EnumDaoHelper.setEnum(host.getStatus()));
        model.setEnvelope(envelope);
        model.setRecipient(recipientId);

        // On the insert path the DAO's updateKeyAfterInsert stores the new row id in this model.
        daoSession.insertOrReplace(model);

        return model;
    }

    /**
     * NotaryHost whose getters and setters go straight to the backing model's fields. Changes
     * reach the database only through the model's update() or a new insert.
     */
    private static class DBNotaryHost extends NotaryHost {
        /**
         * Every override below reads or writes this model's fields directly, bypassing the model's
         * setters.
         */
        private final NotaryHostModel mModel;

        /**
         * Parcels only the model; unparceling reads a NotaryHostModel and returns its cached view.
         */
        public static final Parcelable.Creator<DBNotaryHost> CREATOR = new Parcelable.Creator<DBNotaryHost>() {
            @Override
            public DBNotaryHost createFromParcel(final Parcel source) {
                // The cast holds because getNotaryHost only ever creates a DBNotaryHost.
                return (DBNotaryHost) ((NotaryHostModel) source.readParcelable(getClass().getClassLoader())).getNotaryHost();
            }

            @Override
            public DBNotaryHost[] newArray(final int size) {
                return new DBNotaryHost[size];
            }
        };

        /**
         * Private, so views come only from getNotaryHost, one per model.
         */
        private DBNotaryHost(final NotaryHostModel model) {
            mModel = model;
        }

        @Override
        public String getEmail() {
            return mModel.email;
        }

        @Override
        public long getHostRecipientId() {
            // A null column maps to 0 because NotaryHost exposes a primitive long.
            return mModel.hostRecipientId != null ? mModel.hostRecipientId : 0L;
        }

        @Override
        public String getName() {
            return mModel.name;
        }

        @Override
        public long getRecipientId() {
            return mModel.recipientId != null ? mModel.recipientId : 0L;
        }

        @Override
        public String getRecipientIdGuid() {
            return mModel.recipientIdGuid;
        }

        @Override
        public String getRoleName() {
            return mModel.roleName;
        }

        @Override
        public Recipient.Status getStatus() {
            return EnumDaoHelper.getEnum(Recipient.Status.class, mModel.status);
        }

        @Override
        public String getUserId() {
            return mModel.userId;
        }

        @Override
        public void setEmail(String email) {
            mModel.email = email;
        }

        @Override
        public void setHostRecipientId(long hostRecipientId) {
            // Boxes the primitive, so once set the field is never null, even when 0 is passed.
            mModel.hostRecipientId = hostRecipientId;
        }

        @Override
        public void setName(String name) {
            mModel.name = name;
        }

        @Override
        public void setRecipientId(long recipientId) {
            mModel.recipientId = recipientId;
        }

        @Override
        public void setRecipientIdGuid(String recipientIdGuid) {
            mModel.recipientIdGuid = recipientIdGuid;
        }

        @Override
        public void setUserId(String userId) {
            mModel.userId = userId;
        }

        @Override
        public void setRoleName(String roleName) {
            mModel.roleName = roleName;
        }

        @Override
        public void setStatus(Recipient.Status status) {
            mModel.status = EnumDaoHelper.setEnum(status);
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // Writes the backing model, whose writeToParcel picks either the id-only form or the
            // full-field form.
            dest.writeParcelable(mModel, 0);
        }
    }

    public NotaryHostModel() {
    }

    public NotaryHostModel(Long id) {
        this.id = id;
    }

    /**
     * Takes values in column order; NotaryHostModelDao.readEntity builds entities with it.
     */
    public NotaryHostModel(Long id, String name, String email, Long hostRecipientId, Long recipientId, String recipientIdGuid, String userId, String roleName, Integer status, Long envelope, long recipient) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.hostRecipientId = hostRecipientId;
        this.recipientId = recipientId;
        this.recipientIdGuid = recipientIdGuid;
        this.userId = userId;
        this.roleName = roleName;
        this.status = status;
        this.envelope = envelope;
        this.recipient = recipient;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity: myDao becomes null, and delete, update and refresh
        // then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getNotaryHostModelDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Long getHostRecipientId() {
        return hostRecipientId;
    }

    public void setHostRecipientId(Long hostRecipientId) {
        this.hostRecipientId = hostRecipientId;
    }

    public Long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Long recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipientIdGuid() {
        return recipientIdGuid;
    }

    public void setRecipientIdGuid(String recipientIdGuid) {
        this.recipientIdGuid = recipientIdGuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getEnvelope() {
        return envelope;
    }

    public void setEnvelope(Long envelope) {
        this.envelope = envelope;
    }

    public long getRecipient() {
        return recipient;
    }

    public void setRecipient(long recipient) {
        this.recipient = recipient;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)} with this object. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)} with this object. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)} with this object. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** The NotaryHost view of this row; the same instance on every call. */
    public NotaryHost getNotaryHost() {
        if (mNotaryHost == null)
            mNotaryHost = new DBNotaryHost(this);
        return mNotaryHost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The id-only form needs an attached DAO, a non-null key, a session and a name for the
        // session's database; if any of these is missing, the full field form below is used.
        if (myDao != null && myDao.getKey(this) != null && daoSession != null && DocuSignDB.getDBName(daoSession.getDatabase()) != null) {
            dest.writeByte((byte) 1);
            dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
            // id is non-null here because getKey, which returns it, was checked above.
            dest.writeLong(id);
            return;
        }

        // Field order here must match createFromParcel exactly; writeValue keeps nulls for the
        // boxed fields.
        dest.writeByte((byte) 0);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeValue(hostRecipientId);
        dest.writeValue(recipientId);
        dest.writeString(recipientIdGuid);
        dest.writeString(userId);
        dest.writeString(roleName);
        dest.writeValue(status);
        dest.writeValue(envelope);
        dest.writeLong(recipient);
    }
}
