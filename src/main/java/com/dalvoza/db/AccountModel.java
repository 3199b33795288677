/*
 * Stores one account row through greenDAO and connects it to the core Account type and to Android
 * parcels. createAndInsert copies a core Account into the row whose GUID string matches, inserting
 * a new row when none matches. insertConsumerDisclosure later fills in the e-sign fields of that
 * same row. getAccount wraps the row in a cached DBAccount whose getters read the model's fields
 * live, so edits to the model show through the wrapper. A parcel carries either a database name
 * plus row id, reloaded on the receiving side, or every field inline when the row is not attached
 * to a named database; the writer and the reader must keep the same field order.
 */
package com.dalvoza.db;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.bizobj.UserConsumerDisclosure;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.dataaccess.DataProviderException;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.UUID;

public class AccountModel implements Parcelable {

    /**
     * Primary key, null until the row has been stored; createAndInsert updates when it is set and
     * inserts when it is null, and the reference form of a parcel sends it instead of the fields.
     */
    private Long id;
    /**
     * Account UUID kept as a string; createAndInsert and insertConsumerDisclosure find rows by
     * equality on this column, and DBAccount.getAccountId parses it back with UUID.fromString.
     */
    private String accountIdGuid;
    private String accountName;
    private String planName;
    private java.util.Date planStartDate;
    private java.util.Date planEndDate;
    /**
     * Nullable counts; DBBillingPeriod unboxes them to int, and the parcel writes a presence byte
     * before each one.
     */
    private Integer billingPeriodEnvelopesAllowed;
    private Integer billingPeriodEnvelopesSent;
    private java.util.Date billingPeriodStartDate;
    private java.util.Date billingPeriodEndDate;
    private String connectPermission;
    private String currencyCode;
    /**
     * Billing plan UUID as a string; createAndInsert stores null when the account has no plan id.
     */
    private String currentBillingPlanId;
    private String distributorCode;
    private String docuSignLandingUrl;
    private java.util.Date suspensionDate;
    private String suspensionStatus;
    private Integer forgottenPasswordQuestionCount;
    /**
     * Read by DBAccount.isCfr, which treats "enabled" or "modified" in any letter case as on and
     * null as off.
     */
    private String status21CFRPart11;
    private String planClassification;
    private String seatsAllowed;
    private String accountEsignId;
    private String esignAgreement;
    private String externalAccountId;

