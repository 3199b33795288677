/*
 * Holds an error's code and message. Gson fills the two fields from the JSON keys errorCode and
 * message, and the class parcels them code first, then message. Both values may be null.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The error that the server gave for an item (an envelope lock, a recipient): its code and
 * message. An instance with neither set still marks the item as failed.
 */
public class ErrorDetails implements Parcelable {

    public static final Parcelable.Creator<ErrorDetails> CREATOR = new Parcelable.Creator<ErrorDetails>() {
        @Override
        public ErrorDetails createFromParcel(Parcel in) {
            return new ErrorDetails(in);
        }

        @Override
        public ErrorDetails[] newArray(int size) {
            return new ErrorDetails[size];
        }
    };

    /**
     * Gson matches these JSON key names, not the field names, so renaming the fields leaves
     * parsing unchanged.
     */
    @SerializedName("errorCode")
    private String m_ErrorCode;
    @SerializedName("message")
    private String m_Message;

    /**
     * Gson uses a no-argument constructor when a class has one. Callers can also set the values
     * later.
     */
    public ErrorDetails() {
    }

    public ErrorDetails(String errorCode, String message) {
        m_ErrorCode = errorCode;
        m_Message = message;
    }

    /**
     * Reads in the order that writeToParcel writes: code, then message.
     */
    private ErrorDetails(Parcel in) {
        m_ErrorCode = in.readString();
        m_Message = in.readString();
    }

    public String getErrorCode() {
        return m_ErrorCode;
    }

    public void setErrorCode(String errorCode) {
        m_ErrorCode = errorCode;
    }

    public String getMessage() {
        return m_Message;
    }

    public void setMessage(String message) {
        m_Message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_ErrorCode);
        dest.writeString(m_Message);
    }
}
