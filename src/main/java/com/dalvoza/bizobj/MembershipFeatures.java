/*
 * Stores membership feature switches, currently only whether in-person signing is allowed, as both
 * a Parcelable and a Serializable. The parceled form is a version int followed by a boolean array.
 * equals and hashCode both depend only on that one flag, so they stay consistent.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MembershipFeatures implements Parcelable, Serializable
{
	private boolean m_AllowInPersonSigning = false;

	/**
	 * Fixed value so that serialized instances keep matching this class.
	 */
	private static final long serialVersionUID = -2877812054293200218L;

	/**
	 * Reads the version marker first and the flag only when the version is 0 or more, so a
	 * negative version leaves the flag at its default of false.
	 */
	private void readFromParcel(Parcel in)
	{
		int version = in.readInt();
		if (version >= 0)
		{
			boolean allowInPersonSigning[] = new boolean[1];
			in.readBooleanArray(allowInPersonSigning);
			m_AllowInPersonSigning = allowInPersonSigning[0];
		}
	}

	public boolean allowsInPersonSigning()
	{
		return m_AllowInPersonSigning;
	}

	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
			return true;

		if(o == null)
			return false;

		if(!(o instanceof MembershipFeatures))
			return false;

		MembershipFeatures otherFeatures = (MembershipFeatures) o;
		if(m_AllowInPersonSigning != otherFeatures.m_AllowInPersonSigning)
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
		result = prime * result + (m_AllowInPersonSigning ? 1231 : 1237);
		return result;
	}

	public void setAllowInPersonSigning(boolean allowsInPersonSigning)
	{
		m_AllowInPersonSigning = allowsInPersonSigning;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(0); // Version marker. See readFromParcel.
		// One-element array matching the single slot readFromParcel reads back.
		boolean inPersonSigning[] = new boolean[] { m_AllowInPersonSigning };
		dest.writeBooleanArray(inPersonSigning);
	}

	public MembershipFeatures()
	{
		super();
	}

	/**
	 * Only the CREATOR builds instances from a parcel, through readFromParcel.
	 */
	private MembershipFeatures(Parcel in)
	{
		readFromParcel(in);
	}

	public static final Parcelable.Creator<MembershipFeatures> CREATOR = new Parcelable.Creator<MembershipFeatures>() {
		public MembershipFeatures createFromParcel(Parcel in)
		{
			return new MembershipFeatures(in);
		}

		public MembershipFeatures[] newArray(int size)
		{
			return new MembershipFeatures[size];
		}
	};
}
