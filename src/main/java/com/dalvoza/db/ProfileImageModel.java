/*
 * Persists one profile image per user id and carries it between Android components.
 * createAndInsert looks up the stored row for a user, replaces its bytes with a PNG encoding of
 * the given bitmap and writes it back through the DaoSession, while delete removes that row. The
 * session and DAO fields are set together by __setDaoSession and gate the instance delete, refresh
 * and update calls. Parceling sends either a reference (database name plus row id) that the reader
 * reloads from the database, or the raw user id and bytes when the entity is not tied to a named
 * database.
 */
package com.dalvoza.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataProviderException;

import de.greenrobot.dao.DaoException;

import java.io.ByteArrayOutputStream;

public class ProfileImageModel  implements Parcelable {

    /**
     * Compared against bitmap.getByteCount(), the uncompressed pixel size, not the PNG size; for
     * example an 800x800 ARGB_8888 bitmap needs 2,560,000 bytes, exceeds this cap and is never
     * written to the table.
     */
    private static final int MAX_CURSOR_WINDOW_SIZE = 2048000;

    private Long id;
    private String userId;
    private byte[] profileImage;

    public ProfileImageModel() {
    }

    public ProfileImageModel(Long id) {
        this.id = id;
    }

    public ProfileImageModel(Long id, String userId, byte[] profileImage) {
        this.id = id;
        this.userId = userId;
        this.profileImage = profileImage;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public byte[] getProfileImage() {
        return profileImage;
    }

    public Bitmap getImage() {
        if (profileImage != null) {
            // Decodes on every call, so each call returns a new Bitmap; the result is also null
            // when the stored bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(profileImage, 0, profileImage.length);
        } else {
            return null;
        }
    }

    public void setProfileImage(byte[] profileImage) {
        this.profileImage = profileImage;
    }

    public static ProfileImageModel createAndInsert(Bitmap bitmap, User user, DaoSession session) {
        // For an oversized bitmap the lookup and the write are both skipped, so the caller gets a
        // fresh, unsaved model that still holds the compressed bytes.
        boolean dontSave = bitmap != null && bitmap.getByteCount() > MAX_CURSOR_WINDOW_SIZE;
        ProfileImageModel image = null;
        if (!dontSave) {
            image = session.getProfileImageModelDao().queryBuilder()
                    .where(ProfileImageModelDao.Properties.UserId.eq(user.getUserID().toString())).unique();
        }
        if (image == null) {
            // Reached when the user has no stored row or the lookup was skipped; the new model has
            // no id yet.
            image = new ProfileImageModel();
        }
        if (bitmap != null) {
            image.setUserId(user.getUserID().toString());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 0 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
            image.setProfileImage(out.toByteArray());
        } else {
            // A null bitmap clears the image of an existing row, which is then updated; on a new
            // model the user id stays unset and nothing is inserted.
            image.setProfileImage(null);
        }
        if (!dontSave) {
            // A model loaded from the table already has an id and is updated in place. A new model
            // is inserted only when it carries an image.
            if (image.getId() != null) {
                session.update(image);
            } else if (bitmap != null) {
                session.insertOrReplace(image);
            }
        }
        return image;
    }

    public static void delete(User user, DaoSession session) {
        // unique() returns null when the user has no row, which makes this a no-op; it throws if
        // more than one row matches.
        ProfileImageModel image = session.getProfileImageModelDao().queryBuilder()
                .where(ProfileImageModelDao.Properties.UserId.eq(user.getUserID().toString())).unique();
        if (image != null) {
            session.delete(image);
        }
    }

    /** Binds this entity to the given session and its DAO. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Caching the DAO here lets the instance methods below fail fast with a DaoException while
        // the entity is detached, that is, after a null session.
        myDao = daoSession != null ? daoSession.getProfileImageModelDao() : null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)} */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)} */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)} */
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
    public void writeToParcel(Parcel out, int flags) {
        // Falls back to sending the values themselves whenever the entity cannot be reloaded on
        // the other side: no DAO, no key, no session or no database name.
        if (myDao == null || myDao.getKey(this) == null || daoSession == null ||
                DocuSignDB.getDBName(daoSession.getDatabase()) == null) {
            out.writeByte((byte) 0);
            out.writeString(userId);
            out.writeByteArray(profileImage);
        } else {
            // Marker byte 1 means the reader looks the row up again by database name and id; the
            // order of these writes must match the order createFromParcel reads them.
            out.writeByte((byte) 1);
            out.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
            out.writeLong(id);
        }
    }

    /**
     * Marked transient so they stay out of Java serialization; both are set together by
     * __setDaoSession.
     */
    private transient DaoSession daoSession;
    private transient ProfileImageModelDao myDao;


    DaoSession getDaoSession() {
        return daoSession;
    }


    public static final Parcelable.Creator<ProfileImageModel> CREATOR = new Parcelable.Creator<ProfileImageModel>() {

        @Override
        public ProfileImageModel createFromParcel(Parcel source) {
            if (source.readByte() == 1) {
                try {
                    // The returned entity comes from the database, so unsaved changes on the
                    // sender's copy are not seen; uniqueOrThrow throws if the id no longer exists,
                    // and a DataProviderException from the lookup is rethrown as
                    // BadParcelableException.
                    return DocuSignDB.get(source.readString()).getSession().getProfileImageModelDao().queryBuilder()
                            .where(ProfileImageModelDao.Properties.Id.eq(source.readLong())).uniqueOrThrow();
                } catch (DataProviderException e) {
                    throw new BadParcelableException(e);
                }
            } else {
                ProfileImageModel image = new ProfileImageModel();
                image.setUserId(source.readString());
                // On the byte-0 path the rebuilt model has no id and no session, so its instance
                // delete, refresh and update throw until it is attached.
                image.setProfileImage(source.createByteArray());
                return image;
            }
        }

        @Override
        public ProfileImageModel[] newArray(int i) {
            return new ProfileImageModel[i];
        }
    };
}
