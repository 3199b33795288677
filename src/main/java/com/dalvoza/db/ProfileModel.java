/*
 * Stores one user's profile as a flat database entity with columns for display flags, job and
 * company, address, usage history and name parts, and lets it cross process or component
 * boundaries as a Parcelable. createAndInsert copies a business UserProfile onto the row already
 * stored for that user id, or onto a new entity, and then saves it through the DAO session.
 * Parcelling has two encodings chosen by writeToParcel: an attached, keyed entity whose database
 * name can be resolved writes only a marker byte, that name and its id, and the reader loads the
 * row again from that database. Any other entity writes every column in a fixed order, which
 * createFromParcel must read back in the same order. DBProfile and its nested address,
 * user-details and usage-history views adapt the entity to the business types by reading and
 * writing straight through to its fields, and each of the four views parcels by writing the
 * underlying model, so unparcelling rebuilds the view from the model.
 */
package com.dalvoza.db;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.bizobj.Address;
import com.dalvoza.bizobj.AuthenticationMethod;
import com.dalvoza.bizobj.UsageHistory;
import com.dalvoza.bizobj.UserDetails;
import com.dalvoza.bizobj.UserProfile;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataProviderException;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * greenDAO entity whose columns use wrapper types (Boolean, Long, Date) so that a value the
 * profile never supplied stays null instead of defaulting to false or zero. The two transient
 * fields tie an instance to a session; they are set only by __setDaoSession and are left out of
 * the full parcel form.
 */
public class ProfileModel implements Parcelable
{
    /**
     * Primary key. createAndInsert treats a null id as a row not yet stored and inserts instead of
     * updating; the full parcel form does not carry it, so a model rebuilt that way has a null id.
     */
    private Long id;
    private String userId;
    private String jobTitle;
    private String companyName;
    /**
     * Tri-state display flags: null means the profile gave no value. The DBProfile getters read
     * null as false, and each flag is parcelled as a presence byte followed by a value byte.
     */
    private Boolean displayOrganizationInfo;
    private Boolean displayPersonalInfo;
    private Boolean displayProfile;
    private Boolean displayUsageHistory;
    private String address1;
    private String address2;
    private String city;
    private String country;
    private String fax;
    private String phone;
    private String postalCode;
    private String stateOrProvince;
    /**
     * Usage timestamps, parcelled as epoch milliseconds behind a presence byte so that null
     * survives the round trip.
     */
    private Date lastSentDateTime;
    private Date lastSignedDateTime;
    private Long sentCount;
    private Long signedCount;
    private String userName;
    private String title;
    private String firstName;
    private String middleName;
    private String lastName;
    private String suffixName;

    /**
     * Both are null while the entity is detached. delete, update and refresh throw in that state,
     * and writeToParcel then falls back to the full encoding.
     */
    private transient DaoSession daoSession;
    private transient ProfileModelDao myDao;

    /**
     * Cached adapter created on first call to getProfile, so repeated calls return the same view
     * together with its own cached sub-views.
     */
    private DBProfile m_Profile;

