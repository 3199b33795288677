package com.dalvoza.bizobj;

import android.os.Parcelable;

/**
 * A member of a signing group: the users of the group that may sign for a recipient.
 */
public abstract class SigningGroupUser implements Parcelable {

    public abstract String getEmail();

    public abstract String getUserId();

    public abstract String getUserName();

    public abstract void setEmail(String email);

    public abstract void setUserId(String userId);

    public abstract void setUserName(String userName);

    @Override
    public int describeContents() {
        return 0;
    }
}
