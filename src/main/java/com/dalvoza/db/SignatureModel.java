package com.dalvoza.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.bizobj.Signature;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataProviderException;

import de.greenrobot.dao.DaoException;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Database entity for one row of the signature table. The table holds at most one row per user
 * because USER_ID is unique. It also travels between components as a Parcelable, either as a
 * reference to its database row or as a full copy of its fields.
 */
public class SignatureModel implements Parcelable {

    private String userId;

    private String signatureId;

    private String signature150ImageId;

    private String initials150ImageId;

    private String signatureInitials;

    private String signatureType;

    private String signatureName;

    private String signatureFont;

    private java.util.Date adoptedDateTime;

    private java.util.Date createdDateTime;

    private byte[] signatureImage;

    private byte[] initialImage;

    private String signatureMimeType;

    private String initialMimeType;

    private Long id;
    /**
     * Both fields are transient and set only through __setDaoSession. They stay null on instances
     * built by hand or read from a parcel copy.
     */
    private transient DaoSession daoSession;
    private transient SignatureModelDao myDao;


    public SignatureModel() {
    }

    public SignatureModel(Long id) {
        this.id = id;
    }

    /**
     * The argument order follows the table's column order, which readEntity in the DAO relies on.
     */
    public SignatureModel(Long id, String userId, String signatureId, String signature150ImageId, String initials150ImageId, String signatureInitials, String signatureType, String signatureName, String signatureFont, java.util.Date adoptedDateTime, java.util.Date createdDateTime, byte[] signatureImage, byte[] initialImage, String signatureMimeType, String initialMimeType) {
        this.id = id;
        this.userId = userId;
        this.signatureId = signatureId;
        this.signature150ImageId = signature150ImageId;
        this.initials150ImageId = initials150ImageId;
        this.signatureInitials = signatureInitials;
        this.signatureType = signatureType;
        this.signatureName = signatureName;
        this.signatureFont = signatureFont;
        this.adoptedDateTime = adoptedDateTime;
        this.createdDateTime = createdDateTime;
        this.signatureImage = signatureImage;
        this.initialImage = initialImage;
        this.signatureMimeType = signatureMimeType;
        this.initialMimeType = initialMimeType;
    }

    /**
     * convenience method to build the full Signature object from this model
     * @return
     */
    public Signature buildSignature() {

        final Signature signature = new Signature();
        signature.setAdopted(adoptedDateTime);
        signature.setCreated(createdDateTime);
        signature.setStampFont(signatureFont);
        // A null or malformed signatureId makes UUID.fromString throw, so a row without a valid
        // signature ID cannot be turned into a Signature.
        signature.setSignatureID(UUID.fromString(signatureId));
        signature.setInitialsText(signatureInitials);
        signature.setSignatureText(signatureName);
        // The stored signatureType is not copied; the built Signature always carries a null type.
        signature.setType(null);
        // The 150 image IDs are optional; when one is null, the matching Signature field is left
        // unset.
        if (signature150ImageId != null) {
            signature.setSignature150ImageID(UUID.fromString(signature150ImageId));
        }
        if (initials150ImageId != null) {
            signature.setInitials150ImageID(UUID.fromString(initials150ImageId));
        }

        // create image objects - image data defaults to null
        signature.setInitialsImage(buildImage(initialImage));
        signature.setSignatureImage(buildImage(signatureImage));

        return signature;
    }

