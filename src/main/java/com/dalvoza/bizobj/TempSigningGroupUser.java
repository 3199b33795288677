/*
 * Simple SigningGroupUser that stores a user name, email and user id, can be copied from any other
 * SigningGroupUser, and is parcelable through CREATOR. Writing and reading handle the three
 * strings in the same order.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

public class TempSigningGroupUser extends SigningGroupUser {

	private String m_UserName;
	private String m_Email;
	private String m_UserId;

	/**
	 * Typed to the base class; the objects it rebuilds are TempSigningGroupUser instances.
	 */
	public static final Parcelable.Creator<SigningGroupUser> CREATOR = new Creator<SigningGroupUser>() {
		@Override
		public SigningGroupUser createFromParcel(Parcel parcel) {
			return new TempSigningGroupUser(parcel);
		}

		@Override
		public SigningGroupUser[] newArray(int size) {
			return new TempSigningGroupUser[size];
		}
	};

	public TempSigningGroupUser() {

	}

	public TempSigningGroupUser(SigningGroupUser user) {
		m_UserName = user.getUserName();
		m_Email = user.getEmail();
		m_UserId = user.getUserId();
	}

	private TempSigningGroupUser(Parcel parcel) {
		this();
		m_UserName = parcel.readString();
		m_Email = parcel.readString();
		m_UserId = parcel.readString();
	}

	@Override
	public String getEmail() {
		return m_Email;
	}

	public String getUserId() {
		return m_UserId;
	}

	public String getUserName() {
		return m_UserName;
	}

	@Override
	public void setEmail(String email) {
		m_Email = email;
	}

	/**
	 * A null id is stored as an empty string, so this setter never leaves a null id; the copy
	 * constructor and the parcel path store null as it comes.
	 */
	public void setUserId(String userId) {

		if(userId != null) {
			m_UserId = userId;
		}
		else {
			m_UserId = "";
		}
	}

	public void setUserName(String userName) {
		m_UserName = userName;
	}

	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(m_UserName);
		parcel.writeString(m_Email);
		parcel.writeString(m_UserId);
	}

}
