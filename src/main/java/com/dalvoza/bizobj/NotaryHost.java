/*
 * Abstract model of the notary who hosts a recipient's signing. Subclasses hold the contact
 * details, the recipient ids and the status behind these getters and setters. isUser matches the
 * host against a user by user id.
 */
package com.dalvoza.bizobj;

import android.os.Parcelable;

import com.dalvoza.core.data.user.User;

/**
 * The notary who hosts an in-person notarized signing for a recipient.
 */
public abstract class NotaryHost implements Parcelable {

    public abstract String getEmail();

    public abstract long getHostRecipientId();

    public abstract String getName();

    public abstract long getRecipientId();

    public abstract String getRecipientIdGuid();

    public abstract String getRoleName();

    public abstract Recipient.Status getStatus();

    public abstract String getUserId();

    public abstract void setEmail(String email);

    public abstract void setHostRecipientId(long hostRecipientId);

    public abstract void setName(String name);

    public abstract void setRecipientId(long recipientId);

    public abstract void setRecipientIdGuid(String recipientIdGuid);

    public abstract void setUserId(String userId);

    public abstract void setRoleName(String roleName);

    public abstract void setStatus(Recipient.Status status);

    /** Whether the given user is this host: their user ids match. */
    public boolean isUser(User user) {
        // A null user, or a null id on either side, means no match. The user's id is turned into a
        // string and compared by its characters, case-sensitively.
        return user != null && user.getUserID() != null && getUserId() != null
                && user.getUserID().toString().contentEquals(getUserId());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
