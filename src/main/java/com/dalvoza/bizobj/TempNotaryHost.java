/*
 * Stores a notary host's name, email, recipient IDs, user ID, role name and recipient status as
 * plain fields behind NotaryHost's getters and setters. An instance is built empty, copied from a
 * NotaryHostModel, or rebuilt from a Parcel. writeToParcel and the private Parcel constructor use
 * the same fixed field order, with a null status written as -1.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.restapi.models.NotaryHostModel;

public class TempNotaryHost extends NotaryHost
{
    private String mName;

    private String mEmail;

    private long mHostRecipientId;

    private long mRecipientId;

    private String mRecipientIdGuid;

    private String mUserId;

    private String mRoleName;

    private Recipient.Status mStatus;
    
    public TempNotaryHost() 
    {
        
    }
    
    /**
     * Copies each field from the REST model one by one. model must not be null, since every field
     * is read from it.
     */
    public TempNotaryHost(NotaryHostModel model) 
    {
        mName = model.name;
        mEmail = model.email;
        mHostRecipientId = model.hostRecipientId;
        mRecipientId = model.recipientId;
        mRecipientIdGuid = model.recipientIdGuid;
        mUserId = model.userId;
        mRoleName = model.roleName;
        mStatus = model.status;
    }

    @Override
    public String getEmail()
    {
        return mEmail;
    }

    @Override
    public long getHostRecipientId()
    {
        return mHostRecipientId;
    }

    @Override
    public String getName()
    {
        return mName;
    }

    @Override
    public long getRecipientId()
    {
        return mRecipientId;
    }

    @Override
    public String getRecipientIdGuid()
    {
        return mRecipientIdGuid;
    }

    @Override
    public String getRoleName()
    {
        return mRoleName;
    }

    @Override
    public Recipient.Status getStatus()
    {
        return mStatus;
    }

    @Override
    public String getUserId()
    {
        return mUserId;
    }

    @Override
    public void setEmail(String email)
    {
        mEmail = email;
    }

    @Override
    public void setHostRecipientId(long hostRecipientId)
    {
        mHostRecipientId = hostRecipientId;
    }

    @Override
    public void setName(String name)
    {
        mName = name;
    }

    @Override
    public void setRecipientId(long recipientId)
    {
        mRecipientId = recipientId;
    }

    @Override
    public void setRecipientIdGuid(String recipientIdGuid)
    {
        mRecipientIdGuid = recipientIdGuid;
    }

    @Override
    public void setUserId(String userId)
    {
        mUserId = userId;
    }

    @Override
    public void setRoleName(String roleName)
    {
        mRoleName = roleName;
    }

    @Override
    public void setStatus(Recipient.Status status)
    {
        mStatus = status;
    }

    // ----- Parcelable -----

    private TempNotaryHost(Parcel in)
    {
        mName = in.readString();
        mEmail = in.readString();
        mHostRecipientId = in.readLong();
        mRecipientId = in.readLong();
        mRecipientIdGuid = in.readString();
        mUserId = in.readString();
        mRoleName = in.readString();

        int statusOrdinal = in.readInt();
        // An ordinal of -1 gives a null status. Any other value indexes Recipient.Status.values(),
        // so the enum order must match the one used when writing.
        mStatus = statusOrdinal == -1 ? null : Recipient.Status.values()[statusOrdinal];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mName);
        dest.writeString(mEmail);
        dest.writeLong(mHostRecipientId);
        dest.writeLong(mRecipientId);
        dest.writeString(mRecipientIdGuid);
        dest.writeString(mUserId);
        dest.writeString(mRoleName);
        // Writes -1 for a null status, since ordinal() needs an instance.
        dest.writeInt(mStatus == null ? -1 : mStatus.ordinal());
    }

    /**
     * Android uses this to rebuild hosts from a Parcel. It always creates a TempNotaryHost.
     */
    public static final Parcelable.Creator<NotaryHost> CREATOR = new Parcelable.Creator<NotaryHost>()
    {
        @Override
        public NotaryHost createFromParcel(Parcel in)
        {
            return new TempNotaryHost(in);
        }

        @Override
        public NotaryHost[] newArray(int size)
        {
            return new TempNotaryHost[size];
        }
    };
}