    /**
     * Set only through __setDaoSession; writeToParcel needs it, together with a database name,
     * before it will send the compact reference form.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AccountModelDao myDao;

// KEEP FIELDS - put your custom fields here
    // This is the encompassed Account used in the DocuSign Core SDK.
    private DBAccount        m_Account;
// KEEP FIELDS END

    public AccountModel() {
    }

    public AccountModel(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows the field declarations; daoSession, myDao and the cached wrapper
     * stay null, so the instance is detached until __setDaoSession is called.
     */
    public AccountModel(Long id, String accountIdGuid, String accountName, String planName, java.util.Date planStartDate, java.util.Date planEndDate, Integer billingPeriodEnvelopesAllowed, Integer billingPeriodEnvelopesSent, java.util.Date billingPeriodStartDate, java.util.Date billingPeriodEndDate, String connectPermission, String currencyCode, String currentBillingPlanId, String distributorCode, String docuSignLandingUrl, java.util.Date suspensionDate, String suspensionStatus, Integer forgottenPasswordQuestionCount, String status21CFRPart11, String planClassification, String seatsAllowed, String accountEsignId, String esignAgreement, String externalAccountId) {
        this.id = id;
        this.accountIdGuid = accountIdGuid;
        this.accountName = accountName;
        this.planName = planName;
        this.planStartDate = planStartDate;
        this.planEndDate = planEndDate;
        this.billingPeriodEnvelopesAllowed = billingPeriodEnvelopesAllowed;
        this.billingPeriodEnvelopesSent = billingPeriodEnvelopesSent;
        this.billingPeriodStartDate = billingPeriodStartDate;
        this.billingPeriodEndDate = billingPeriodEndDate;
        this.connectPermission = connectPermission;
        this.currencyCode = currencyCode;
        this.currentBillingPlanId = currentBillingPlanId;
        this.distributorCode = distributorCode;
        this.docuSignLandingUrl = docuSignLandingUrl;
        this.suspensionDate = suspensionDate;
        this.suspensionStatus = suspensionStatus;
        this.forgottenPasswordQuestionCount = forgottenPasswordQuestionCount;
        this.status21CFRPart11 = status21CFRPart11;
        this.planClassification = planClassification;
        this.seatsAllowed = seatsAllowed;
        this.accountEsignId = accountEsignId;
        this.esignAgreement = esignAgreement;
        this.externalAccountId = externalAccountId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, so delete, update and refresh
        // throw DaoException and writeToParcel falls back to the inline form.
        myDao = daoSession != null ? daoSession.getAccountModelDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccountIdGuid() {
        return accountIdGuid;
    }

    public void setAccountIdGuid(String accountIdGuid) {
        this.accountIdGuid = accountIdGuid;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public java.util.Date getPlanStartDate() {
        return planStartDate;
    }

    public void setPlanStartDate(java.util.Date planStartDate) {
        this.planStartDate = planStartDate;
    }

    public java.util.Date getPlanEndDate() {
        return planEndDate;
    }

    public void setPlanEndDate(java.util.Date planEndDate) {
        this.planEndDate = planEndDate;
    }

    public Integer getBillingPeriodEnvelopesAllowed() {
        return billingPeriodEnvelopesAllowed;
    }

    public void setBillingPeriodEnvelopesAllowed(Integer billingPeriodEnvelopesAllowed) {
        this.billingPeriodEnvelopesAllowed = billingPeriodEnvelopesAllowed;
    }

    public Integer getBillingPeriodEnvelopesSent() {
        return billingPeriodEnvelopesSent;
    }

    public void setBillingPeriodEnvelopesSent(Integer billingPeriodEnvelopesSent) {
        this.billingPeriodEnvelopesSent = billingPeriodEnvelopesSent;
    }

    public java.util.Date getBillingPeriodStartDate() {
        return billingPeriodStartDate;
    }

    public void setBillingPeriodStartDate(java.util.Date billingPeriodStartDate) {
        this.billingPeriodStartDate = billingPeriodStartDate;
    }

    public java.util.Date getBillingPeriodEndDate() {
        return billingPeriodEndDate;
    }

    public void setBillingPeriodEndDate(java.util.Date billingPeriodEndDate) {
        this.billingPeriodEndDate = billingPeriodEndDate;
    }

    public String getConnectPermission() {
        return connectPermission;
    }

    public void setConnectPermission(String connectPermission) {
        this.connectPermission = connectPermission;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrentBillingPlanId() {
        return currentBillingPlanId;
    }

    public void setCurrentBillingPlanId(String currentBillingPlanId) {
        this.currentBillingPlanId = currentBillingPlanId;
    }

    public String getDistributorCode() {
        return distributorCode;
    }

    public void setDistributorCode(String distributorCode) {
        this.distributorCode = distributorCode;
    }

    public String getDocuSignLandingUrl() {
        return docuSignLandingUrl;
    }

    public void setDocuSignLandingUrl(String docuSignLandingUrl) {
        this.docuSignLandingUrl = docuSignLandingUrl;
    }

    public java.util.Date getSuspensionDate() {
        return suspensionDate;
    }

    public void setSuspensionDate(java.util.Date suspensionDate) {
        this.suspensionDate = suspensionDate;
    }

    public String getSuspensionStatus() {
        return suspensionStatus;
    }

    public void setSuspensionStatus(String suspensionStatus) {
        this.suspensionStatus = suspensionStatus;
    }

    public Integer getForgottenPasswordQuestionCount() {
        return forgottenPasswordQuestionCount;
    }

    public void setForgottenPasswordQuestionCount(Integer forgottenPasswordQuestionCount) {
        this.forgottenPasswordQuestionCount = forgottenPasswordQuestionCount;
    }

    public String getStatus21CFRPart11() {
        return status21CFRPart11;
    }

    public void setStatus21CFRPart11(String status21CFRPart11) {
        this.status21CFRPart11 = status21CFRPart11;
    }

    public String getPlanClassification() {
        return planClassification;
    }

    public void setPlanClassification(String planClassification) {
        this.planClassification = planClassification;
    }

    public String getSeatsAllowed() {
        return seatsAllowed;
    }

    public void setSeatsAllowed(String seatsAllowed) {
        this.seatsAllowed = seatsAllowed;
    }

    public String getAccountEsignId() {
        return accountEsignId;
    }

    public void setAccountEsignId(String accountEsignId) {
        this.accountEsignId = accountEsignId;
    }

    public String getEsignAgreement() {
        return esignAgreement;
    }

    public void setEsignAgreement(String esignAgreement) {
        this.esignAgreement = esignAgreement;
    }

    public String getExternalAccountId() {
        return externalAccountId;
    }

    public void setExternalAccountId(String externalAccountId) {
        this.externalAccountId = externalAccountId;
    }

// KEEP METHODS - put your custom methods here
    public DBAccount    getAccount() {
        // Created on the first call and reused afterwards, so every caller of one model shares one
        // wrapper; the wrapper keeps no copies, so later field changes are visible through it.
        if (m_Account == null)
            m_Account = new DBAccount(this);
        return m_Account;
    }

    /**
     * Each static ...2 method reads or writes one field directly on the given model; the nested
     * wrapper classes and the parcel CREATOR use them instead of the instance accessors.
     */
    static void setAccountIdGuid2(AccountModel model, String accountIdGuid2) {
        model.accountIdGuid = accountIdGuid2;
    }

    static String getAccountIdGuid2(AccountModel model) {
        return model.accountIdGuid;
    }

    static void setAccountName2(AccountModel model, String accountName2) {
        model.accountName = accountName2;
    }

    static String getAccountName2(AccountModel model) {
        return model.accountName;
    }

    static void setBillingPeriodEndDate2(AccountModel model, Date billingPeriodEndDate2) {
        model.billingPeriodEndDate = billingPeriodEndDate2;
    }

    static Date getBillingPeriodEndDate2(AccountModel model) {
        return model.billingPeriodEndDate;
    }

    /**
     * Upserts the account keyed by its GUID string and returns the stored model; an existing row
     * keeps any column this method does not copy, such as currency, suspension, CFR status and
     * e-sign fields.
     */
    public static AccountModel createAndInsert(DaoSession session, Account account) {
        // Without an id there is no key to match on, so the method fails before touching the
        // database.
        if ( null == account.getAccountId() )
            throw new IllegalArgumentException("Account must have an ID.");
        // unique() returns null when no row has this GUID, and the next step then starts a fresh,
        // unsaved model.
        AccountModel accountModel = session.getAccountModelDao().queryBuilder().where(AccountModelDao.Properties.AccountIdGuid.eq(account.getAccountId().toString())).unique();
        if ( null == accountModel )
            accountModel = new AccountModel();
        accountModel.accountIdGuid = account.getAccountId().toString();
        Account.BillingPeriod   billingPeriod = account.getBillingPeriod();
        // When the account has no billing period, all four billing columns become null together
        // rather than keeping older values.
        accountModel.billingPeriodEndDate = (null != billingPeriod) ? billingPeriod.getEnd() : null;
        accountModel.billingPeriodEnvelopesAllowed = (null != billingPeriod) ? billingPeriod.getEnvelopesAllowed() : null;
        accountModel.billingPeriodEnvelopesSent = (null != billingPeriod) ? billingPeriod.getEnvelopesSent() : null;
        accountModel.billingPeriodStartDate = (null != billingPeriod) ? billingPeriod.getStart() : null;
        // The UUID is stored in its string form; null stays null, so
        // DBAccount.getCurrentBillingPlanId later sees the same string.
        accountModel.currentBillingPlanId = (null != account.getCurrentBillingPlanId()) ? account.getCurrentBillingPlanId().toString() : null;
        // The account returns an int here, which is boxed into the Integer column, so this column
        // is never null after this method.
        accountModel.forgottenPasswordQuestionCount = account.getForgottenPasswordQuestionCount();
        accountModel.accountName = account.getName();
        accountModel.planName = account.getPlanName();
        accountModel.planClassification = account.getPlanClassification();
        accountModel.planStartDate = account.getPlanStartDate();
        accountModel.planEndDate = account.getPlanEndDate();
        accountModel.seatsAllowed = account.getSeatsAllowed();
        accountModel.externalAccountId = account.getExternalAccountId();
        // A row found by the lookup already has an id and is updated in place; a new model has
        // none and goes through insertOrReplace, which assigns the key.
        if ( null != accountModel.id )
            session.update(accountModel);
        else
            session.insertOrReplace(accountModel);
        // The returned model is the same instance that was written, so its id reflects the insert
        // or update that just ran.
        return accountModel;
    }

    static void setAccountEsignId2(AccountModel model, String accountEsignId2) {
        model.accountEsignId = accountEsignId2;
    }

    static Integer getBillingPeriodEnvelopesAllowed2(AccountModel model) {
        return model.billingPeriodEnvelopesAllowed;
    }

    static void setBillingPeriodEnvelopesAllowed2(AccountModel model, Integer billingPeriodEnvelopesAllowed2) {
        model.billingPeriodEnvelopesAllowed = billingPeriodEnvelopesAllowed2;
    }

    static Integer getBillingPeriodEnvelopesSent2(AccountModel model) {
        return model.billingPeriodEnvelopesSent;
    }

    static void setBillingPeriodEnvelopesSent2(AccountModel model, Integer billingPeriodEnvelopesSent2) {
        model.billingPeriodEnvelopesSent = billingPeriodEnvelopesSent2;
    }

    static Date getBillingPeriodStartDate2(AccountModel model) {
        return model.billingPeriodStartDate;
    }

    static void setBillingPeriodStartDate2(AccountModel model, Date billingPeriodStartDate2) {
        model.billingPeriodStartDate = billingPeriodStartDate2;
    }

    static void setConnectPermission2(AccountModel model, String connectPermission2) {
        model.connectPermission = connectPermission2;
    }

    static void setCurrencyCode2(AccountModel model, String currencyCode2) {
        model.currencyCode = currencyCode2;
    }

    static String getCurrentBillingPlanId2(AccountModel model) {
        return model.currentBillingPlanId;
    }

    static void setCurrentBillingPlanId2(AccountModel model, String currentBillingPlanId2) {
        model.currentBillingPlanId = currentBillingPlanId2;
    }

    static String getDistributorCode2(AccountModel model) {
        return model.distributorCode;
    }

    static void setDistributorCode2(AccountModel model, String distributorCode2) {
        model.distributorCode = distributorCode2;
    }

    static void setDocuSignLandingUrl2(AccountModel model, String docuSignLandingUrl2) {
        model.docuSignLandingUrl = docuSignLandingUrl2;
    }

    static void setEsignAgreement2(AccountModel model, String esignAgreement2) {
        model.esignAgreement = esignAgreement2;
    }

    static String getExternalAccountId2(AccountModel model) {
        return model.externalAccountId;
    }

    static void setExternalAccountId2(AccountModel model, String externalAccountId2) {
        model.externalAccountId = externalAccountId2;
    }

    static Integer getForgottenPasswordQuestionCount2(AccountModel model) {
        return model.forgottenPasswordQuestionCount;
    }

    static void setForgottenPasswordQuestionCount2(AccountModel model, Integer forgottenPasswordQuestionCount2) {
        model.forgottenPasswordQuestionCount = forgottenPasswordQuestionCount2;
    }

    static String getPlanClassification2(AccountModel model) {
        return model.planClassification;
    }

    static void setPlanClassification2(AccountModel model, String planClassification2) {
        model.planClassification = planClassification2;
    }

    static Date getPlanEndDate2(AccountModel model) {
        return model.planEndDate;
    }

    static void setPlanEndDate2(AccountModel model, Date planEndDate2) {
        model.planEndDate = planEndDate2;
    }

    static String getPlanName2(AccountModel model) {
        return model.planName;
    }

    static void setPlanName2(AccountModel model, String planName2) {
        model.planName = planName2;
    }

    static Date getPlanStartDate2(AccountModel model) {
        return model.planStartDate;
    }

    static void setPlanStartDate2(AccountModel model, Date planStartDate2) {
        model.planStartDate = planStartDate2;
    }

    static String getSeatsAllowed2(AccountModel model) {
        return model.seatsAllowed;
    }

    static void setSeatsAllowed2(AccountModel model, String seatsAllowed2) {
        model.seatsAllowed = seatsAllowed2;
    }

    static void setStatus21CFRPart112(AccountModel model, String status21CFRPart112) {
        model.status21CFRPart11 = status21CFRPart112;
    }

    static String getStatus21CFRPart112(AccountModel model) {
        return model.status21CFRPart11;
    }

    static String getSuspensionStatus2(AccountModel model) {
        return model.suspensionStatus;
    }

    static void setSuspensionStatus2(AccountModel model, String suspensionStatus2) {
        model.suspensionStatus = suspensionStatus2;
    }

    static void setSuspensionDate2(AccountModel model, Date suspensionDate2) {
        model.suspensionDate = suspensionDate2;
    }

    /**
     * Writes the e-sign id and agreement from the disclosure onto the stored row of the given
     * account; both arguments must be non-null or IllegalArgumentException is thrown.
     */
    public static void insertConsumerDisclosure(DaoSession session, UUID ofAccountId, UserConsumerDisclosure disclosure) {
        if ( null == ofAccountId )
            throw new IllegalArgumentException("Account must have an ID.");
        if ( null == disclosure)
            throw new IllegalArgumentException("Disclosure cannot be NULL");
        AccountModel ofAccountModel = session.getAccountModelDao().queryBuilder().where(AccountModelDao.Properties.AccountIdGuid.eq(ofAccountId.toString())).unique();
        // If no row has this GUID, nothing is written and no error is raised, so the disclosure
        // must be saved only after createAndInsert has stored the account.
        if ( null != ofAccountModel ) {
            ofAccountModel.accountEsignId = disclosure.getAccountEsignId();
            ofAccountModel.esignAgreement = disclosure.getESignAgreement();
            session.update(ofAccountModel);
        }
    }

    /**
     * Core Account view over one AccountModel; each getter reads the current field value through
     * the static accessors instead of caching it, and each setter writes straight into the model.
     */
    static class DBAccount extends Account {
        @Override
        public UUID getAccountId() {
            // Parses the stored GUID string on every call, so a model whose GUID was never set
            // cannot yield an id here.
            return UUID.fromString(AccountModel.getAccountIdGuid2(mModel));
        }

        @Override
        public Account.BillingPeriod getBillingPeriod() {
            // Built lazily and kept for the life of this wrapper; it holds no values of its own,
            // so reads always reflect the model.
            if ( null == m_BillingPeriod)
                m_BillingPeriod = new DBBillingPeriod();
            return m_BillingPeriod;
        }

        @Override
        public UUID getCurrentBillingPlanId() {
            // Parsed from the stored string on each call, mirroring the toString done in
            // createAndInsert.
            return UUID.fromString(AccountModel.getCurrentBillingPlanId2(mModel));
        }

        @Override
        public String getDistributorCode() {
            return AccountModel.getDistributorCode2(mModel);
        }

        @Override
        public String getExternalAccountId() {
            return AccountModel.getExternalAccountId2(mModel);
        }

        @Override
        public int getForgottenPasswordQuestionCount() {
            // The Integer field is unboxed to int here.
            return AccountModel.getForgottenPasswordQuestionCount2(mModel);
        }

        @Override
        public String getName() {
            return AccountModel.getAccountName2(mModel);
        }

        @Override
        public String getPlanClassification() {
            return AccountModel.getPlanClassification2(mModel);
        }

        @Override
        public Date getPlanEndDate() {
            return AccountModel.getPlanEndDate2(mModel);
        }

        @Override
        public String getPlanName() {
            return AccountModel.getPlanName2(mModel);
        }

        @Override
        public Date getPlanStartDate() {
            return AccountModel.getPlanStartDate2(mModel);
        }

        @Override
        public String getSeatsAllowed() {
            return AccountModel.getSeatsAllowed2(mModel);
        }

        @Override
        public String getStatus21CFRPart11() {
            return AccountModel.getStatus21CFRPart112(mModel);
        }

        @Override
        public String getSuspensionStatus() {
            return AccountModel.getSuspensionStatus2(mModel);
        }

        @Override
        public boolean isCfr() {
            // A status of "Enabled" lower-cases to "enabled" and returns true, "MODIFIED" also
            // returns true, "disabled" returns false, and null returns false without calling
            // toLowerCase.
            if ( null == AccountModel.getStatus21CFRPart112(mModel) )
                return false;
            else
                return ((AccountModel.getStatus21CFRPart112(mModel).toLowerCase().equals("enabled")) ||
                        (AccountModel.getStatus21CFRPart112(mModel).toLowerCase().equals("modified")));
        }

        @Override
        public void setExternalAccountId(String externalAccountId) {
            // The setters only change the in-memory model; nothing reaches the database until the
            // model is updated through its session.
            mModel.setExternalAccountId(externalAccountId);
        }

        @Override
        public void setSeatsAllowed(String seatsAllowed) {
            mModel.setSeatsAllowed(seatsAllowed);
        }

        @Override
        public void setStatus21CFRPart11(String status21CFRPart11) {
            mModel.setStatus21CFRPart11(status21CFRPart11);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the backing model is written, so the parcel form (reference or inline) is
            // whatever AccountModel.writeToParcel chooses; CREATOR below reads it back.
            dest.writeParcelable(mModel, 0);
        }

        /**
         * The wrapped row; final, so one wrapper never switches to another model.
         */
        private final AccountModel    mModel;

        /**
         * Private, so wrappers come from AccountModel.getAccount, which caches one per model.
         */
        private DBAccount(AccountModel model) {
            mModel = model;
        }

        /**
         * Static access to mModel for the inner billing-period class, which reaches it through
         * DBAccount.this.
         */
        static AccountModel getModel(DBAccount account) {
            return account.mModel;
        }

        private DBBillingPeriod m_BillingPeriod;

        /**
         * Billing view whose four getters each read the matching billing column of the enclosing
         * wrapper's model at call time.
         */
        private class DBBillingPeriod extends BillingPeriod {

            @Override
            public Date getEnd() {
                return getBillingPeriodEndDate2(getModel(DBAccount.this));
            }

            @Override
            public int getEnvelopesAllowed() {
                // The nullable Integer column is unboxed to the int return type.
                return AccountModel.getBillingPeriodEnvelopesAllowed2(getModel(DBAccount.this));
            }

            @Override
            public int getEnvelopesSent() {
                return AccountModel.getBillingPeriodEnvelopesSent2(getModel(DBAccount.this));
            }

            @Override
            public Date getStart() {
                return AccountModel.getBillingPeriodStartDate2(getModel(DBAccount.this));
            }
        }

        public static final Parcelable.Creator<DBAccount> CREATOR = new Parcelable.Creator<DBAccount>() {

            @Override
            public DBAccount createFromParcel(Parcel source) {
                // Reads the model through AccountModel.CREATOR, either reloading the stored row or
                // rebuilding a detached copy, and returns that model's cached wrapper rather than
                // a new one.
                AccountModel    model = source.readParcelable(getClass().getClassLoader());
                return model.getAccount();
            }

            @Override
            public DBAccount[] newArray(int size) {
                return new DBAccount[size];
            }
        };

    }
// KEEP METHODS END

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Requires a session set by __setDaoSession; a detached instance, including one rebuilt
        // inline from a parcel, throws DaoException here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * No file descriptors are written, so the flags are zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The compact form needs four things: an attached DAO, a key on this row, a session, and a
        // database name for that session; if any is missing, every field is written inline.
        if (myDao == null || myDao.getKey(this) == null || daoSession == null || DocuSignDB.getDBName(daoSession.getDatabase()) == null) {
            // A leading 0 tells the reader that the fields follow; id is not written in this form,
            // so the receiving side gets an unsaved model.
            dest.writeByte((byte) 0);
            dest.writeString(accountIdGuid);
            dest.writeString(accountName);
            dest.writeString(planName);
            // Each nullable Date or Integer takes a presence byte and then the value only when
            // present: a null planStartDate writes just 0, while a set one writes 1 and then its
            // millisecond time.
            dest.writeByte((byte) ((planStartDate == null) ? 0 : 1));
            if (planStartDate != null) {
                dest.writeLong(planStartDate.getTime());
            }
            dest.writeByte((byte) ((planEndDate == null) ? 0 : 1));
            if (planEndDate != null) {
                dest.writeLong(planEndDate.getTime());
            }
            dest.writeByte((byte) ((billingPeriodEnvelopesAllowed == null) ? 0 : 1));
            if (billingPeriodEnvelopesAllowed != null) {
                dest.writeInt(billingPeriodEnvelopesAllowed);
            }
            dest.writeByte((byte) ((billingPeriodEnvelopesSent == null) ? 0 : 1));
            if (billingPeriodEnvelopesSent != null) {
                dest.writeInt(billingPeriodEnvelopesSent);
            }
            dest.writeByte((byte) ((billingPeriodStartDate == null) ? 0 : 1));
            if (billingPeriodStartDate != null) {
                dest.writeLong(billingPeriodStartDate.getTime());
            }
            dest.writeByte((byte) ((billingPeriodEndDate == null) ? 0 : 1));
            if (billingPeriodEndDate != null) {
                dest.writeLong(billingPeriodEndDate.getTime());
            }
            // Strings go out without a presence byte, since writeString already accepts null.
            dest.writeString(connectPermission);
            dest.writeString(currencyCode);
            dest.writeString(currentBillingPlanId);
            dest.writeString(distributorCode);
            dest.writeString(docuSignLandingUrl);
            dest.writeByte((byte) ((suspensionDate == null) ? 0 : 1));
            if (suspensionDate != null) {
                dest.writeLong(suspensionDate.getTime());
            }
            dest.writeString(suspensionStatus);
            dest.writeByte((byte) ((forgottenPasswordQuestionCount == null) ? 0 : 1));
            if (forgottenPasswordQuestionCount != null) {
                dest.writeInt(forgottenPasswordQuestionCount);
            }
            dest.writeString(status21CFRPart11);
            dest.writeString(planClassification);
            dest.writeString(seatsAllowed);
            dest.writeString(accountEsignId);
            dest.writeString(esignAgreement);
            dest.writeString(externalAccountId);
        } else {
            // A leading 1 marks the reference form: the database name, then the row id, so the
            // receiver reloads the row instead of receiving the fields.
            dest.writeByte((byte) 1);
            dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
            dest.writeLong(id);
        }
    }

    public static final Parcelable.Creator<AccountModel> CREATOR = new Parcelable.Creator<AccountModel>() {

        @Override
        public AccountModel createFromParcel(Parcel source) {
            AccountModel accountModel;
            // The first byte selects the form written by writeToParcel, and the rest must be read
            // in exactly the written order or every later field shifts.
            if (source.readByte() == 1) {
                String dbName = source.readString();
                long id = source.readLong();

                try {
                    // The model is reloaded from the named database by id, so it reflects what is
                    // stored there, not unsaved edits on the sending side; a DataProviderException
                    // while reaching that database is rethrown as BadParcelableException.
                    accountModel = DocuSignDB.get(dbName).getSession().getAccountModelDao().queryBuilder().where(AccountModelDao.Properties.Id.eq(id)).uniqueOrThrow();
                } catch (DataProviderException e) {
                    throw new BadParcelableException(e);
                }
            } else {
                // The inline form rebuilds a model with a null id and no session, so it stays
                // detached until a session is attached.
                accountModel = new AccountModel();

                setAccountIdGuid2(accountModel, source.readString());
                setAccountName2(accountModel, source.readString());

                setPlanName2(accountModel, source.readString());
                // A presence byte of 1 means a value follows; with 0 nothing is read and the field
                // stays null.
                if (source.readByte() == 1) {
                    setPlanStartDate2(accountModel, new Date(source.readLong()));
                }
                if (source.readByte() == 1) {
                    setPlanEndDate2(accountModel, new Date(source.readLong()));
                }
                if (source.readByte() == 1) {
                    setBillingPeriodEnvelopesAllowed2(accountModel, source.readInt());
                }
                if (source.readByte() == 1) {
                    setBillingPeriodEnvelopesSent2(accountModel, source.readInt());
                }
                if (source.readByte() == 1) {
                    setBillingPeriodStartDate2(accountModel, new Date(source.readLong()));
                }
                if (source.readByte() == 1) {
                    setBillingPeriodEndDate2(accountModel, new Date(source.readLong()));
                }
                setConnectPermission2(accountModel, source.readString());
                setCurrencyCode2(accountModel, source.readString());
                setCurrentBillingPlanId2(accountModel, source.readString());
                setDistributorCode2(accountModel, source.readString());
                setDocuSignLandingUrl2(accountModel, source.readString());
                if (source.readByte() == 1) {
                    setSuspensionDate2(accountModel, new Date(source.readLong()));
                }
                setSuspensionStatus2(accountModel, source.readString());
                if (source.readByte() == 1) {
                    setForgottenPasswordQuestionCount2(accountModel, source.readInt());
                }
                // The string fields come back through the static setters in the same order
                // writeToParcel wrote them.
                setStatus21CFRPart112(accountModel, source.readString());
                setPlanClassification2(accountModel, source.readString());
                setSeatsAllowed2(accountModel, source.readString());
                setAccountEsignId2(accountModel, source.readString());
                setEsignAgreement2(accountModel, source.readString());
                setExternalAccountId2(accountModel, source.readString());
            }

            // Either form yields a fully populated model; only the reference form is attached to a
            // database row.
            return accountModel;
        }

        @Override
        public AccountModel[] newArray(int size) {
            return new AccountModel[size];
        }
    };

}