    /**
     * Dispatches on the leading marker byte written by writeToParcel: 1 selects the reference form
     * (database name plus id) and any other value selects the full field-by-field form.
     */
    public static final Creator<ProfileModel> CREATOR = new Creator<ProfileModel>()
    {
        public ProfileModel createFromParcel(final Parcel source)
        {
            boolean isTemp = source.readByte() == 1;
            if(isTemp)
            {
                try
                {
                    // Reads in the same order that writeToParcel writes: the database name first,
                    // then the id. The name selects which database's session to query, and
                    // uniqueOrThrow fails instead of returning null when no row has that id.
                    final String userName = source.readString();
                    DaoSession session = DocuSignDB.get(userName).getSession();
                    final Long id = source.readLong();
                    return session.getProfileModelDao().queryBuilder().where(ProfileModelDao.Properties.Id.eq(id))
                            .uniqueOrThrow();
                }
                catch(DataProviderException e)
                {
                    // Errors from locating the database are checked exceptions, which
                    // createFromParcel cannot throw, so they are rethrown wrapped in the unchecked
                    // BadParcelableException.
                    throw new BadParcelableException(e);
                }
            }
            else
            {
                // Full form: every read below must mirror the write order in writeToParcel
                // exactly, or each later field picks up the wrong bytes. The id is not part of
                // this form and stays null.
                final ProfileModel parcel = new ProfileModel();
                parcel.userId = source.readString();
                parcel.jobTitle = source.readString();
                parcel.companyName = source.readString();
                // A nullable Boolean takes one or two bytes: null is written as 0 alone, TRUE as 1
                // then 1, FALSE as 1 then 0. The value byte is read only when the presence byte is
                // 1.
                final byte displayOrganizationInfoTag = source.readByte();
                if(displayOrganizationInfoTag == 1)
                {
                    parcel.displayOrganizationInfo = source.readByte() == 1;
                }
                final byte displayPersonalInfoTag = source.readByte();
                if(displayPersonalInfoTag == 1)
                {
                    parcel.displayPersonalInfo = source.readByte() == 1;
                }
                final byte displayProfileTag = source.readByte();
                if(displayProfileTag == 1)
                {
                    parcel.displayProfile = source.readByte() == 1;
                }
                final byte displayUsageHistoryTag = source.readByte();
                if(displayUsageHistoryTag == 1)
                {
                    parcel.displayUsageHistory = source.readByte() == 1;
                }
                // readString returns null for a string that was written as null, so absent address
                // parts stay null.
                parcel.address1 = source.readString();
                parcel.address2 = source.readString();
                parcel.city = source.readString();
                parcel.country = source.readString();
                parcel.fax = source.readString();
                parcel.phone = source.readString();
                parcel.postalCode = source.readString();
                parcel.stateOrProvince = source.readString();
                // Same presence-byte scheme as the flags, but the payload is a long of epoch
                // milliseconds used to rebuild the Date.
                final byte hasLastSentDateTime = source.readByte();
                if(hasLastSentDateTime == 1)
                {
                    parcel.lastSentDateTime = new Date(source.readLong());
                }
                // This local is the presence flag for lastSignedDateTime, not the date itself.
                final byte lastSignedDateTime = source.readByte();
                if(lastSignedDateTime == 1)
                {
                    parcel.lastSignedDateTime = new Date(source.readLong());
                }
                // Counts follow the same rule: with a presence byte of 0 no long follows and the
                // field stays null instead of becoming 0.
                final byte hasSentCount = source.readByte();
                if(hasSentCount == 1)
                {
                    parcel.sentCount = source.readLong();
                }
                final byte hasSignedCount = source.readByte();
                if(hasSignedCount == 1)
                {
                    parcel.signedCount = source.readLong();
                }
                // Name parts come last, matching their position at the end of writeToParcel.
                parcel.userName = source.readString();
                parcel.title = source.readString();
                parcel.firstName = source.readString();
                parcel.middleName = source.readString();
                parcel.lastName = source.readString();
                parcel.suffixName = source.readString();
                return parcel;
            }
        }

        public ProfileModel[] newArray(final int size)
        {
            return new ProfileModel[size];
        }
    };

    /**
     * The parcel carries no file descriptors, so no content flags are reported.
     */
    public int describeContents()
    {
        return 0;
    }

