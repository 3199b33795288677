/*
 * Holds one signing-group member's name, user id and email tied to a recipient row, persisted
 * through greenDAO, and adapts it to the SigningGroupUser business type. createAndInsert upserts a
 * member keyed by recipient and user id. getSigningGroupUser hands out a cached wrapper whose
 * getters and setters read and write this entity's fields, and WrapperList presents a list of
 * entities as a list of those wrappers. Parcelling has two forms chosen by a leading flag byte: an
 * entity attached to a named database travels as that name plus its id and is reloaded on arrival,
 * and any other entity travels as its field values.
 */
package com.dalvoza.db;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.bizobj.SigningGroupUser;
import com.dalvoza.dataaccess.DataProviderException;

import de.greenrobot.dao.DaoException;

import java.util.AbstractList;
import java.util.List;

/**
 * Database entity for a user of a signing group, stored per recipient.
 */
public class SigningGroupUserModel implements Parcelable {

    private Long id;
    private String userName;
    private String userId;
    private String email;
    /**
     * Id of the recipient row this member belongs to; it is a primitive, so an entity that was
     * never given one holds 0.
     */
    private long recipient;

    /**
     * Set only through __setDaoSession; it is transient and never parcelled, so a copy sent by
     * value arrives detached.
     */
    private transient DaoSession daoSession;
    private transient SigningGroupUserModelDao myDao;

    /**
     * Wrapper created lazily by getSigningGroupUser, one per entity instance.
     */
    private DBSigningGroupUser mSigningGroupUser;

    public static final Parcelable.Creator<SigningGroupUserModel> CREATOR = new Parcelable.Creator<SigningGroupUserModel>() {
        @Override
        public SigningGroupUserModel createFromParcel(final Parcel source) {
            // A stored entity is parcelled as database name and id and loaded back from there
            if (source.readByte() == 1) {
                try {
                    // The database name picks the database and the id picks the row; uniqueOrThrow
                    // fails instead of returning null when the row is gone. The reads must follow
                    // the order writeToParcel wrote them.
                    return DocuSignDB.get(source.readString()).getSession().getSigningGroupUserModelDao().queryBuilder().where(SigningGroupUserModelDao.Properties.Id.eq(source.readLong())).uniqueOrThrow();
                } catch (DataProviderException e) {
                    // A failure to reach the named database is rethrown as the platform's
                    // parcel-format exception.
                    throw new BadParcelableException(e);
                }
            }

            // Value form: the fields are read in the order writeToParcel wrote them (name, user
            // id, email, recipient); the id is not sent, so the copy has a null id and no session.
            SigningGroupUserModel model = new SigningGroupUserModel();
            model.setUserName(source.readString());
            model.setUserId(source.readString());
            model.setEmail(source.readString());
            model.setRecipient(source.readLong());

            return model;
        }

        @Override
        public SigningGroupUserModel[] newArray(final int size) {
            return new SigningGroupUserModel[size];
        }
    };

    public static SigningGroupUserModel createAndInsert(final SigningGroupUser signGroupUser, Long recipientId, DaoSession daoSession) {
        // Looks for a row with the same recipient and user id, so repeated calls reuse that row
        // instead of adding a duplicate; unique() yields null when none matches.
        SigningGroupUserModel dbSigninGroupUser = daoSession.getSigningGroupUserModelDao().queryBuilder().where(SigningGroupUserModelDao.Properties.Recipient.eq(recipientId), SigningGroupUserModelDao.Properties.UserId.eq(signGroupUser.getUserId())).unique();

        if (dbSigninGroupUser == null)
            dbSigninGroupUser = new SigningGroupUserModel();

        dbSigninGroupUser.setUserId(signGroupUser.getUserId());
        dbSigninGroupUser.setUserName(signGroupUser.getUserName());
        dbSigninGroupUser.setEmail(signGroupUser.getEmail());
        dbSigninGroupUser.setRecipient(recipientId);

        // A reused row keeps its id and is replaced, while a new entity has a null id and goes in
        // as a fresh record. The entity just written is returned.
        daoSession.insertOrReplace(dbSigninGroupUser);

        return dbSigninGroupUser;
    }

    /**
     * Read-only view over the given list, not a copy: changes to the backing list show through,
     * and add or set fall to AbstractList, which throws UnsupportedOperationException.
     */
    public static class WrapperList extends AbstractList<SigningGroupUser> {

        private List<SigningGroupUserModel> mModels;

        public WrapperList(final List<SigningGroupUserModel> models) {
            mModels = models;
        }