    /**
     * Turns stored bytes back into an Image. Null bytes, or bytes BitmapFactory cannot decode,
     * give an Image with null data rather than a null Image.
     */
    private Signature.Image buildImage(byte[] initialImage) {
        Signature.Image image = new Signature.Image();
        try {
            Bitmap bM = null;
            if (initialImage != null) {
                bM = BitmapFactory.decodeByteArray(initialImage, 0, initialImage.length);
            }
            image.setImageData(bM);
            // The MIME type is always PNG here, whatever the stored mime-type column says, since
            // createAndInsert always stores PNG bytes.
            image.setMimeType("image/png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }


    /**
     * Returns the value of the 'USER_ID' property.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the value of the 'SIGNATURE_ID' property.
     */
    public String getSignatureId() {
        return signatureId;
    }

    public void setSignatureId(String signatureId) {
        this.signatureId = signatureId;
    }

    /**
     * Returns the value of the 'SIGNATURE150_IMAGE_ID' property.
     */
    public String getSignature150ImageId() {
        return signature150ImageId;
    }

    public void setSignature150ImageId(String signature150ImageId) {
        this.signature150ImageId = signature150ImageId;
    }

    /**
     * Returns the value of the 'INITIALS150_IMAGE_ID' property.
     */
    public String getInitials150ImageId() {
        return initials150ImageId;
    }

    public void setInitials150ImageId(String initials150ImageId) {
        this.initials150ImageId = initials150ImageId;
    }

    /**
     * Returns the value of the 'SIGNATURE_INITIALS' property.
     */
    public String getSignatureInitials() {
        return signatureInitials;
    }

    public void setSignatureInitials(String signatureInitials) {
        this.signatureInitials = signatureInitials;
    }

    /**
     * Returns the value of the 'SIGNATURE_TYPE' property.
     */
    public String getSignatureType() {
        return signatureType;
    }

    public void setSignatureType(String signatureType) {
        this.signatureType = signatureType;
    }

    /**
     * Returns the value of the 'SIGNATURE_NAME' property.
     */
    public String getSignatureName() {
        return signatureName;
    }

    public void setSignatureName(String signatureName) {
        this.signatureName = signatureName;
    }

    /**
     * Returns the value of the 'SIGNATURE_FONT' property.
     */
    public String getSignatureFont() {
        return signatureFont;
    }

    public void setSignatureFont(String signatureFont) {
        this.signatureFont = signatureFont;
    }

    /**
     * Returns the value of the 'ADOPTED_DATE_TIME' property.
     */
    public java.util.Date getAdoptedDateTime() {
        return adoptedDateTime;
    }

    public void setAdoptedDateTime(java.util.Date adoptedDateTime) {
        this.adoptedDateTime = adoptedDateTime;
    }

    /**
     * Returns the value of the 'CREATED_DATE_TIME' property.
     */
    public java.util.Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(java.util.Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    /**
     * Returns the value of the 'SIGNATURE_IMAGE' property.
     */
    public byte[] getSignatureImage() {
        return signatureImage;
    }

    public void setSignatureImage(byte[] signatureImage) {
        this.signatureImage = signatureImage;
    }

    /**
     * Returns the value of the 'INITIAL_IMAGE' property.
     */
    public byte[] getInitialImage() {
        return initialImage;
    }

    public void setInitialImage(byte[] initialImage) {
        this.initialImage = initialImage;
    }

    /**
     * Returns the value of the 'SIGNATURE_MIME_TYPE' property.
     */
    public String getSignatureMimeType() {
        return signatureMimeType;
    }

    public void setSignatureMimeType(String signatureMimeType) {
        this.signatureMimeType = signatureMimeType;
    }

    /**
     * Returns the value of the 'INITIAL_MIME_TYPE' property.
     */
    public String getInitialMimeType() {
        return initialMimeType;
    }

    public void setInitialMimeType(String initialMimeType) {
        this.initialMimeType = initialMimeType;
    }

    /**
     * Returns the value of the '_id' property.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    DaoSession getDaoSession() {
        return daoSession;
    }

    /** Called by the DAO when the entity is attached. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao. After that, delete, update and refresh throw
        // DaoException, and writeToParcel writes a full copy.
        myDao = daoSession != null ? daoSession.getSignatureModelDao() : null;
    }

    /**
    Convenience method to perform a delete directly on the entity object.
     This method will only work if the entity is attached to a DAO.
    */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     Convenience method to perform an update directly on the entity object.
     This method will only work if the entity is attached to a DAO.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     Convenience method to perform a refresh directly on the entity object.
     This method will only work if the entity is attached to a DAO.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Delete user signature model.
     *
     * @param user        User.
     * @param daoSession60 daoSession60 to work with db
     */
    public static void delete(final User user, final DaoSession daoSession60) {
        // USER_ID is unique, so at most one row can match this user.
        SignatureModel signature = daoSession60.getSignatureModelDao().queryBuilder()
                .where(SignatureModelDao.Properties.UserId.eq(user.getUserID().toString())).unique();

        // A user with no stored row leaves the database unchanged.
        if (signature != null) {
            daoSession60.delete(signature);
        }
    }

    /**
     * Update or insert signature for user.
     *
     * @param signatureInput   signature
     * @param user             User
     * @param daoSession60     daoSession60 to work with db
     * @return                 signature
     */
    public static Signature createAndInsert(final Signature signatureInput,
                                            final User user,
                                            final DaoSession daoSession60) {

        // Reusing the user's existing row keeps its id, so the save below updates that row instead
        // of colliding with the unique USER_ID.
        SignatureModel model = daoSession60.getSignatureModelDao()
                .queryBuilder()
                .where(SignatureModelDao.Properties.UserId.eq(user.getUserID().toString()))
                .unique();

        if (model == null) {
            model = new SignatureModel();
        }

        final Signature signature = signatureInput;
        // A null input writes nothing, and null is returned.
        if (signature != null) {

            // The input must have a non-null signature ID, or this throws NullPointerException.
            model.setSignatureId(signature.getSignatureID().toString());
            model.setUserId(user.getUserID().toString());

            // A null image ID clears any value already on a reused row, just as the
            // images below are cleared when absent.
            model.setSignature150ImageId(signature.getSignature150ImageID() != null
                    ? signature.getSignature150ImageID().toString() : null);
            model.setInitials150ImageId(signature.getInitials150ImageID() != null
                    ? signature.getInitials150ImageID().toString() : null);
            model.setSignatureInitials(signature.getInitialsText());
            model.setSignatureName(signature.getSignatureText());
            model.setSignatureFont(signature.getStampFont());
            model.setAdoptedDateTime(signature.getAdopted());
            model.setCreatedDateTime(signature.getCreated());

            // convert images to byte[]
            // signature
            if (signature.getSignatureImage() != null && signature.getSignatureImage().getImageData() != null) {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 0 has no effect on the output.
                signature.getSignatureImage().getImageData().compress(Bitmap.CompressFormat.PNG, 0,
                        byteArrayOutputStream);
                model.setSignatureImage(byteArrayOutputStream.toByteArray());
                model.setSignatureMimeType(signature.getSignatureImage().getMimeType());
            } else {
                // Clearing both fields stops an image from a previously stored row from surviving
                // when the new signature has none.
                model.setSignatureImage(null);
                model.setSignatureMimeType(null);
            }

            // initial
            if (signature.getInitialsImage() != null && signature.getInitialsImage().getImageData() != null) {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                signature.getInitialsImage().getImageData().compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
                model.setInitialImage(byteArrayOutputStream.toByteArray());
                model.setInitialMimeType(signature.getInitialsImage().getMimeType());
            } else {
                model.setInitialImage(null);
                model.setInitialMimeType(null);
            }

            // update the existing row, or insert a new one
            if (model.getId() != null) {
                daoSession60.update(model);
            } else {
                daoSession60.insertOrReplace(model);
            }
        }
        // The caller gets back its own input, not an object rebuilt from the stored row.
        return signatureInput;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An attached entity with a key and a resolvable database name is sent by reference;
        // everything else is sent as a full copy. The marker byte and the field order here must
        // match createFromParcel exactly.
        if (myDao != null && myDao.getKey(this) != null && daoSession != null
                && DocuSignDB.getDBName(daoSession.getDatabase()) != null) {
            // Attached entity: write only the database name and the id,
            // the receiving side reloads the entity from the database.
            dest.writeByte((byte) 1);
            dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
            // getKey returned non-null above, so id is non-null and unboxing it cannot fail.
            dest.writeLong(id);
            return;
        }
        dest.writeByte((byte) 0);
        dest.writeString(userId);
        dest.writeString(signatureId);
        dest.writeString(signature150ImageId);
        dest.writeString(initials150ImageId);
        dest.writeString(signatureInitials);
        dest.writeString(signatureType);
        dest.writeString(signatureName);
        dest.writeString(signatureFont);
        // Parcel has no null long, so each date is preceded by a presence byte: 0 for null, or 1
        // followed by epoch milliseconds.
        dest.writeByte((byte) (adoptedDateTime == null ? 0 : 1));
        if (adoptedDateTime != null) {
            dest.writeLong(adoptedDateTime.getTime());
        }
        dest.writeByte((byte) (createdDateTime == null ? 0 : 1));
        if (createdDateTime != null) {
            dest.writeLong(createdDateTime.getTime());
        }
        // writeByteArray accepts null and createByteArray reads it back as null, so absent images
        // need no marker.
        dest.writeByteArray(signatureImage);
        dest.writeByteArray(initialImage);
        dest.writeString(signatureMimeType);
        dest.writeString(initialMimeType);
    }

    public static final Parcelable.Creator<SignatureModel> CREATOR = new Parcelable.Creator<SignatureModel>() {
        public SignatureModel createFromParcel(Parcel in) {
            // In the reference form the entity is reloaded by database name and id, so the
            // receiver gets the current database contents rather than the sender's in-memory
            // state.
            if (in.readByte() == 1) {
                try {
                    return DocuSignDB.get(in.readString()).getSession().getSignatureModelDao().queryBuilder().where(SignatureModelDao.Properties.Id.eq(in.readLong())).uniqueOrThrow();
                } catch (DataProviderException e) {
                    // A database that cannot be opened surfaces as BadParcelableException.
                    throw new BadParcelableException(e);
                }
            }
            SignatureModel obj = new SignatureModel();
            obj.setUserId(in.readString());
            obj.setSignatureId(in.readString());
            obj.setSignature150ImageId(in.readString());
            obj.setInitials150ImageId(in.readString());
            obj.setSignatureInitials(in.readString());
            obj.setSignatureType(in.readString());
            obj.setSignatureName(in.readString());
            obj.setSignatureFont(in.readString());
            // A date absent on the sending side stays null here.
            if (in.readByte() == 1) {
                obj.setAdoptedDateTime(new java.util.Date(in.readLong()));
            }
            if (in.readByte() == 1) {
                obj.setCreatedDateTime(new java.util.Date(in.readLong()));
            }
            obj.setSignatureImage(in.createByteArray());
            obj.setInitialImage(in.createByteArray());
            obj.setSignatureMimeType(in.readString());
            obj.setInitialMimeType(in.readString());
            return obj;
        }

        public SignatureModel[] newArray(int size) {
            return new SignatureModel[size];
        }

    };

}