    /**
     * Picks the compact reference encoding only when the reader will be able to load the row
     * again: the entity must be attached to a DAO, have a key, and belong to a session whose
     * database name resolves. Otherwise it writes the full encoding.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        // A null key means the entity has not been stored, so there is no row the reader could
        // load.
        if((myDao != null) && (myDao.getKey(this) != null))
        {
            DaoSession aDaoSession = daoSession;
            // The name is what createFromParcel passes to the database lookup; when it resolves to
            // null, the reader would have no database to query, so the code falls through to the
            // full form.
            if((aDaoSession != null) && (DocuSignDB.getDBName(aDaoSession.getDatabase()) != null))
            {
                dest.writeByte((byte)1);
                dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
                dest.writeLong(id);
                // Ends early so that no field bytes follow the reference form; the reader expects
                // only the name and the id.
                return;
            }
        }
        // Marker 0 tells createFromParcel to read fields. A new column must be written and read at
        // the same position in both methods.
        dest.writeByte((byte)0);
        dest.writeString(userId);
        dest.writeString(jobTitle);
        dest.writeString(companyName);
        // Each nullable value is read into a local once so that the presence byte and the value
        // byte come from the same read.
        final Boolean tempdisplayOrganizationInfo = this.displayOrganizationInfo;
        dest.writeByte((byte)(tempdisplayOrganizationInfo == null ? 0 : 1));
        if(tempdisplayOrganizationInfo != null)
        {
            dest.writeByte((byte)(tempdisplayOrganizationInfo ? 1 : 0));
        }
        final Boolean tempdisplayPersonalInfo = this.displayPersonalInfo;
        dest.writeByte((byte)(tempdisplayPersonalInfo == null ? 0 : 1));
        if(tempdisplayPersonalInfo != null)
        {
            dest.writeByte((byte)(tempdisplayPersonalInfo ? 1 : 0));
        }
        final Boolean tempdisplayProfile = this.displayProfile;
        dest.writeByte((byte)(tempdisplayProfile == null ? 0 : 1));
        if(tempdisplayProfile != null)
        {
            dest.writeByte((byte)(tempdisplayProfile ? 1 : 0));
        }
        final Boolean tempdisplayUsageHistory = this.displayUsageHistory;
        dest.writeByte((byte)(tempdisplayUsageHistory == null ? 0 : 1));
        if(tempdisplayUsageHistory != null)
        {
            dest.writeByte((byte)(tempdisplayUsageHistory ? 1 : 0));
        }
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(fax);
        dest.writeString(phone);
        dest.writeString(postalCode);
        dest.writeString(stateOrProvince);
        final Date tempLastSentDateTime = this.lastSentDateTime;
        dest.writeByte((byte)(tempLastSentDateTime == null ? 0 : 1));
        if(tempLastSentDateTime != null)
        {
            dest.writeLong(tempLastSentDateTime.getTime());
        }
        final Date tempLastSignedDateTime = this.lastSignedDateTime;
        dest.writeByte((byte)(tempLastSignedDateTime == null ? 0 : 1));
        if(tempLastSignedDateTime != null)
        {
            dest.writeLong(tempLastSignedDateTime.getTime());
        }
        final Long tempSentCount = this.sentCount;
        dest.writeByte((byte)(tempSentCount == null ? 0 : 1));
        if(tempSentCount != null)
        {
            dest.writeLong(tempSentCount);
        }
        final Long tempSignedCount = this.signedCount;
        dest.writeByte((byte)(tempSignedCount == null ? 0 : 1));
        if(tempSignedCount != null)
        {
            dest.writeLong(tempSignedCount);
        }
        dest.writeString(userName);
        dest.writeString(title);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(suffixName);
    }

    /**
     * Upserts the profile for one user. It looks up the row whose userId equals the user's id
     * string, or starts a new entity when unique() finds none, then overwrites its columns from
     * the business profile and stores it. Address, user details and usage history are copied only
     * when the profile supplies them, so a missing part leaves the values already in a found row
     * untouched, or null on a new entity.
     */
    public static ProfileModel createAndInsert(final UserProfile oProfile, User oUser, final DaoSession daoSession)
    {
        // The user id is stored as its toString form, so the lookup and the assignment below must
        // use that same conversion to find the same row again.
        ProfileModel oModel = daoSession.getProfileModelDao().queryBuilder().where(ProfileModelDao.Properties.UserId.eq(oUser.getUserID().toString())).unique();
        if(oModel == null)
        {
            oModel = new ProfileModel();
        }
        oModel.companyName = oProfile.getCompanyName();
        oModel.jobTitle = oProfile.getJobTitle();
        oModel.userId = oUser.getUserID().toString();
        // The profile's primitive boolean getters are autoboxed, so after this call the four flags
        // are never null.
        oModel.displayOrganizationInfo = oProfile.isDisplayOrganizationalInfo();
        oModel.displayPersonalInfo = oProfile.isDisplayPersonalInfo();
        oModel.displayProfile = oProfile.isDisplayProfile();
        oModel.displayUsageHistory = oProfile.isDisplayUsageHistory();
        // When the profile has no address, the address columns keep whatever the loaded row held.
        if(oProfile.getAddress() != null)
        {
            oModel.address1 = oProfile.getAddress().getAddress1();
            oModel.address2 = oProfile.getAddress().getAddress2();
            oModel.city = oProfile.getAddress().getCity();
            oModel.country = oProfile.getAddress().getCountry();
            oModel.fax = oProfile.getAddress().getFax();
            oModel.phone = oProfile.getAddress().getPhone();
            oModel.postalCode = oProfile.getAddress().getPostalCode();
            oModel.stateOrProvince = oProfile.getAddress().getState();
        }
        if(oProfile.getUserDetails() != null)
        {
            oModel.userName = oProfile.getUserDetails().getUserName();
            oModel.title = oProfile.getUserDetails().getTitle();
            oModel.firstName = oProfile.getUserDetails().getFirstName();
            oModel.middleName = oProfile.getUserDetails().getMiddleName();
            oModel.lastName = oProfile.getUserDetails().getLastName();
            oModel.suffixName = oProfile.getUserDetails().getSuffixName();
        }
        if(oProfile.getUsageHistory() != null)
        {
            oModel.lastSentDateTime = oProfile.getUsageHistory().getLastSentDateTime();
            oModel.lastSignedDateTime = oProfile.getUsageHistory().getLastSignedDateTime();
            oModel.sentCount = oProfile.getUsageHistory().getSentCount();
            oModel.signedCount = oProfile.getUsageHistory().getSignedCount();
        }

        // A non-null id means the row came from the lookup above and already exists, so a plain
        // update is used; a fresh entity with no id goes through insertOrReplace.
        if(oModel.id != null)
        {
            daoSession.update(oModel);
        }
        else
        {
            daoSession.insertOrReplace(oModel);
        }

        return oModel;
    }

