/*
 * Holds the parts of a user's name as six text fields, with getters, setters, a copy constructor
 * and parceling. Copying, parceling, equals and hashCode all go through the getters rather than
 * the fields, so a subclass that overrides the getters is read by its overridden values.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The name of a user in the profile: user name, title, first, middle and last name, suffix.
 */
public class UserDetails implements Parcelable {

    /**
     * Rebuilds an instance with the protected parcel constructor, which reads in the order
     * writeToParcel writes.
     */
    public static final Parcelable.Creator<UserDetails> CREATOR = new Parcelable.Creator<UserDetails>() {
        @Override
        public UserDetails createFromParcel(Parcel in) {
            return new UserDetails(in);
        }

        @Override
        public UserDetails[] newArray(int size) {
            return new UserDetails[size];
        }
    };

    private String userName;
    private String title;
    private String firstName;
    private String middleName;
    private String lastName;
    private String suffixName;

    public UserDetails() {
    }

    /** Copies the values of any UserDetails. */
    public UserDetails(UserDetails other) {
        // Reads through the other object's getters, so a null argument throws
        // NullPointerException, and a subclass's getter values are what get copied.
        userName = other.getUserName();
        title = other.getTitle();
        firstName = other.getFirstName();
        middleName = other.getMiddleName();
        lastName = other.getLastName();
        suffixName = other.getSuffixName();
    }

    /**
     * Protected so subclasses can also be restored from a parcel; the six reads must match
     * writeToParcel's order.
     */
    protected UserDetails(Parcel in) {
        userName = in.readString();
        title = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        suffixName = in.readString();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSuffixName() {
        return suffixName;
    }

    public void setSuffixName(String suffixName) {
        this.suffixName = suffixName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes through the getters, so a subclass's values are what get parceled, though CREATOR
        // reads them back as a plain UserDetails.
        dest.writeString(getUserName());
        dest.writeString(getTitle());
        dest.writeString(getFirstName());
        dest.writeString(getMiddleName());
        dest.writeString(getLastName());
        dest.writeString(getSuffixName());
    }

    /**
     * Compares the values through the getters, so a database-backed UserDetails equals a plain one
     * with the same values.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // instanceof also accepts subclasses, and null fails it, so equals(null) is false.
        if (!(obj instanceof UserDetails))
            return false;
        UserDetails other = (UserDetails) obj;
        // Objects.equals treats two nulls as equal, so two objects with only a last name set, and
        // the same one, are equal.
        return java.util.Objects.equals(getUserName(), other.getUserName())
                && java.util.Objects.equals(getTitle(), other.getTitle())
                && java.util.Objects.equals(getFirstName(), other.getFirstName())
                && java.util.Objects.equals(getMiddleName(), other.getMiddleName())
                && java.util.Objects.equals(getLastName(), other.getLastName())
                && java.util.Objects.equals(getSuffixName(), other.getSuffixName());
    }

    @Override
    public int hashCode() {
        // Hashes the same six values as equals, nulls included, so equal objects give equal
        // hashes.
        return java.util.Objects.hash(getUserName(), getTitle(), getFirstName(), getMiddleName(), getLastName(), getSuffixName());
    }
}
