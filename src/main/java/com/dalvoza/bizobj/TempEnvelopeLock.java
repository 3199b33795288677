/*
 * Carries an envelope lock's error details, duration, token, type, owning app, expiry time,
 * scratch-pad flag and envelope id as a concrete EnvelopeLock held in private fields. It can be
 * built empty, copied from any EnvelopeLock through that object's getters, or rebuilt from a
 * Parcel through CREATOR. writeToParcel and the Parcel constructor handle the fields in one fixed
 * order, with the expiry date written as a presence flag plus a long, so the two must change
 * together.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TempEnvelopeLock extends EnvelopeLock
{
	private ErrorDetails m_ErrorDetails;
	private int m_LockDurationInSeconds;
	private String m_LockToken;
	private String m_LockType;
	private String m_LockedByApp;
	private Date m_LockedUntilDateTime;
	private boolean m_UseScratchPad;
	private String m_EnvelopeId;

	public static final Parcelable.Creator<EnvelopeLock> CREATOR = new Parcelable.Creator<EnvelopeLock>()
	{
		public EnvelopeLock createFromParcel(Parcel in)
		{
			return new TempEnvelopeLock(in);
		}

		public EnvelopeLock[] newArray(int size)
		{
			return new TempEnvelopeLock[size];
		}
	};

	public TempEnvelopeLock()
	{
	}

	/**
	 * Copies each value through the source's getters; with a null source every field keeps its
	 * default of null, 0 or false.
	 */
	public TempEnvelopeLock(EnvelopeLock envelopeLock)
	{
		if (envelopeLock != null)
		{
			m_ErrorDetails = envelopeLock.getErrorDetails();
			m_LockDurationInSeconds = envelopeLock.getLockDurationInSeconds();
			m_LockToken = envelopeLock.getLockToken();
			m_LockType = envelopeLock.getLockType();
			m_LockedByApp = envelopeLock.getLockedByApp();
			m_LockedUntilDateTime = envelopeLock.getLockedUntilDateTime();
			m_UseScratchPad = envelopeLock.getUseScratchPad();
			m_EnvelopeId = envelopeLock.getEnvelopeId();
		}
	}

	/**
	 * Reads fields in the order writeToParcel writes them, and the class loader lets
	 * readParcelable locate the ErrorDetails class. The expiry is read as a flag first and the
	 * long only when the flag is non-zero, so a written 1 followed by 1000 gives a Date one second
	 * after the epoch, while a 0 gives null.
	 */
	private TempEnvelopeLock(Parcel in)
	{
		m_ErrorDetails = in.readParcelable(getClass().getClassLoader());
		m_LockDurationInSeconds = in.readInt();
		m_LockToken = in.readString();
		m_LockType = in.readString();
		m_LockedByApp = in.readString();
		m_LockedUntilDateTime = in.readInt() != 0 ? new Date(in.readLong()) : null;
		// The scratch-pad flag arrives as a one-element boolean array, so element 0 holds the
		// value written by writeToParcel.
		m_UseScratchPad = in.createBooleanArray()[0];
		m_EnvelopeId = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// A null ErrorDetails can be written here, and readParcelable returns null for it on the
		// reading side.
		dest.writeParcelable(m_ErrorDetails, 0);
		dest.writeInt(m_LockDurationInSeconds);
		dest.writeString(m_LockToken);
		dest.writeString(m_LockType);
		dest.writeString(m_LockedByApp);
		// The locked-until time is stored as milliseconds since the epoch, for example 1000 for
		// one second after it. A leading flag records whether a date is present.
		dest.writeInt(m_LockedUntilDateTime != null ? 1 : 0);
		if (m_LockedUntilDateTime != null)
		{
			dest.writeLong(m_LockedUntilDateTime.getTime());
		}
		// Wraps the single boolean in an array because the Parcel constructor reads it back with
		// createBooleanArray.
		dest.writeBooleanArray(new boolean[]{m_UseScratchPad});
		dest.writeString(m_EnvelopeId);
	}

	@Override
	public String getEnvelopeId()
	{
		return m_EnvelopeId;
	}

	@Override
	public ErrorDetails getErrorDetails()
	{
		return m_ErrorDetails;
	}

	@Override
	public int getLockDurationInSeconds()
	{
		return m_LockDurationInSeconds;
	}

	@Override
	public String getLockToken()
	{
		return m_LockToken;
	}

	@Override
	public String getLockType()
	{
		return m_LockType;
	}

	@Override
	public String getLockedByApp()
	{
		return m_LockedByApp;
	}

	@Override
	public Date getLockedUntilDateTime()
	{
		return m_LockedUntilDateTime;
	}

	@Override
	public boolean getUseScratchPad()
	{
		return m_UseScratchPad;
	}

	@Override
	public void setEnvelopeId(String envelopeId)
	{
		this.m_EnvelopeId = envelopeId;
	}

	@Override
	public void setErrorDetails(ErrorDetails errorDetails)
	{
		this.m_ErrorDetails = errorDetails;
	}

	@Override
	public void setLockDurationInSeconds(int lockDurationInSeconds)
	{
		this.m_LockDurationInSeconds = lockDurationInSeconds;
	}

	@Override
	public void setLockToken(String lockToken)
	{
		this.m_LockToken = lockToken;
	}

	@Override
	public void setLockType(String lockType)
	{
		this.m_LockType = lockType;
	}

	@Override
	public void setLockedByApp(String lockedByApp)
	{
		this.m_LockedByApp = lockedByApp;
	}

	@Override
	public void setLockedUntilDateTime(Date lockedUntilDateTime)
	{
		this.m_LockedUntilDateTime = lockedUntilDateTime;
	}

	@Override
	public void setUseScratchPad(boolean useScratchPad)
	{
		this.m_UseScratchPad = useScratchPad;
	}
}