    /**
     * Package-private access to the attached session; returns null while the entity is detached.
     */
    DaoSession getDaoSession()
    {
        return daoSession;
    }

    /**
     * Binds this entity to the given session and its DAO.
     */
    public void __setDaoSession(DaoSession daoSession)
    {
        // Sets the session and its DAO together, and a null session clears both. writeToParcel
        // relies on both values to decide between the reference and the full encoding.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getProfileModelDao() : null;
    }

    /**
     * convenience method to get the business object representation of the profile.
     */
    public DBProfile getProfile()
    {
        // The view wraps this entity rather than a copy, so edits made through it change these
        // fields directly; they reach the database only through update() or createAndInsert.
        if(m_Profile == null)
        {
            m_Profile = new DBProfile(this);
        }
        return m_Profile;
    }

    /**
     * No-arg constructor used by the full-form unparcelling path and by createAndInsert; every
     * field starts null and no session is attached.
     */
    public ProfileModel()
    {
    }

    /**
     * Only the key is set; the remaining columns stay null until assigned.
     */
    public ProfileModel(final Long id)
    {
        this.id = id;
    }

    /**
     * Assigns every column from its argument and attaches no session, so delete, update and
     * refresh throw until __setDaoSession is called.
     */
    public ProfileModel(final Long id, final String userid, final String jobtitle, final String companyname,
            final Boolean displayorganizationinfo, final Boolean displaypersonalinfo, final Boolean displayprofile,
            final Boolean displayusagehistory, final String address1, final String address2, final String city,
            final String country, final String fax, final String phone, final String postalcode,
            final String stateorprovince, final Date lastsentdatetime, final Date lastsigneddatetime,
            final Long sentcount, final Long signedcount, final String username, final String title,
            final String firstname, final String middlename, final String lastname, final String suffixname)
    {
        this.id = id;
        this.userId = userid;
        this.jobTitle = jobtitle;
        this.companyName = companyname;
        this.displayOrganizationInfo = displayorganizationinfo;
        this.displayPersonalInfo = displaypersonalinfo;
        this.displayProfile = displayprofile;
        this.displayUsageHistory = displayusagehistory;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.country = country;
        this.fax = fax;
        this.phone = phone;
        this.postalCode = postalcode;
        this.stateOrProvince = stateorprovince;
        this.lastSentDateTime = lastsentdatetime;
        this.lastSignedDateTime = lastsigneddatetime;
        this.sentCount = sentcount;
        this.signedCount = signedcount;
        this.userName = username;
        this.title = title;
        this.firstName = firstname;
        this.middleName = middlename;
        this.lastName = lastname;
        this.suffixName = suffixname;
    }