        @Override
        public int size() {
            return mModels.size();
        }

        @Override
        public SigningGroupUser get(final int location) {
            // Returns the model's cached wrapper, so the same model yields the same
            // SigningGroupUser object on every call.
            return mModels.get(location).getSigningGroupUser();
        }
    }

    /**
     * Exposes an entity as a SigningGroupUser without copying it: each getter and setter goes to
     * the wrapped model's fields, so edits made through the wrapper change the entity in memory
     * and reach the database only through a later DAO write such as update().
     */
    private static class DBSigningGroupUser extends SigningGroupUser {
        private final SigningGroupUserModel mModel;

        public static final Parcelable.Creator<DBSigningGroupUser> CREATOR = new Parcelable.Creator<DBSigningGroupUser>() {
            @Override
            public DBSigningGroupUser createFromParcel(final Parcel source) {
                // Reads the parcelled model in either of its forms and returns that model's
                // wrapper; the cast holds because getSigningGroupUser only ever creates
                // DBSigningGroupUser instances.
                return (DBSigningGroupUser) ((SigningGroupUserModel) source.readParcelable(getClass().getClassLoader())).getSigningGroupUser();
            }

            @Override
            public DBSigningGroupUser[] newArray(final int size) {
                return new DBSigningGroupUser[size];
            }
        };

        private DBSigningGroupUser(final SigningGroupUserModel model) {
            mModel = model;
        }

        @Override
        public String getEmail() {
            return readEmail(mModel);
        }

        @Override
        public String getUserId() {
            return readUserId(mModel);
        }

        @Override
        public String getUserName() {
            return readUserName(mModel);
        }

        @Override
        public void setEmail(final String email) {
            writeEmail(mModel, email);
        }

        @Override
        public void setUserId(final String userId) {
            writeUserId(mModel, userId);
        }

        @Override
        public void setUserName(final String userName) {
            writeUserName(mModel, userName);
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // Parcels the whole model, so the receiving side rebuilds or reloads the entity and
            // then takes its wrapper.
            dest.writeParcelable(mModel, 0);
        }
    }

    public SigningGroupUserModel() {
    }

    public SigningGroupUserModel(Long id) {
        this.id = id;
    }

    public SigningGroupUserModel(Long id, String userName, String userId, String email, long recipient) {
        this.id = id;
        this.userName = userName;
        this.userId = userId;
        this.email = email;
        this.recipient = recipient;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, and delete, update and refresh
        // then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSigningGroupUserModelDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getRecipient() {
        return recipient;
    }

    public void setRecipient(long recipient) {
        this.recipient = recipient;
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)} with this object.
     */
    public void delete() {
        // Requires an attached session; an entity built here by a constructor or by a value-form
        // parcel starts without one.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)} with this object.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)} with this object.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public SigningGroupUser getSigningGroupUser() {
        // Created on first use and then kept, so all callers share one wrapper per entity
        // instance.
        if (mSigningGroupUser == null)
            mSigningGroupUser = new DBSigningGroupUser(this);
        return mSigningGroupUser;
    }

    DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // The reference form needs all four: an attached DAO, a non-null key, a session, and a
        // name under which the database can be found again. If any of them is missing, the entity
        // is written by value instead.
        if (myDao != null && myDao.getKey(this) != null && daoSession != null && DocuSignDB.getDBName(daoSession.getDatabase()) != null) {
            dest.writeByte((byte) 1);
            dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
            // The reader looks the row up by this id in the database found under the name written
            // just before.
            dest.writeLong(id);

            return;
        }

        // Flag 0 tells createFromParcel to read the four fields below, in exactly this order.
        dest.writeByte((byte) 0);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(email);
        dest.writeLong(recipient);
    }

    /**
     * Static accessors that DBSigningGroupUser uses to read and write the entity's fields
     * directly.
     */
    static String readEmail(SigningGroupUserModel instance) {
        return instance.email;
    }

    static String readUserId(SigningGroupUserModel instance) {
        return instance.userId;
    }

    static String readUserName(SigningGroupUserModel instance) {
        return instance.userName;
    }

    static void writeEmail(SigningGroupUserModel instance, String email) {
        instance.email = email;
    }

    static void writeRecipient(SigningGroupUserModel instance, long recipient) {
        instance.recipient = recipient;
    }

    static void writeUserId(SigningGroupUserModel instance, String userId) {
        instance.userId = userId;
    }

    static void writeUserName(SigningGroupUserModel instance, String userName) {
        instance.userName = userName;
    }

}
