package com.dalvoza.bizobj;

import android.os.Parcelable;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Represents the account of the user currently signed in.
 */
public abstract class Account implements Parcelable {

    public abstract UUID getAccountId();

    public abstract String getName();

    public abstract UUID getCurrentBillingPlanId();

    public abstract String getDistributorCode();

    public abstract String getPlanName();

    public abstract String getPlanClassification();

    public abstract int getForgottenPasswordQuestionCount();

    public abstract Date getPlanStartDate();

    public abstract Date getPlanEndDate();

    public abstract BillingPeriod getBillingPeriod();

    public abstract String getStatus21CFRPart11();

    public abstract void setStatus21CFRPart11(String status21CFRPart11);

    public abstract boolean getIsCfr();

    @Override
    public boolean equals(Object o) {
        // Distributor code, plan classification and 21 CFR status are left out of equality. Null
        // fields equal only null fields.
        return this == o || o != null && o instanceof Account &&
                (this.getName() == null ? ((Account) o).getName() == null : this.getName().equals(((Account) o).getName())) &&
                (this.getAccountId() == null ? ((Account) o).getAccountId() == null : this.getAccountId().equals(((Account) o).getAccountId())) &&
                (this.getCurrentBillingPlanId() == null ? ((Account) o).getCurrentBillingPlanId() == null : this.getCurrentBillingPlanId().equals(((Account) o).getCurrentBillingPlanId())) &&
                (this.getPlanName() == null ? ((Account) o).getPlanName() == null : this.getPlanName().equals(((Account) o).getPlanName())) &&
                (this.getPlanStartDate() == null ? ((Account) o).getPlanStartDate() == null : this.getPlanStartDate().equals(((Account) o).getPlanStartDate())) &&
                (this.getPlanEndDate() == null ? ((Account) o).getPlanEndDate() == null : this.getPlanEndDate().equals(((Account) o).getPlanEndDate())) &&
                (this.getBillingPeriod() == null ? ((Account) o).getBillingPeriod() == null : this.getBillingPeriod().equals(((Account) o).getBillingPeriod())) &&
                this.getForgottenPasswordQuestionCount() == ((Account) o).getForgottenPasswordQuestionCount();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel contents hold no file descriptors.
        return 0;
    }

    /**
     * Each account may have a current billing period where it is allowed to send some number
     * of envelopes.
     */
    public abstract static class BillingPeriod {
        public abstract Date getStart();

        public abstract Date getEnd();

        public abstract int getEnvelopesAllowed();

        public abstract int getEnvelopesSent();

        /**
         * Returns the number of envelopes remaining in the current billing period. If
         * envelopes allowed is < 0 it implies that the account is on an Unlimited account.
         * @return the integer count of envelopes remaining
         */
        public int getEnvelopesRemaining() {
            // A negative allowance returns -1, meaning unlimited. Otherwise overuse clamps to
            // zero: 10 allowed with 12 sent gives 0, not -2.
            return getEnvelopesAllowed() < 0 ? -1 : Math.max(getEnvelopesAllowed() - getEnvelopesSent(), 0);
        }

        /**
         * Returns the number of days until the current billing period resets.
         * @return the integer count of days until the reset
         */
        public int getDaysBeforeReset() {
            // getEnd() must not be null. Otherwise this throws NullPointerException.
            long millisecondsRemaining = getEnd().getTime() - new Date().getTime();
            // The conversion truncates, so 36 hours left gives 1 day. A past end date gives a
            // negative count, which is clamped to 0.
            return Math.max((int) TimeUnit.DAYS.convert(millisecondsRemaining, TimeUnit.MILLISECONDS), 0);
        }

        @Override
        public boolean equals(Object o) {
            // Two periods are equal when both dates, null or not, and both envelope counts match.
            return this == o || o != null && o instanceof BillingPeriod &&
                    (this.getStart() == null ? ((BillingPeriod) o).getStart() == null : this.getStart().equals(((BillingPeriod) o).getStart())) &&
                    (this.getEnd() == null ? ((BillingPeriod) o).getEnd() == null : this.getEnd().equals(((BillingPeriod) o).getEnd())) &&
                    this.getEnvelopesAllowed() == ((BillingPeriod) o).getEnvelopesAllowed() &&
                    this.getEnvelopesSent() == ((BillingPeriod) o).getEnvelopesSent();
        }
    }
}