    /**
     * Convenience to delete an object from the database.
     */
    public void delete()
    {
        if(myDao == null)
        {
            throw new DaoException("Entity is detached from DAO context");
        }

        myDao.delete(this);
    }

    /**
     * Convenience method to persist your changes into the database. A {@link DaoException} is thrown if the entity
     * is detached.
     */
    public void update()
    {
        if(myDao == null)
        {
            throw new DaoException("Entity is detached from DAO context");
        }

        myDao.update(this);
    }

    /**
     * Convenience method to re-read your changes. A {@link DaoException} is thrown if the entity is detached.
     */
    public void refresh()
    {
        if(myDao == null)
        {
            throw new DaoException("Entity is detached from DAO context");
        }

        myDao.refresh(this);
    }

    /**
     * The accessors below read and write fields with no validation or conversion; DBProfile and
     * its views reach the entity's data only through them.
     */
    public Long getId()
    {
        return this.id;
    }

    public void setId(final Long id)
    {
        this.id = id;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public void setUserId(final String userid)
    {
        this.userId = userid;
    }

    public String getJobTitle()
    {
        return this.jobTitle;
    }

    public void setJobTitle(final String jobtitle)
    {
        this.jobTitle = jobtitle;
    }

    public String getCompanyName()
    {
        return this.companyName;
    }

    public void setCompanyName(final String companyname)
    {
        this.companyName = companyname;
    }

    public Boolean getDisplayOrganizationInfo()
    {
        return this.displayOrganizationInfo;
    }

    public void setDisplayOrganizationInfo(final Boolean displayorganizationinfo)
    {
        this.displayOrganizationInfo = displayorganizationinfo;
    }

    public Boolean getDisplayPersonalInfo()
    {
        return this.displayPersonalInfo;
    }

    public void setDisplayPersonalInfo(final Boolean displaypersonalinfo)
    {
        this.displayPersonalInfo = displaypersonalinfo;
    }

    public Boolean getDisplayProfile()
    {
        return this.displayProfile;
    }

    public void setDisplayProfile(final Boolean displayprofile)
    {
        this.displayProfile = displayprofile;
    }

    public Boolean getDisplayUsageHistory()
    {
        return this.displayUsageHistory;
    }

    public void setDisplayUsageHistory(final Boolean displayusagehistory)
    {
        this.displayUsageHistory = displayusagehistory;
    }

    public String getAddress1()
    {
        return this.address1;
    }

    public void setAddress1(final String address1)
    {
        this.address1 = address1;
    }

    public String getAddress2()
    {
        return this.address2;
    }

    public void setAddress2(final String address2)
    {
        this.address2 = address2;
    }

    public String getCity()
    {
        return this.city;
    }

    public void setCity(final String city)
    {
        this.city = city;
    }

    public String getCountry()
    {
        return this.country;
    }

    public void setCountry(final String country)
    {
        this.country = country;
    }

    public String getFax()
    {
        return this.fax;
    }

    public void setFax(final String fax)
    {
        this.fax = fax;
    }

    public String getPhone()
    {
        return this.phone;
    }

    public void setPhone(final String phone)
    {
        this.phone = phone;
    }

    public String getPostalCode()
    {
        return this.postalCode;
    }

    public void setPostalCode(final String postalcode)
    {
        this.postalCode = postalcode;
    }

    public String getStateOrProvince()
    {
        return this.stateOrProvince;
    }

    public void setStateOrProvince(final String stateorprovince)
    {
        this.stateOrProvince = stateorprovince;
    }

    public Date getLastSentDateTime()
    {
        return this.lastSentDateTime;
    }

    public void setLastSentDateTime(final Date lastsentdatetime)
    {
        this.lastSentDateTime = lastsentdatetime;
    }

    public Date getLastSignedDateTime()
    {
        return this.lastSignedDateTime;
    }

    public void setLastSignedDateTime(final Date lastsigneddatetime)
    {
        this.lastSignedDateTime = lastsigneddatetime;
    }

    public Long getSentCount()
    {
        return this.sentCount;
    }

    public void setSentCount(final Long sentcount)
    {
        this.sentCount = sentcount;
    }

    public Long getSignedCount()
    {
        return this.signedCount;
    }

    public void setSignedCount(final Long signedcount)
    {
        this.signedCount = signedcount;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public void setUserName(final String username)
    {
        this.userName = username;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(final String title)
    {
        this.title = title;
    }

    public String getFirstName()
    {
        return this.firstName;
    }

    public void setFirstName(final String firstname)
    {
        this.firstName = firstname;
    }

    public String getMiddleName()
    {
        return this.middleName;
    }

    public void setMiddleName(final String middlename)
    {
        this.middleName = middlename;
    }

    public String getLastName()
    {
        return this.lastName;
    }

    public void setLastName(final String lastname)
    {
        this.lastName = lastname;
    }

    public String getSuffixName()
    {
        return this.suffixName;
    }

    public void setSuffixName(final String suffixname)
    {
        this.suffixName = suffixname;
    }

    /**
     * Adapter that presents the entity as a UserProfile: scalar getters and setters read and write
     * straight through to the model, while the address, user details and usage history are lazily
     * cached views over the same model. The setters that take a whole sub-object or the
     * authentication methods ignore their argument, and getAuthenticationMethods returns null.
     */
    static class DBProfile extends UserProfile
    {
        /**
         * The view is rebuilt from the parcelled model rather than from its own state: the model
         * is read back in whichever form it was written, and its cached view is returned.
         */
        public static final Creator<DBProfile> CREATOR = new Creator<DBProfile>()
        {
            public DBProfile createFromParcel(Parcel source)
            {
                // The class loader of this Creator is used so that the reader can instantiate the
                // ProfileModel class.
                final ProfileModel temp = source.readParcelable(getClass().getClassLoader());
                return temp.getProfile();
            }

            public DBProfile[] newArray(int size)
            {
                return new DBProfile[size];
            }
        };

        /**
         * The entity that every getter and setter reads and writes; the three fields after it hold
         * the lazily built sub-views.
         */
        private final ProfileModel mModel;

        private UserDetailsImpl userDetails;

        private AddressImpl address;

        private UsageHistoryImpl history;

        /**
         * Private, so views are created only by getProfile, which caches one per model.
         */
        private DBProfile(final ProfileModel model)
        {
            super();
            mModel = model;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Writes only the model with flags 0; the model's own writeToParcel then chooses the
            // reference or the full form.
            dest.writeParcelable(mModel, 0);
        }

        @Override
        public boolean isDisplayPersonalInfo()
        {
            // A null flag on the model is read as false; for example, an entity created with the
            // no-arg constructor reports false here.
            return mModel.getDisplayPersonalInfo() != null && mModel.getDisplayPersonalInfo().booleanValue();
        }

        @Override
        public void setDisplayPersonalInfo(boolean value)
        {
            // Always stores a non-null Boolean on the model; nothing is persisted until the model
            // is updated.
            mModel.setDisplayPersonalInfo(Boolean.valueOf(value));
        }

        @Override
        public boolean isDisplayUsageHistory()
        {
            return mModel.getDisplayUsageHistory() != null && mModel.getDisplayUsageHistory().booleanValue();
        }

        @Override
        public void setDisplayUsageHistory(boolean value)
        {
            mModel.setDisplayUsageHistory(Boolean.valueOf(value));
        }

        /**
         * Ignores its argument; name fields change only through the view returned by
         * getUserDetails.
         */
        @Override
        public void setUserDetails(UserDetails details)
        {

        }

        @Override
        public UserDetails getUserDetails()
        {
            // Built once and cached, so callers keep getting the same view object across calls.
            if(userDetails == null)
            {
                userDetails = new UserDetailsImpl(mModel);
            }
            return userDetails;
        }

        /**
         * Ignores its argument; usage fields change only through the view returned by
         * getUsageHistory.
         */
        @Override
        public void setUsageHistory(UsageHistory history)
        {

        }

        @Override
        public UsageHistory getUsageHistory()
        {
            if(history == null)
            {
                // Built once and cached, like the user-details view.
                history = new UsageHistoryImpl(mModel);
            }
            return history;
        }

        @Override
        public String getJobTitle()
        {
            return mModel.getJobTitle();
        }

        @Override
        public void setJobTitle(String jobTitle)
        {
            mModel.setJobTitle(jobTitle);
        }

        @Override
        public String getCompanyName()
        {
            return mModel.getCompanyName();
        }

        @Override
        public void setCompanyName(String companyName)
        {
            mModel.setCompanyName(companyName);
        }

        @Override
        public Address getAddress()
        {
            // Built once and cached, like the other two views.
            if(address == null)
            {
                address = new AddressImpl(mModel);
            }
            return address;
        }

        /**
         * Ignores its argument; address fields change only through the view returned by
         * getAddress.
         */
        @Override
        public void setAddress(Address address)
        {

        }

        @Override
        public boolean isDisplayOrganizationalInfo()
        {
            // The null check comes first because unboxing a null Boolean would throw.
            return mModel.getDisplayOrganizationInfo() != null && mModel.getDisplayOrganizationInfo();
        }

        @Override
        public void setDisplayOrganizationalInfo(boolean value)
        {
            mModel.setDisplayOrganizationInfo(Boolean.valueOf(value));
        }

        /**
         * The entity has no column for authentication methods, so this always returns null.
         */
        @Override
        public List<AuthenticationMethod> getAuthenticationMethods()
        {
            return null;
        }

        /**
         * Ignores its argument, because there is nowhere on the model to store it.
         */
        @Override
        public void setAuthenticationMethods(List<AuthenticationMethod> authenticationMethods)
        {

        }

        @Override
        public void setDisplayProfile(boolean value)
        {
            // The primitive value is autoboxed, so the flag stored on the model is never null
            // after this call.
            mModel.setDisplayProfile(value);
        }

        @Override
        public boolean isDisplayProfile()
        {
            return mModel.getDisplayProfile() != null && mModel.getDisplayProfile();
        }

        /**
         * View over the six name columns. It has no state of its own besides the model, and
         * parcels itself by writing that model.
         */
        private static class UserDetailsImpl extends UserDetails
        {
            public static final Creator<UserDetailsImpl> CREATOR = new Creator<UserDetailsImpl>()
            {
                public UserDetailsImpl createFromParcel(Parcel source)
                {
                    final ProfileModel temp = source.readParcelable(getClass().getClassLoader());
                    // The cast holds because getProfile always returns a DBProfile, whose
                    // getUserDetails builds and caches a UserDetailsImpl.
                    return (UserDetailsImpl)temp.getProfile().getUserDetails();
                }

                public UserDetailsImpl[] newArray(int size)
                {
                    return new UserDetailsImpl[size];
                }
            };

            private final ProfileModel mModel;

            UserDetailsImpl(final ProfileModel model)
            {
                super();
                mModel = model;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
                // The model is written with flags 0, just as DBProfile writes it, so the same
                // createFromParcel logic reads it back.
                dest.writeParcelable(mModel, 0);
            }

            @Override
            public String getUserName()
            {
                return mModel.getUserName();
            }

            @Override
            public void setUserName(String userName)
            {
                mModel.setUserName(userName);
            }

            @Override
            public String getTitle()
            {
                return mModel.getTitle();
            }

            @Override
            public void setTitle(String title)
            {
                mModel.setTitle(title);
            }

            @Override
            public String getFirstName()
            {
                return mModel.getFirstName();
            }

            @Override
            public void setFirstName(String firstName)
            {
                mModel.setFirstName(firstName);
            }

            @Override
            public String getMiddleName()
            {
                return mModel.getMiddleName();
            }

            @Override
            public void setMiddleName(String middleName)
            {
                mModel.setMiddleName(middleName);
            }

            @Override
            public String getLastName()
            {
                return mModel.getLastName();
            }

            @Override
            public void setLastName(String lastName)
            {
                mModel.setLastName(lastName);
            }

            @Override
            public String getSuffixName()
            {
                return mModel.getSuffixName();
            }

            @Override
            public void setSuffixName(String suffixName)
            {
                mModel.setSuffixName(suffixName);
            }
        }

        /**
         * View over the four usage columns: two timestamps and two counts, passed through
         * unchanged, including nulls.
         */
        private static class UsageHistoryImpl extends UsageHistory
        {
            public static final Creator<UsageHistoryImpl> CREATOR = new Creator<UsageHistoryImpl>()
            {
                public UsageHistoryImpl createFromParcel(Parcel source)
                {
                    final ProfileModel temp = source.readParcelable(getClass().getClassLoader());
                    // The cast holds because DBProfile.getUsageHistory creates only
                    // UsageHistoryImpl instances.
                    return (UsageHistoryImpl)temp.getProfile().getUsageHistory();
                }

                public UsageHistoryImpl[] newArray(int size)
                {
                    return new UsageHistoryImpl[size];
                }
            };

            private final ProfileModel mModel;

            UsageHistoryImpl(final ProfileModel model)
            {
                super();
                mModel = model;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
                dest.writeParcelable(mModel, 0);
            }

            @Override
            public Date getLastSentDateTime()
            {
                return mModel.getLastSentDateTime();
            }

            @Override
            public void setLastSentDateTime(Date lastSentDateTime)
            {
                mModel.setLastSentDateTime(lastSentDateTime);
            }

            @Override
            public Date getLastSignedDateTime()
            {
                return mModel.getLastSignedDateTime();
            }

            @Override
            public void setLastSignedDateTime(Date lastSignedDateTime)
            {
                mModel.setLastSignedDateTime(lastSignedDateTime);
            }

            @Override
            public Long getSentCount()
            {
                // Returns the wrapper value, so a count the profile never supplied is null rather
                // than 0.
                return mModel.getSentCount();
            }

            @Override
            public void setSentCount(Long sentCount)
            {
                mModel.setSentCount(sentCount);
            }

            @Override
            public Long getSignedCount()
            {
                return mModel.getSignedCount();
            }

            @Override
            public void setSignedCount(Long signedCount)
            {
                mModel.setSignedCount(signedCount);
            }
        }

        /**
         * View over the address columns; the business type's state property is stored in the
         * entity's stateOrProvince column.
         */
        private static class AddressImpl extends Address
        {
            public static final Creator<AddressImpl> CREATOR = new Creator<AddressImpl>()
            {
                public AddressImpl createFromParcel(Parcel source)
                {
                    final ProfileModel temp = source.readParcelable(getClass().getClassLoader());
                    // The cast holds because DBProfile.getAddress creates only AddressImpl
                    // instances.
                    return (AddressImpl)temp.getProfile().getAddress();
                }

                public AddressImpl[] newArray(int size)
                {
                    return new AddressImpl[size];
                }
            };
            private final ProfileModel mModel;

            AddressImpl(final ProfileModel model)
            {
                super();
                mModel = model;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
                dest.writeParcelable(mModel, 0);
            }

            @Override
            public String getAddress1()
            {
                return mModel.getAddress1();
            }

            @Override
            public void setAddress1(String address1)
            {
                mModel.setAddress1(address1);
            }

            @Override
            public String getAddress2()
            {
                return mModel.getAddress2();
            }

            @Override
            public void setAddress2(String address2)
            {
                mModel.setAddress2(address2);
            }

            @Override
            public String getCity()
            {
                return mModel.getCity();
            }

            @Override
            public void setCity(String city)
            {
                mModel.setCity(city);
            }

            @Override
            public String getState()
            {
                // Maps the business name "state" onto the entity's stateOrProvince column, and
                // setState below writes to the same column.
                return mModel.getStateOrProvince();
            }

            @Override
            public void setState(String state)
            {
                mModel.setStateOrProvince(state);
            }

            @Override
            public String getPostalCode()
            {
                return mModel.getPostalCode();
            }

            @Override
            public void setPostalCode(String postalCode)
            {
                mModel.setPostalCode(postalCode);
            }

            @Override
            public String getCountry()
            {
                return mModel.getCountry();
            }

            @Override
            public void setCountry(String country)
            {
                mModel.setCountry(country);
            }

            @Override
            public String getPhone()
            {
                return mModel.getPhone();
            }

            @Override
            public void setPhone(String phone)
            {
                mModel.setPhone(phone);
            }

            @Override
            public String getFax()
            {
                return mModel.getFax();
            }

            @Override
            public void setFax(String faxNumber)
            {
                // The parameter named faxNumber is stored in the plain fax column.
                mModel.setFax(faxNumber);
            }
        }
    }
}
