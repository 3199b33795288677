package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One way the user has authenticated, as the profile lists them. The app keeps and passes the
 * list on but reads no value of its entries, so an entry holds none.
 */
public class AuthenticationMethod implements Parcelable {

    public static final Parcelable.Creator<AuthenticationMethod> CREATOR = new Parcelable.Creator<AuthenticationMethod>() {
        @Override
        public AuthenticationMethod createFromParcel(Parcel in) {
            return new AuthenticationMethod();
        }

        @Override
        public AuthenticationMethod[] newArray(int size) {
            return new AuthenticationMethod[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
