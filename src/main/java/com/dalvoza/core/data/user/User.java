/*
 * Holds one user's session: identity and account IDs, a password or OAuth token, the server base
 * URL, membership features, and per-user values such as the database name and messaging id. Every
 * constructor chains into the ten-argument one, and the token constructors set the token and base
 * URL after it returns. writeToParcel and the private Parcel constructor must mirror each other
 * field by field, in the same order. Equality goes by user ID and account ID, and hashing by user
 * ID alone.
 */
package com.dalvoza.core.data.user;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.dalvoza.bizobj.MembershipFeatures;
import com.dalvoza.bizobj.commenting.CommentingAuthorization;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Account session for one user, passed between components as a Parcelable and stored through
 * Java serialization (UserPrefsStore). Only the name of the user's database travels with it:
 * bizobj.UserDB opens the database and keeps the handle for each user.
 */
public class User implements Parcelable, Serializable
{
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Java serialization checks this value, so changing it makes Users serialized before the
     * change fail to read back, with InvalidClassException.
     */
    private static final long serialVersionUID = -2034628861010422281L;
    private AccessToken m_OAuthToken;
    private MembershipFeatures m_MembershipFeatures;
    private UUID m_UserID;
    private String m_UserName;
    private UUID m_AccountID;
    /**
     * No constructor sets the numeric account id; only setAccountIDInt and the parcel do.
     */
    private String m_AccountIDInt;
    private String m_BaseUrl;
    private String m_AccountName;
    private String m_Email;
    private String m_Password;
    private boolean m_IsAwaitingActivation;
    /**
     * Starts false in every constructor; only setM_IsNewUser and the parcel change it.
     */
    private boolean m_IsNewUser;
    private Date m_CreatedDate;
    private SocialInfo m_SocialInfo;
    private String m_CompanyName;

    /*** name of this user's database, opened by UserDB ***/
    private String mDBName;
    /**
     * Set only through setMLoginTime or the parcel, and 0 until then.
     */
    private long mLoginTime;
    private String mTemporaryCode;
    private String mMessagingId;

    /*** Whether this is the user's default account ***/
    private boolean mIsAccountDefault;

    /*** The user's commenting authorization, stored with the user once fetched ***/
    private CommentingAuthorization mCommentingAuthorization;

    public User(String email, String password, String accountName, UUID accountID, String userName, UUID userID,
                boolean isAwaitingActivation, Date createdDate, String companyName) {
        // Delegates to the ten-argument constructor with no social info, so the token and base URL
        // stay null.
        this(email, password, accountName, accountID, userName, userID, isAwaitingActivation, createdDate, null, companyName);
    }

    public User(String email, String password, String accountName, UUID accountID, boolean isDefault, String userName,
                UUID userID, boolean isAwaitingActivation, Date createdDate, String companyName) {
        this(email, password, accountName, accountID, userName, userID, isAwaitingActivation, createdDate, companyName);
        // Assigned after delegation because none of the constructors it chains to takes the
        // default flag.
        mIsAccountDefault = isDefault;
    }

    /**
     * Every constructor ends here, so each new User gets empty membership features.
     */
    public User(String email, String password, String accountName, UUID accountID, String userName, UUID userID,
                boolean isAwaitingActivation, Date createdDate, SocialInfo socialInfo, String companyName) {
        // The OAuth token, base URL, numeric account id, new-user flag and default flag keep their
        // defaults here; the other constructors and the setters fill them.
        this.m_MembershipFeatures = new MembershipFeatures();
        this.m_Email = email;
        this.m_Password = password;
        this.m_AccountName = accountName;
        this.m_AccountID = accountID;
        this.m_UserName = userName;
        this.m_UserID = userID;
        this.m_IsAwaitingActivation = isAwaitingActivation;
        this.m_SocialInfo = socialInfo;
        this.m_CreatedDate = createdDate;
        this.m_CompanyName = companyName;
    }

    /** Token sign-in: no password, and never awaiting activation. */
    public User(String email, AccessToken oAuthToken, String accountName, String baseUrl, UUID sessionAccountID,
                String userName, UUID userID, Date createdDate, String companyName) {
        // The password is null and awaiting activation is false. This chains through the
        // nine-argument constructor, so social info is null too.
        this(email, null, accountName, sessionAccountID, userName, userID, false, createdDate, companyName);
        this.m_OAuthToken = oAuthToken;
        this.m_BaseUrl = baseUrl;
    }

    public User(String email, AccessToken oAuthToken, String accountName, String baseUrl, UUID sessionAccountID, boolean isDefault,
                String userName, UUID userID, Date createdDate, String companyName) {
        this(email, oAuthToken, accountName, baseUrl, sessionAccountID, userName, userID, createdDate, companyName);
        mIsAccountDefault = isDefault;
    }

