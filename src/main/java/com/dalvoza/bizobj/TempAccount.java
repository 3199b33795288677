package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.ParcelUuid;

import java.util.Date;
import java.util.UUID;

/**
 * A temporary implementation of an account.
 */
public class TempAccount extends Account {
    /**
     * Returns the base Account type. Arrays it creates hold Account.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {

            return new TempAccount(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    private UUID mAccountId;
    private String mName;
    private String mPlanName;
    private String mPlanClassification;
    private String mDistributorCode;
    private Date mPlanStartDate;
    private Date mPlanEndDate;
    private BillingPeriod mBillingPeriod;
    private UUID mCurrentBillingPlanId;
    private String mStatus21CFRPart11;
    private int mForgottenPasswordQuestionCount;

    /**
     * All fields start null and the count starts at 0. Set a billing period before parceling,
     * because writeToParcel reads it without a null check.
     */
    public TempAccount() {
    }

    @Override
    public UUID getAccountId() {
        return mAccountId;
    }

    public void setAccountId(UUID accountId) {
        this.mAccountId = accountId;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public String getPlanName() {
        return mPlanName;
    }

    public void setPlanName(String planName) {
        this.mPlanName = planName;
    }

    @Override
    public String getPlanClassification() {
        return mPlanClassification;
    }

    public void setPlanClassification(String planClassification) {
        this.mPlanClassification = planClassification;
    }

    @Override
    public String getDistributorCode() {
        return mDistributorCode;
    }

    public void setDistributorCode(String distributorCode) {
        this.mDistributorCode = distributorCode;
    }

    public Date getPlanStartDate() {
        return mPlanStartDate;
    }

    public void setPlanStartDate(Date startDate) {
        this.mPlanStartDate = startDate;
    }

    public Date getPlanEndDate() {
        return mPlanEndDate;
    }

    public void setPlanEndDate(Date endDate) {
        this.mPlanEndDate = endDate;
    }

    @Override
    public BillingPeriod getBillingPeriod() {
        return mBillingPeriod;
    }

    public void setBillingPeriod(BillingPeriod billingPeriod) {
        this.mBillingPeriod = billingPeriod;
    }

    @Override
    public UUID getCurrentBillingPlanId() {
        return mCurrentBillingPlanId;
    }

    public void setCurrentBillingPlanId(UUID currentBillingPlanId) {
        this.mCurrentBillingPlanId = currentBillingPlanId;
    }

    @Override
    public int getForgottenPasswordQuestionCount() {
        return mForgottenPasswordQuestionCount;
    }

    public void setForgottenPasswordQuestionCount(int forgottenPasswordQuestionCount) {
        this.mForgottenPasswordQuestionCount = forgottenPasswordQuestionCount;
    }

    @Override
    public String getStatus21CFRPart11() {
        return mStatus21CFRPart11;
    }

    @Override
    public void setStatus21CFRPart11(String status21CFRPart11) {
        mStatus21CFRPart11 = status21CFRPart11;
    }

    @Override
    public boolean getIsCfr() {
        // Matches "enabled" or "modified" in any case. Null or any other value gives false.
        return mStatus21CFRPart11 != null &&
                (mStatus21CFRPart11.toLowerCase().equals("enabled") ||
                        mStatus21CFRPart11.toLowerCase().equals("modified"));
    }

    public static class TempBillingPeriod extends BillingPeriod {
        private Date mStart;
        private Date mEnd;
        private int mEnvelopesAllowed;
        private int mEnvelopesSent;

        @Override
        public Date getStart() {
            return mStart;
        }

        public void setStart(Date start) {
            this.mStart = start;
        }

        @Override
        public Date getEnd() {
            return mEnd;
        }

        public void setEnd(Date end) {
            this.mEnd = end;
        }

        @Override
        public int getEnvelopesAllowed() {
            return mEnvelopesAllowed;
        }

        public void setEnvelopesAllowed(int envelopesAllowed) {
            this.mEnvelopesAllowed = envelopesAllowed;
        }

        @Override
        public int getEnvelopesSent() {
            return mEnvelopesSent;
        }

        public void setEnvelopesSent(int envelopesSent) {
            this.mEnvelopesSent = envelopesSent;
        }
    }

    /********************************
     * Begin Parcel Implementation  *
     ********************************/

    private TempAccount(Parcel in) {
        // A flag byte of 1 means a ParcelUuid follows, and 0 means the ID was null. The order must
        // mirror writeToParcel.
        if (in.readByte() == 1)
            mAccountId = ((ParcelUuid) in.readParcelable(null)).getUuid();

        // Distributor code and 21 CFR status are not parceled, so they come back null.
        mName = in.readString();
        mPlanName = in.readString();
        mPlanClassification = in.readString();
        // Null dates were written as 0, so they come back as epoch Dates rather than null.
        mPlanStartDate = new Date(in.readLong());
        mPlanEndDate = new Date(in.readLong());
        // Always rebuilt as a TempBillingPeriod, whatever BillingPeriod subclass was written.
        mBillingPeriod = new TempBillingPeriod();
        ((TempBillingPeriod) mBillingPeriod).setStart(new Date(in.readLong()));
        ((TempBillingPeriod) mBillingPeriod).setEnd(new Date(in.readLong()));
        ((TempBillingPeriod) mBillingPeriod).setEnvelopesAllowed(in.readInt());
        ((TempBillingPeriod) mBillingPeriod).setEnvelopesSent(in.readInt());

        if (in.readByte() == 1)
            mCurrentBillingPlanId = ((ParcelUuid) in.readParcelable(null)).getUuid();

        mForgottenPasswordQuestionCount = in.readInt();
    }

    /**
     * Each field's write order must match the Parcel constructor exactly: ID, strings, dates,
     * period, plan ID, count.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (mAccountId == null)
            dest.writeByte((byte) 0);
        else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(new ParcelUuid(mAccountId), 0);
        }

        dest.writeString(mName);
        dest.writeString(mPlanName);
        dest.writeString(mPlanClassification);
        dest.writeLong(mPlanStartDate != null ? mPlanStartDate.getTime() : 0);
        dest.writeLong(mPlanEndDate != null ? mPlanEndDate.getTime() : 0);
        // Throws NullPointerException if no billing period has been set.
        dest.writeLong(mBillingPeriod.getStart() != null ? mBillingPeriod.getStart().getTime() : 0);
        dest.writeLong(mBillingPeriod.getEnd() != null ? mBillingPeriod.getEnd().getTime() : 0);
        dest.writeInt(mBillingPeriod.getEnvelopesAllowed());
        dest.writeInt(mBillingPeriod.getEnvelopesSent());

        if (mCurrentBillingPlanId == null)
            dest.writeByte((byte) 0);
        else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(new ParcelUuid(mCurrentBillingPlanId), 0);
        }

        dest.writeInt(mForgottenPasswordQuestionCount);
    }
}
