/*
 * Holds a signed-in account's identity and credentials, and ties each instance to its own local
 * database opened through the app's database layer. Every public constructor funnels into the
 * ten-argument one, which generates a random database name and opens it, so a new User starts with
 * a fresh store; restoreDBFromPriorLogin can then switch back to an earlier one. The object is
 * both Parcelable and Java-serializable, and because the database handle is transient, both read
 * paths reopen it from the stored name. Equality is by user ID plus account ID, and the nested
 * SocialInfo carries an optional provider and identifier pair.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.util.Base64;

import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.db.DaoSession;
import com.dalvoza.db.DocuSignDB;

import app.envelope.Base642;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Date;
import java.util.UUID;

public class User implements Parcelable, Serializable
{
    /**
     * Android uses this to rebuild instances from a parcel; it delegates to the private Parcel
     * constructor, which reads fields in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    private static final long serialVersionUID = -2034628861010422281L;
    private AccessToken m_OAuthToken;
    private MembershipFeatures m_MembershipFeatures;
    private UUID m_UserID;
    private String m_UserName;
    private UUID m_AccountID;
    /**
     * String form of the account ID, kept separately from the UUID; it is set only through
     * setAccountIDInt or a parcel, and neither isComplete nor equals looks at it.
     */
    private String m_AccountIDInt;
    private String m_BaseUrl;
    private String m_AccountName;
    private String m_Email;
    /**
     * Null for users built with an OAuth token; isComplete accepts either this or the token as the
     * credential.
     */
    private String m_Password;
    private boolean m_IsAwaitingActivation;
    /**
     * No constructor sets this, so it starts false and changes only through setIsNewUser or a
     * parcel.
     */
    private boolean m_IsNewUser;
    private Date m_CreatedDate;

    private SocialInfo m_SocialInfo;
	private String m_CompanyName;

	/*** Not written to the parcel; re-opened from mDBName ***/
    private transient DocuSignDB mDB;
	/**
	 * Unlike mDB this field is not transient, so it survives both parceling and Java serialization
	 * and is the value readObject and readFromParcel reopen.
	 */
	private String mDBName; //name of this user's database

	/**
	 * Stored exactly as passed to setLoginTime; the class never reads the clock itself, and the
	 * value defaults to 0.
	 */
	private long mLoginTime;

	private String mTemporaryCode;

	private String mMessagingId;

	/*** Whether this is the user's default account ***/
	private boolean mIsAccountDefault;

    /**
     * Delegates with a null SocialInfo; the database is still created by the full constructor.
     */
    public User(String email, String password, String accountName, UUID accountID, String userName, UUID userID,
                boolean isAwaitingActivation, Date createdDate, String companyName) {
        this(email, password, accountName, accountID, userName, userID, isAwaitingActivation, createdDate, null, companyName);
    }

    /**
     * Sets the default-account flag only after the chained constructor has run, because that chain
     * leaves it false.
     */
    public User(String email, String password, String accountName, UUID accountID, boolean isDefault, String userName,
                UUID userID, boolean isAwaitingActivation, Date createdDate, String companyName) {
        this(email, password, accountName, accountID, userName, userID, isAwaitingActivation, createdDate, companyName);
        mIsAccountDefault = isDefault;
    }

	/**
	 * Root constructor that every other public constructor reaches; it always starts membership
	 * features as a new object and ends by creating and opening a new random database.
	 */
	public User(String email, String password, String accountName, UUID accountID, String userName, UUID userID,
                boolean isAwaitingActivation, Date createdDate, SocialInfo socialInfo, String companyName) {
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

		// Runs last so the user is fully populated before its store is opened; to use an earlier
		// store, call restoreDBFromPriorLogin afterwards.
		initializeNewDB();
    }

	/**
	 * OAuth path: passes a null password and false for awaiting activation, then stores the token
	 * and base URL, which the password constructors leave null.
	 */
	public User(String email, AccessToken oAuthToken, String accountName, String baseUrl, UUID sessionAccountID,
                String userName, UUID userID, Date createdDate, String companyName) {
		this(email, null, accountName, sessionAccountID, userName, userID, false, createdDate, companyName);
		this.m_OAuthToken = oAuthToken;
        this.m_BaseUrl = baseUrl;
	}

    public User(String email, AccessToken oAuthToken, String accountName, String baseUrl, UUID sessionAccountID, boolean isDefault,
                String userName, UUID userID, Date createdDate, String companyName) {
        this(email, oAuthToken, accountName, baseUrl, sessionAccountID, userName, userID, createdDate, companyName);
        mIsAccountDefault = isDefault;
	}

    //generates a new random db name and opens that database
    public void initializeNewDB() {
        // Draws 15 bytes from SecureRandom and encodes them with the NO_WRAP and URL_SAFE flags
        // behind a fixed prefix, so repeated calls give different names with overwhelming
        // likelihood.
        byte[] bytes = new byte[15];
        new SecureRandom().nextBytes(bytes);
        mDBName = "com.dalvoza.db." + Base642.encode(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
        initializeDB();
    }

    private void initializeDB() {
        // Looks up the handle for the current mDBName; both deserialization paths call this
        // because mDB itself is never stored.
        mDB = DocuSignDB.get(mDBName);
    }

	//restores the db with previously stored credentials if present
	public void restoreDBFromPriorLogin(String priorDBName) {
		//if they are equal then nothing changed and we are ok
		if(mDBName == null || priorDBName == null || mDBName.equals(priorDBName)) return;

		//we need to delete the old database
		invalidate();
		// The name is switched only after the delete, so invalidate removes the store mDB
		// currently points to (the one made at construction) before the prior store is reopened.
		mDBName = priorDBName;
		initializeDB();
	}

	/**
	 * Builds a signer entry for the current user that routes first and auto-navigates; the
	 * recipient ID is one past the envelope's current count, so an envelope with 2 recipients
	 * gives "3". getUserID must be non-null or toString throws.
	 */
	public Recipient buildSelfSignRecipient(Envelope envelope) {
		TempRecipient self = new TempRecipient();
		self.setType(Recipient.Type.Signer);
		self.setRoutingOrder(1);
		self.setEmail(getEmail());
		self.setName(getUserName());
		self.setAutoNavigation(true);
		self.setUserId(getUserID().toString());
		self.setRecipientId(Integer.toString(envelope.getRecipients().size() + 1));

		return self;
	}

	/**
	 * Deletes the database behind mDB, leaving mDBName and mDB still assigned to it.
	 */
	public void invalidate() {
		mDB.delete();
	}

    public boolean isComplete()
    {
        // Requires email, account name, account ID, user name and user ID, plus at least one
        // credential, either a token or a password; base URL, the integer account ID and company
        // name are not checked.
        return m_Email != null && (m_OAuthToken != null || m_Password != null) && m_AccountName != null &&
                m_AccountID != null && m_UserName != null && m_UserID != null;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    private void readFromParcel(Parcel in) {
        // A leading 1 byte marks a present account ID stored as a ParcelUuid; otherwise
        // m_AccountID stays null. Every read below must follow the exact order of writeToParcel.
        if (in.readByte() == 1) {
            m_AccountID = ((ParcelUuid) in.readParcelable(null)).getUuid();
        }

        m_AccountIDInt = in.readString();
        m_AccountName = in.readString();
        m_BaseUrl = in.readString();
        m_Email = in.readString();
        // Booleans travel as one-element arrays, and index 0 holds the value.
        m_IsAwaitingActivation = in.createBooleanArray()[0];
        m_MembershipFeatures = in.readParcelable(MembershipFeatures.class.getClassLoader());
        m_Password = in.readString();
        m_OAuthToken = in.readParcelable(AccessToken.class.getClassLoader());
        m_SocialInfo = in.readParcelable(SocialInfo.class.getClassLoader());
        // Java evaluates arguments left to right, so the first long read is the most significant
        // half, matching the order the two longs were written.
        m_UserID = new UUID(in.readLong(), in.readLong());
        m_UserName = in.readString();
        m_IsNewUser = in.createBooleanArray()[0];
        long time = in.readLong();
        // -1 is the marker writeToParcel uses for a null date.
        m_CreatedDate = (time != -1) ? new Date(time) : null;
		mDBName = in.readString();
		mLoginTime = in.readLong();
		mMessagingId = in.readString();
        mTemporaryCode = in.readString();
		m_CompanyName = in.readString();
		mIsAccountDefault = in.createBooleanArray()[0];

        // Reopens the database from the name just read, because the handle is not parceled.
        initializeDB();
    }

    //User from parcel
    private User(Parcel in) {
        readFromParcel(in);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Restores all non-transient fields, including mDBName, before the handle is reopened from
        // that name.
        in.defaultReadObject();
        //the transient db handle is re-opened from the stored name
        initializeDB();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Writes a presence byte before the account ID so readFromParcel knows whether a ParcelUuid
      // follows.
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
      dest.writeParcelable(m_OAuthToken, 0);
      dest.writeParcelable(m_SocialInfo, 0);
      // m_UserID must be non-null here, because its two halves are written directly with no
      // presence marker.
      dest.writeLong(m_UserID.getMostSignificantBits());
      dest.writeLong(m_UserID.getLeastSignificantBits());
      dest.writeString(m_UserName);
      dest.writeBooleanArray(new boolean[] { m_IsNewUser });
      // A null created date is written as -1.
      dest.writeLong(m_CreatedDate == null ? -1 : m_CreatedDate.getTime());
	  // Any added or reordered write needs the same change in readFromParcel, because fields are
	  // read back by position.
	  dest.writeString(mDBName);
	  dest.writeLong(mLoginTime);
	  dest.writeString(mMessagingId);
      dest.writeString(mTemporaryCode);
	  dest.writeString(m_CompanyName);
	  dest.writeBooleanArray(new boolean[] { mIsAccountDefault });
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (!(obj instanceof User))
            return false;

        User other = (User) obj;
        // A user without an ID never equals another instance; it can only match itself through the
        // identity check above.
        if (m_UserID == null)
        {
            return false;
        }
        else if (!m_UserID.equals(other.m_UserID))
        {
            return false;
        }

        // Account IDs must also match, with two nulls counting as a match, so the same user ID
        // under two accounts gives two unequal users.
        if(m_AccountID == null ? other.m_AccountID != null : !m_AccountID.equals(other.m_AccountID))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The hash uses only the user ID, which stays consistent with equals because equal users
        // share that ID; users on different accounts simply share a hash.
        result = prime * result + ((m_UserID == null) ? 0 : m_UserID.hashCode());
        return result;
    }

    public AccessToken getOAuthToken() {
        return m_OAuthToken;
    }

    public MembershipFeatures getMembershipFeatures() {
        return m_MembershipFeatures;
    }

    public UUID getAccountID() {
		return m_AccountID;
	}

    public String getAccountIdInt() { return m_AccountIDInt; }

	public UUID getUserID() {
		return m_UserID;
	}

    public String getBaseUrl() {
        return m_BaseUrl;
    }

	public String getAccountName() {
		return m_AccountName;
	}

	public String getEmail() {
		return m_Email;
	}

	public String getPassword() {
		return m_Password;
	}

    public String getUserName() {
        return m_UserName;
    }

	public boolean isAwaitingActivation() {
		return m_IsAwaitingActivation;
	}

	public boolean isNewUser() {
		return m_IsNewUser;
	}

    public Date getCreatedDate() {
        return m_CreatedDate;
    }

    public SocialInfo getSocialInfo() {
        return m_SocialInfo;
    }

	public String getCompanyName()
	{
		return m_CompanyName;
	}

	public void setIsNewUser(boolean isNewUser) {
		this.m_IsNewUser = isNewUser;
	}

	public void setAwaitingActivation(boolean awaitingActivation) {
		m_IsAwaitingActivation = awaitingActivation;
	}

    public void setCreatedDate(Date createdDate) {
        this.m_CreatedDate = createdDate;
    }

	public long getLoginTime() {
		return mLoginTime;
	}

	public void setLoginTime(long processTime) {
		mLoginTime = processTime;
	}

    public String getMessagingId() {
        return mMessagingId;
    }

    public void setMessagingId(String messagingId) {
        mMessagingId = messagingId;
    }

    public String getTemporaryCode() {
        return mTemporaryCode;
    }

    public void setTemporaryCode(String temporaryCode) {
        mTemporaryCode = temporaryCode;
    }

	/**
	 * Delegates to the current database handle; a DataProviderException from it passes through
	 * unchanged.
	 */
	public DaoSession getDBSession() throws DataProviderException {
            return mDB.getSession();
	}

	public String getDBName() {
		return mDBName;
	}

	public boolean isDefaultAccount() {
		return mIsAccountDefault;
	}

    public void setAccountID(UUID accountID) {
        this.m_AccountID = accountID;
    }

    public void setAccountIDInt(String accountID) {
        this.m_AccountIDInt = accountID;
    }

    public void setAccountName(String accountName) {
        this.m_AccountName = accountName;
    }

    public void setBaseUrl(String baseUrl) {
        this.m_BaseUrl = baseUrl;
    }

    public void setEmail(String email) {
        this.m_Email = email;
    }

    public void setMembershipFeatures(MembershipFeatures membershipFeatures) {
        this.m_MembershipFeatures = membershipFeatures;
    }

    public void setOAuthToken(AccessToken oAuthToken) {
        this.m_OAuthToken = oAuthToken;
    }

    public void setPassword(String password) {
        this.m_Password = password;
    }

    public void setSocialInfo(SocialInfo socialInfo) {
        this.m_SocialInfo = socialInfo;
    }

    public void setUserID(UUID userID) {
        this.m_UserID = userID;
    }

    public void setUserName(String userName) {
        this.m_UserName = userName;
    }

    public static class SocialInfo implements Parcelable, Serializable {
        private String m_SocialIdentifier, m_SocialProvider;

        private static final long serialVersionUID = 7759768725126348325L;

        public static final Parcelable.Creator<SocialInfo> CREATOR = new Parcelable.Creator<SocialInfo>() {
            public SocialInfo createFromParcel(Parcel in) { return new SocialInfo(in); }
            public SocialInfo[] newArray(int size) { return new SocialInfo[size]; }
        };

        private void readFromParcel(Parcel in) {
            // writeToParcel always writes 0 as a leading marker; a negative value would skip both
            // strings and leave them null.
            int length = in.readInt();

            if (length >= 0) {
                m_SocialIdentifier = in.readString();
                m_SocialProvider = in.readString();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if(this == o)
            {
                return true;
            }
            if(o == null)
            {
                return false;
            }
            if(!(o instanceof SocialInfo))
            {
                return false;
            }
            SocialInfo s = (SocialInfo) o;
            // Compares identifier and then provider, with two nulls counting as a match.
            if (m_SocialIdentifier == null) {
                if (s.m_SocialIdentifier != null) {
                    return false;
                }
            } else if (!m_SocialIdentifier.equals(s.m_SocialIdentifier)) {
                return false;
            }

            if (m_SocialProvider == null) {
                if (s.m_SocialProvider != null) {
                    return false;
                }
            } else if (!m_SocialProvider.equals(s.m_SocialProvider)) {
                return false;
            }
            return true;
        }

        public String getSocialIdentifier() {
            return m_SocialIdentifier;
        }

        public String getSocialProvider() {
            return m_SocialProvider;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((m_SocialIdentifier == null) ? 0 : m_SocialIdentifier.hashCode());
            result = prime * result + ((m_SocialProvider == null) ? 0 : m_SocialProvider.hashCode());
            return result;
        }

        public void setSocialIdentifier(String socialIdentifier) {
            this.m_SocialIdentifier = socialIdentifier;
        }

        public void setSocialProvider(String socialProvider) {
            this.m_SocialProvider = socialProvider;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Leading marker checked by readFromParcel; the strings follow with the identifier
            // first and the provider second.
            dest.writeInt(0);
            dest.writeString(m_SocialIdentifier);
            dest.writeString(m_SocialProvider);
        }

        /**
         * The argument order is provider first, while the parcel stores the identifier first.
         */
        public SocialInfo(String socialProvider, String socialIdentifier) {
            this.m_SocialProvider = socialProvider;
            this.m_SocialIdentifier = socialIdentifier;
        }

        //Social info from parcel
        private SocialInfo(Parcel in) {
            readFromParcel(in);
        }
    }
}
