/*
 * Holds a signature record tied to a user ID and moves it through an Android Parcel. The record
 * covers IDs, stamp font, type, signature and initials text and images, three dates and a status.
 * writeToParcel and readFromParcel depend on one fixed field order. Presence bytes and bitmap data
 * decide which optional parts appear, so any field added or moved must change both methods
 * together. The nested Image pairs a mime type with a Bitmap and parcels itself. Both enums travel
 * by name, with an empty string standing for null.
 */
package com.dalvoza.bizobj;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.UUID;

public class Signature implements Parcelable
{
    private UUID m_SignatureID;
    private UUID m_UserID;
    private String m_StampFont;
    private Type m_Type;
    private String m_SignatureText;
    private Image m_SignatureImage;
    private Image m_InitialsImage;
    private String m_InitialsText;
    private Date m_Created;
    private Date m_Adopted;
    private Date m_Closed;
    private Status m_Status;
    /**
     * These two IDs are written and read only while the matching image holds bitmap data;
     * otherwise the reader leaves them null.
     */
    private UUID m_Initials150ImageID;
    private UUID m_Signature150ImageID;

    /**
     * Rebuilds the object from a parcel laid out by writeToParcel; CREATOR calls this.
     */
    public Signature(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Leaves every field null, yet writeToParcel dereferences the signature ID and the created and
     * adopted dates, so those must be set before parcelling or it throws NullPointerException.
     */
    public Signature() {
    }

    private void readFromParcel(Parcel in) {
        // writeToParcel always writes 0 here. A negative value makes the reader stop at once,
        // leaving every field null and consuming nothing more.
        int flags = in.readInt();
        if(flags < 0)
        {
            return;
        }
        // A null user ID was written as two zero longs, so it comes back as a UUID built from
        // those zeros, not null.
        m_SignatureID = new UUID(in.readLong(), in.readLong());
        m_UserID = new UUID(in.readLong(), in.readLong());
        m_StampFont = in.readString();
        try
        {
            // A null type was written as an empty string, which valueOf rejects with
            // IllegalArgumentException, so it maps back to null here.
            m_Type = Type.valueOf(in.readString());
        } catch (IllegalArgumentException ex)
        {
            m_Type = null;
        }

        // Both presence bytes sit before the texts in the stream, so they are read first and then
        // decide whether each image follows its text.
        boolean hasSignatureImage = in.readByte() == 1;
        boolean hasInitialsImage = in.readByte() == 1;

        m_SignatureText = in.readString();
        if (hasSignatureImage)
        {
            m_SignatureImage = (Image)in.readParcelable(Image.class.getClassLoader());
        } else
        {
            // With no image in the stream an empty Image takes its place, so this field is never
            // null after reading. hasSignatureImage still returns false because that Image holds
            // no bitmap.
            m_SignatureImage = new Image();
        }
        m_InitialsText = in.readString();
        if (hasInitialsImage)
        {
            m_InitialsImage = (Image)in.readParcelable(Image.class.getClassLoader());
        } else
        {
            m_InitialsImage = new Image();
        }
        // Dates travel as epoch milliseconds; a null closed date was written as 0 and comes back
        // as the epoch instant rather than null.
        m_Created = new java.util.Date(in.readLong());
        m_Adopted = new java.util.Date(in.readLong());
        m_Closed = new java.util.Date(in.readLong());
        try
        {
            // As with the type, an empty status name maps to null; the broad catch also covers any
            // other exception valueOf throws, such as for a null name.
            m_Status = Signature.Status.valueOf(in.readString());
        } catch (IllegalArgumentException ex)
        {
            m_Status = null;
        } catch (Exception ex)
        {
            m_Status = null;
        }

        // hasInitialImage tests the image field set above, so this block must stay after the
        // images are read. The initials ID precedes the signature ID, as in the writer.
        if(hasInitialImage())
        {
            try
            {
                m_Initials150ImageID = new UUID(in.readLong(), in.readLong());
            } catch (IllegalArgumentException ex)
            {
                m_Initials150ImageID = null;
            }
        }
        else
        {
            m_Initials150ImageID = null;
        }
        if(hasSignatureImage())
        {
            try
            {
                m_Signature150ImageID = new UUID(in.readLong(), in.readLong());
            } catch (IllegalArgumentException ex)
            {
                m_Signature150ImageID = null;
            }
        }
        else
        {
            m_Signature150ImageID = null;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written by either parcel method, so no content flags are
        // reported.
        return 0;
    }

    public Date getAdopted()
    {
        return m_Adopted;
    }

    public Date getClosed()
    {
        return m_Closed;
    }

    public Date getCreated()
    {
        return m_Created;
    }

    public UUID getInitials150ImageID()
    {
        return m_Initials150ImageID;
    }

    public Image getInitialsImage()
    {
        return m_InitialsImage;
    }

    public String getInitialsText()
    {
        return m_InitialsText;
    }

    public UUID getSignature150ImageID()
    {
        return m_Signature150ImageID;
    }

    /**
     * Gets the signature system identifier.
     */
    public UUID getSignatureID()
    {
        return m_SignatureID;
    }

    /**
     * Signature image for the user (can be null).
     */
    public Image getSignatureImage()
    {
        return m_SignatureImage;
    }

    public String getSignatureText()
    {
        return m_SignatureText;
    }

    public String getStampFont()
    {
        return m_StampFont;
    }

    /**
     * Indicates if this signature is active or closed.
     */
    public Status getStatus()
    {
        return m_Status;
    }

    public Type getType()
    {
        return m_Type;
    }

    public UUID getUserID()
    {
        return m_UserID;
    }

    /**
     *
     * @return true if the signature contains an initials image.
     */
    public boolean hasInitialImage()
    {
        // Needs both an Image and a Bitmap inside it; an image carrying only a mime type fails
        // this test, is not parcelled, and its mime type does not survive the trip.
        return  this.getInitialsImage() != null && this.getInitialsImage().getImageData() != null;
    }

    public boolean hasSignatureImage()
    {
        // This result sets the signature presence byte, whether the image is written, and whether
        // the signature 150 ID follows at the end.
        return this.getSignatureImage() != null && this.getSignatureImage().getImageData() != null;
    }

    public void setAdopted(Date value)
    {
        m_Adopted = value;
    }

    public void setClosed(Date value)
    {
        m_Closed = value;
    }

    public void setCreated(Date value)
    {
        m_Created = value;
    }

    public void setInitials150ImageID(UUID value)
    {
        m_Initials150ImageID = value;
    }

    public void setInitialsImage(Image value)
    {
        m_InitialsImage = value;
    }

    public void setInitialsText(String value)
    {
        m_InitialsText = value;
    }

    public void setSignature150ImageID(UUID value)
    {
        m_Signature150ImageID = value;
    }

    public void setSignatureID(UUID value)
    {
        m_SignatureID = value;
    }

    public void setSignatureImage(Image value)
    {
        m_SignatureImage = value;
    }

    public void setSignatureText(String value)
    {
        m_SignatureText = value;
    }

    public void setStampFont(String value)
    {
        m_StampFont = value;
    }

    public void setStatus(Status value)
    {
        m_Status = value;
    }

    public void setType(Type value)
    {
        m_Type = value;
    }

    public void setUserID(UUID value)
    {
        m_UserID = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Computed once and reused to gate the two trailing IDs, which must agree with the
        // presence bytes written below.
        boolean initialImage = this.hasInitialImage();
        boolean signatureImage = this.hasSignatureImage();

        // The reader treats any negative value here as an empty record and stops, so this must
        // stay non-negative.
        dest.writeInt(0);

        // The signature ID is dereferenced without a null check, while the user ID falls back to
        // two zero longs.
        dest.writeLong(this.getSignatureID().getMostSignificantBits());
        dest.writeLong(this.getSignatureID().getLeastSignificantBits());
        dest.writeLong(m_UserID == null ? 0:m_UserID.getMostSignificantBits());
        dest.writeLong(m_UserID == null ? 0:m_UserID.getLeastSignificantBits());
        dest.writeString(this.getStampFont());
        // An empty string stands for a null type, and the reader turns it back into null.
        dest.writeString(this.getType() == null ? "":this.getType().name());
        dest.writeByte((byte) (hasSignatureImage() ? 1 : 0));
        dest.writeByte((byte) (hasInitialImage() ? 1 : 0));
        dest.writeString(this.getSignatureText());
        // Each image is written only when it has bitmap data, straight after its text, which is
        // where the reader looks for it.
        if(this.hasSignatureImage())
            dest.writeParcelable(this.getSignatureImage(), flags);
        dest.writeString(this.getInitialsText());
        if(this.hasInitialImage())
            dest.writeParcelable(this.getInitialsImage(), flags);
        // Created and adopted dates must be non-null here; only the closed date has a fallback,
        // written as 0.
        dest.writeLong(this.getCreated().getTime());
        dest.writeLong(this.getAdopted().getTime());
        dest.writeLong(this.getClosed() == null ? 0 :this.getClosed().getTime());
        dest.writeString(this.getStatus() == null ? "" :this.getStatus().name());
        // Each 150 ID is written only when its image has bitmap data and carries no marker of its
        // own, matching the reader. A null ID there is written as two zero longs.
        if(initialImage)
        {
            dest.writeLong(this.getInitials150ImageID() == null ? 0 : this.getInitials150ImageID().getMostSignificantBits());
            dest.writeLong(this.getInitials150ImageID() == null ? 0 : this.getInitials150ImageID().getLeastSignificantBits());
        }

        if(signatureImage)
        {
            dest.writeLong(this.getSignature150ImageID() == null ? 0 : this.getSignature150ImageID().getMostSignificantBits());
            dest.writeLong(this.getSignature150ImageID() == null ? 0 : this.getSignature150ImageID().getLeastSignificantBits());
        }
    }

    /**
     * Pairs a mime type with a Bitmap. writeToParcel writes the mime type then the Bitmap, and
     * readFromParcel reads them in that order.
     */
    static public class Image implements Parcelable{
        private String m_MimeType;
        private Bitmap m_ImageData;

        public Image(Parcel parcel) {
            readFromParcel(parcel);
        }

        public Image() {
            super();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Bitmap getImageData()
        {
            return m_ImageData;
        }

        public String getMimeType()
        {
            return m_MimeType;
        }

        protected void readFromParcel(Parcel in) {
            m_MimeType = in.readString();
            // The Bitmap is read with this class's loader.
            m_ImageData = in.readParcelable(getClass().getClassLoader());
        }

        public void setImageData(Bitmap value)
        {
            m_ImageData = value;
        }

        public void setMimeType(String value)
        {
            m_MimeType = value;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.getMimeType());
            // The Bitmap is written with flags 0 whatever flags the caller passed.
            dest.writeParcelable(this.getImageData(), 0);
        }

        public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel parcel) {
                return new Image(parcel);
            }

            @Override
            public Image[] newArray(int length) {
                return new Image[length];
            }
        };
    }

    /**
     * The type of signature.
     */
    static public enum Type
    {
        RubberStamp,
        Imported,
        Drawn
    };

    /**
     * Indicates if the signature is active or closed.
     */
    static public enum Status
    {
        Active,
        Closed
    };

    /**
     * The framework builds instances here; createFromParcel delegates to the Parcel constructor,
     * so the read order lives in readFromParcel.
     */
    public static final Parcelable.Creator<Signature> CREATOR = new Parcelable.Creator<Signature>() {
        @Override
        public Signature createFromParcel(Parcel in) {
            return new Signature(in);
        }

        @Override
        public Signature[] newArray(int size) {
            return new Signature[size];
        }
    };
}
