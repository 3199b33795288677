/*
 * A mutable address value that passes between Android components as a Parcelable and compares by
 * value. The Parcel constructor reads the eight strings in the order writeToParcel writes them. A
 * new field must therefore go at the same place in both, and also into the copy constructor,
 * equals and hashCode. equals and hashCode both read through the getters, which keeps them
 * consistent with each other for hash-based collections.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The postal address and phone numbers of a user in the profile.
 */
public class Address implements Parcelable {

    /**
     * Parcel uses this to rebuild Address instances. newArray returns an array of the requested
     * size, filled with null.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    private String address1;
    private String address2;
    private String city;
    private String state;
    private String postalCode;
    private String country;
    private String phone;
    private String fax;

    /**
     * Every field starts as null until a setter fills it in.
     */
    public Address() {
    }

    /** Copies the values of any Address. */
    public Address(Address other) {
        // Reads through the other Address's getters. A null argument throws NullPointerException
        // here.
        address1 = other.getAddress1();
        address2 = other.getAddress2();
        city = other.getCity();
        state = other.getState();
        postalCode = other.getPostalCode();
        country = other.getCountry();
        phone = other.getPhone();
        fax = other.getFax();
    }

    /**
     * Each readString takes the next string, including nulls. This order must match writeToParcel
     * exactly; swapping two reads would, for example, put the city into address2.
     */
    protected Address(Parcel in) {
        address1 = in.readString();
        address2 = in.readString();
        city = in.readString();
        state = in.readString();
        postalCode = in.readString();
        country = in.readString();
        phone = in.readString();
        fax = in.readString();
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes through the getters, so a subclass that overrides them parcels its own values.
        // CREATOR always reads them back as a plain Address.
        dest.writeString(getAddress1());
        dest.writeString(getAddress2());
        dest.writeString(getCity());
        dest.writeString(getState());
        dest.writeString(getPostalCode());
        dest.writeString(getCountry());
        dest.writeString(getPhone());
        dest.writeString(getFax());
    }

    /**
     * Compares the values through the getters, so a database-backed Address equals a plain one
     * with the same values.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // A null argument fails this check and gives false. A subclass instance passes it.
        if (!(obj instanceof Address))
            return false;
        Address other = (Address) obj;
        return java.util.Objects.equals(getAddress1(), other.getAddress1())
                && java.util.Objects.equals(getAddress2(), other.getAddress2())
                && java.util.Objects.equals(getCity(), other.getCity())
                && java.util.Objects.equals(getState(), other.getState())
                && java.util.Objects.equals(getPostalCode(), other.getPostalCode())
                && java.util.Objects.equals(getCountry(), other.getCountry())
                && java.util.Objects.equals(getPhone(), other.getPhone())
                && java.util.Objects.equals(getFax(), other.getFax());
    }

    @Override
    public int hashCode() {
        // Hashes the same eight values that equals compares, so equal Addresses get equal hashes.
        // Objects.hash accepts null fields.
        return java.util.Objects.hash(getAddress1(), getAddress2(), getCity(), getState(), getPostalCode(), getCountry(), getPhone(), getFax());
    }
}
