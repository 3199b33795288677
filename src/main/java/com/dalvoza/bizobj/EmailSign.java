/*
 * Holds one recipient's email-signing details for an envelope and moves them between Android
 * components as a Parcelable. The fields are filled either from a REST response model or, for a
 * parceled copy, by reading them back in the same order writeToParcel wrote them. Two checks tell
 * callers whether the data is enough to go on and whether the signer has an account.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.restapi.EnvelopeSynchronizerImpl;

public class EmailSign implements Parcelable {
    private String envelopeId = null;
    private String recipientId = null;
    private String accountId = null;
    private String userId = null;
    private String accountName = null;
    private String email = null;
    private String name = null;
    private boolean supported = false;

    /**
     * Copies each field straight from the response model, which must be non-null because it is
     * dereferenced at once.
     */
    public EmailSign(
            EnvelopeSynchronizerImpl.EmailSignResponseModel model
    ) {
        this.envelopeId = model.envelopeId;
        this.recipientId = model.recipientId;
        this.accountId = model.accountId;
        this.userId = model.userId;
        this.name = model.name;
        this.email = model.email;
        this.supported = model.supported;
        this.accountName = model.accountName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getEmail() {
        return email;
    }

    public String getEnvelopeId() {
        return envelopeId;
    }

    public String getName() {
        return name;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public boolean getSupported() {
        return supported;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * True only when envelopeId is non-empty and either accountId plus userId, or accountName plus
     * email, are all non-empty; for example, an envelopeId, no accountId, accountName "A" and
     * email "a@b" passes through the second branch.
     */
    public boolean hasMinimumRequiredData() {
        return (envelopeId != null && !envelopeId.isEmpty())
                && (
                ((accountId != null && !accountId.isEmpty()) &&
                        (userId != null && !userId.isEmpty())
                ) || (
                        (accountName != null && !accountName.isEmpty()) &&
                                (email != null && !email.isEmpty())
                ));
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnvelopeId(String envelopeId) {
        this.envelopeId = envelopeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Same test as the first alternative in hasMinimumRequiredData, so a signer with a usable
     * accountId and userId always passes that check too if envelopeId is set.
     */
    public boolean signerHasAccount() {
        return (accountId != null && !accountId.isEmpty()) &&
                (userId != null && !userId.isEmpty());
    }

    /**
     * The write order here must match the read order in the Parcel constructor field for field, or
     * values land in the wrong fields.
     */
    @Override
    public void writeToParcel(
            Parcel parcel,
            int i
    ) {
        parcel.writeString(envelopeId);
        parcel.writeString(recipientId);
        parcel.writeString(accountId);
        parcel.writeString(userId);
        parcel.writeString(name);
        parcel.writeString(email);
        // Writes the boolean as the string "true" or "false", which the Parcel constructor turns
        // back with Boolean.valueOf.
        parcel.writeString(supported + "");
        parcel.writeString(accountName);
    }

    public static final Creator<EmailSign> CREATOR = new Creator<EmailSign>() {
        @Override
        public EmailSign createFromParcel(Parcel parcel) {
            return new EmailSign(parcel);
        }

        @Override
        public EmailSign[] newArray(int i) {
            return new EmailSign[i];
        }
    };

    protected EmailSign(
            Parcel parcel
    ) {
        this.envelopeId = parcel.readString();
        this.recipientId = parcel.readString();
        this.accountId = parcel.readString();
        this.userId = parcel.readString();
        this.name = parcel.readString();
        this.email = parcel.readString();
        // Boolean.valueOf gives true only for "true" in any letter case, so a null or any other
        // string reads as false.
        this.supported = Boolean.valueOf(parcel.readString());
        this.accountName = parcel.readString();
    }
}