    private User(Parcel in) {
        // A flag byte says whether a ParcelUuid for the account ID follows. With 0, nothing more
        // is read for it and the field stays null.
        if (in.readByte() == 1) {
            m_AccountID = ((ParcelUuid) in.readParcelable(ParcelUuid.class.getClassLoader())).getUuid();
        }
        m_AccountIDInt = in.readString();
        m_AccountName = in.readString();
        m_BaseUrl = in.readString();
        m_Email = in.readString();
        // Booleans travel as one-element arrays, so element 0 holds the value that
        // writeBooleanArray wrote.
        m_IsAwaitingActivation = in.createBooleanArray()[0];
        m_MembershipFeatures = in.readParcelable(MembershipFeatures.class.getClassLoader());
        m_Password = in.readString();
        m_OAuthToken = in.readParcelable(AccessToken.class.getClassLoader());
        m_SocialInfo = in.readParcelable(SocialInfo.class.getClassLoader());
        // Java evaluates arguments left to right, so the most significant bits, which were written
        // first, are read first.
        m_UserID = new UUID(in.readLong(), in.readLong());
        m_UserName = in.readString();
        m_IsNewUser = in.createBooleanArray()[0];
        long time = in.readLong();
        // -1 marks a null created date.
        m_CreatedDate = (time != -1) ? new Date(time) : null;
        mDBName = in.readString();
        mLoginTime = in.readLong();
        mMessagingId = in.readString();
        mTemporaryCode = in.readString();
        m_CompanyName = in.readString();
        // This is the last value read; anything appended in writeToParcel must be read after it.
        mIsAccountDefault = in.createBooleanArray()[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Written in the order the parcel constructor reads. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (m_AccountID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(new ParcelUuid(m_AccountID), 0);
        }
        dest.writeString(m_AccountIDInt);
        dest.writeString(m_AccountName);
        dest.writeString(m_BaseUrl);
        dest.writeString(m_Email);
        dest.writeBooleanArray(new boolean[] { m_IsAwaitingActivation });
        dest.writeParcelable(m_MembershipFeatures, 0);
        dest.writeString(m_Password);
        // writeParcelable accepts null, and readParcelable then gives null back, so users built
        // without a token or social info keep those fields null across the parcel.
        dest.writeParcelable(m_OAuthToken, 0);
        dest.writeParcelable(m_SocialInfo, 0);
        dest.writeLong(m_UserID.getMostSignificantBits());
        dest.writeLong(m_UserID.getLeastSignificantBits());
        dest.writeString(m_UserName);
        dest.writeBooleanArray(new boolean[] { m_IsNewUser });
        // A date whose time is exactly -1 ms also reads back as null, since -1 is the null marker.
        dest.writeLong(m_CreatedDate == null ? -1 : m_CreatedDate.getTime());
        dest.writeString(mDBName);
        dest.writeLong(mLoginTime);
        dest.writeString(mMessagingId);
        dest.writeString(mTemporaryCode);
        dest.writeString(m_CompanyName);
        dest.writeBooleanArray(new boolean[] { mIsAccountDefault });
    }

    /** Users are equal when both user ID and account ID match; a null user ID equals nothing else. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof User))
            return false;
        User other = (User) obj;
        if (m_UserID == null || !m_UserID.equals(other.m_UserID))
            return false;
        // When the user IDs are equal, two null account IDs count as equal; one null and one set
        // do not.
        return m_AccountID == null ? other.m_AccountID == null : m_AccountID.equals(other.m_AccountID);
    }

    @Override
    public int hashCode() {
        // Only the user ID is hashed, which stays consistent with equals; users that differ only
        // in account ID share a hash code.
        return 31 + ((m_UserID == null) ? 0 : m_UserID.hashCode());
    }

    public AccessToken getOAuthToken() {
        return m_OAuthToken;
    }

    public void setOAuthToken(AccessToken oAuthToken) {
        // Replaces the token object. Equality and hashing ignore the token, so a User keeps its
        // identity across token changes.
        m_OAuthToken = oAuthToken;
    }



    public UUID getUserID() {
        return m_UserID;
    }

    public void setUserID(UUID userID) {
        // Changing the user ID changes hashCode and equals, so a User held as a key in a
        // hash-based collection must not be changed this way.
        m_UserID = userID;
    }

    public String getUserName() {
        return m_UserName;
    }

    public void setUserName(String userName) {
        m_UserName = userName;
    }

    public UUID getAccountID() {
        return m_AccountID;
    }

    public void setAccountID(UUID accountID) {
        m_AccountID = accountID;
    }

    public String getAccountIDInt() {
        return m_AccountIDInt;
    }

    public void setAccountIDInt(String accountIDInt) {
        m_AccountIDInt = accountIDInt;
    }

    public String getBaseURL() {
        return m_BaseUrl;
    }

    public void setBaseURL(String baseUrl) {
        m_BaseUrl = baseUrl;
    }

    public String getAccountName() {
        return m_AccountName;
    }

    public void setAccountName(String accountName) {
        m_AccountName = accountName;
    }

    public String getEmail() {
        return m_Email;
    }

    public void setEmail(String email) {
        m_Email = email;
    }

    public String getM_Password() {
        return m_Password;
    }

    public void setM_Password(String password) {
        m_Password = password;
    }

    /**
     * There is no setter; only the constructors that take isDefault and the parcel set this.
     */
    public boolean isAccountDefault() {
        return mIsAccountDefault;
    }

    public boolean getM_IsAwaitingActivation() {
        return m_IsAwaitingActivation;
    }

    public void setM_IsAwaitingActivation(boolean isAwaitingActivation) {
        m_IsAwaitingActivation = isAwaitingActivation;
    }

    public boolean getM_IsNewUser() {
        return m_IsNewUser;
    }

    public void setM_IsNewUser(boolean isNewUser) {
        m_IsNewUser = isNewUser;
    }





    /**
     * Only the ten-argument constructor and the parcel set this; there is no setter.
     */
    public SocialInfo getSocialInfo() {
        return m_SocialInfo;
    }


    public String getCompanyName() {
        return m_CompanyName;
    }

    public String getMDBName() {
        return mDBName;
    }

    public void setMDBName(String dbName) {
        mDBName = dbName;
    }

    public long getMLoginTime() {
        return mLoginTime;
    }

    public void setMLoginTime(long loginTime) {
        mLoginTime = loginTime;
    }

    /**
     * getMMessagingId, getGCMId and getMessagingId, with their setters, all share mMessagingId, so
     * setting it through any one changes what all three return.
     */
    public String getMMessagingId() {
        return mMessagingId;
    }

    public void setMMessagingId(String messagingId) {
        mMessagingId = messagingId;
    }

    /** The device's push messaging id registered for this user (as the GCM id). */
    public String getGCMId() {
        return mMessagingId;
    }

    public void setGCMId(String gcmId) {
        mMessagingId = gcmId;
    }

    public String getMessagingId() {
        return mMessagingId;
    }

    public void setMessagingId(String messagingId) {
        mMessagingId = messagingId;
    }

    /**
     * Returns the same value as getAccountIDInt, under the other capitalization.
     */
    public String getAccountIdInt() {
        return getAccountIDInt();
    }

    /**
     * Writes the same field as setM_Password.
     */
    public void setPassword(String password) {
        m_Password = password;
    }

    /** The user's database session. */
    public com.dalvoza.db.DaoSession getDBSession() throws com.dalvoza.dataaccess.DataProviderException {
        // Delegates to the shared UserDB instance, passing this User; any DataProviderException it
        // throws reaches the caller.
        return com.dalvoza.bizobj.UserDB.INSTANCE.getDBSession(this);
    }

    public String getMTemporaryCode() {
        return mTemporaryCode;
    }

    public void setMTemporaryCode(String temporaryCode) {
        mTemporaryCode = temporaryCode;
    }


    /**
     * This is not part of the parcel, so a User rebuilt from a parcel has no commenting
     * authorization until it is set again.
     */
    public CommentingAuthorization getCommentingAuthorization() {
        return mCommentingAuthorization;
    }

    public void setCommentingAuthorization(CommentingAuthorization commentingAuthorization) {
        mCommentingAuthorization = commentingAuthorization;
    }

    /**
     * The social sign-in (provider and the user's identifier there) a user signed up with.
     */
    public static class SocialInfo implements Parcelable, Serializable {
        private static final long serialVersionUID = 1L;

        public static final Parcelable.Creator<SocialInfo> CREATOR = new Parcelable.Creator<SocialInfo>() {
            // Java evaluates arguments left to right, so the provider is read before the
            // identifier, matching the order in writeToParcel.
            public SocialInfo createFromParcel(Parcel in) { return new SocialInfo(in.readString(), in.readString()); }
            public SocialInfo[] newArray(int size) { return new SocialInfo[size]; }
        };

        private String m_SocialProvider;
        private String m_SocialIdentifier;

        public SocialInfo(String socialProvider, String socialIdentifier) {
            m_SocialProvider = socialProvider;
            m_SocialIdentifier = socialIdentifier;
        }

        public String getSocialProvider() {
            return m_SocialProvider;
        }

        public String getSocialIdentifier() {
            return m_SocialIdentifier;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(m_SocialProvider);
            dest.writeString(m_SocialIdentifier);
        }
    }
}
