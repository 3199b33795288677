/*
 * Holds a user's send and sign statistics, the last sent and signed times and their counts, with
 * value equality over all four fields and Parcel support. writeToParcel writes a version flag and
 * then four longs, using 0 for any missing value. readFromParcel reads them back in the same
 * order, turning 0 dates into null but keeping 0 counts as 0.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class UsageHistory implements Parcelable {
	
	private Date lastSentDateTime;
	private Date lastSignedDateTime;
	private Long signedCount;
	private Long sentCount;

	public Date getLastSentDateTime() {
		return lastSentDateTime;
	}

	public Date getLastSignedDateTime() {
		return lastSignedDateTime;
	}

	public Long getSentCount() {
		return sentCount;
	}

	public Long getSignedCount() {
		return signedCount;
	}

	public void setLastSentDateTime(Date date) {
		this.lastSentDateTime = date;
	}

	public void setLastSignedDateTime(Date date) {
		this.lastSignedDateTime = date;
	}

	public void setSentCount(Long sentCount) {
		this.sentCount = sentCount;
	}

	public void setSignedCount(Long signedCount) {
		this.signedCount = signedCount;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes means a subclass instance never equals a plain UsageHistory.
		if (getClass() != obj.getClass())
			return false;
		UsageHistory other = (UsageHistory) obj;
		if (lastSentDateTime == null) {
			if (other.lastSentDateTime != null)
				return false;
		} else if (!lastSentDateTime.equals(other.lastSentDateTime))
			return false;
		if (lastSignedDateTime == null) {
			if (other.lastSignedDateTime != null)
				return false;
		} else if (!lastSignedDateTime.equals(other.lastSignedDateTime))
			return false;
		if (sentCount == null) {
			if (other.sentCount != null)
				return false;
		} else if (!sentCount.equals(other.sentCount))
			return false;
		if (signedCount == null) {
			if (other.signedCount != null)
				return false;
		} else if (!signedCount.equals(other.signedCount))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((lastSentDateTime == null) ? 0 : lastSentDateTime.hashCode());
		result = prime
				* result
				+ ((lastSignedDateTime == null) ? 0 : lastSignedDateTime
						.hashCode());
		// Folds each 64-bit count into an int by XORing its high and low halves, as Long.hashCode
		// does. With all four fields null the result goes from 1 to 31, 961, 29791 and finally
		// 923521.
		result = prime * result + (sentCount == null ? 0 : (int) (sentCount ^ (sentCount >>> 32)));
		result = prime * result + (signedCount == null ? 0 : (int) (signedCount ^ (signedCount >>> 32)));
		return result;
	}

	@Override
	public String toString() {
		return "UsageHistory [lastSentDateTime=" + lastSentDateTime
				+ ", lastSignedDateTime=" + lastSignedDateTime + ", sentCount="
				+ sentCount + ", signedCount=" + signedCount + "]";
	}
	
	/**
	 * Zero is the marker writeToParcel uses for a missing date, so a Date exactly at the epoch
	 * also reads back as null.
	 */
	private Date getDateTimeFromParcel(long datetime) {
		if (datetime == 0) {
			return null;
		} else {
			return new Date(datetime);
		}
	}

	
	// copy constructor
	public UsageHistory(UsageHistory rhs) {
		// Copies the Date references, so a Date changed through one object shows in both; the Long
		// counts are immutable.
		this.lastSentDateTime = rhs.getLastSentDateTime();
		this.lastSignedDateTime = rhs.getLastSignedDateTime();
		this.sentCount = rhs.getSentCount();
		this.signedCount = rhs.getSignedCount();
	}
	
	public UsageHistory() {
		
	}
	
	// Parcelling part
	public UsageHistory(Parcel p) {
		super();
		this.readFromParcel(p);
	}
	
	private void readFromParcel(Parcel p) {
		// A flag of zero or more reads all four fields; a negative flag reads nothing more and
		// leaves every field null.
		int versionFlag = p.readInt();
		if (versionFlag >= 0) {
			lastSentDateTime = getDateTimeFromParcel(p.readLong());
			lastSignedDateTime = getDateTimeFromParcel(p.readLong());
			// A null count was written as 0, so it comes back as 0 rather than null.
			sentCount = p.readLong();
			signedCount = p.readLong();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written first so readFromParcel can check it before reading the four values.
		int versionFlag = 0;
		dest.writeInt(versionFlag);
		dest.writeLong(getLastSentDateTime() == null ? 0 : getLastSentDateTime().getTime());
		dest.writeLong(getLastSignedDateTime() == null ? 0 : getLastSignedDateTime().getTime());
		dest.writeLong(getSentCount() == null ? 0 : getSentCount().longValue());
		dest.writeLong(getSignedCount() == null ? 0 : getSignedCount().longValue());
	}

	public static final Creator<UsageHistory> CREATOR = new Creator<UsageHistory>() {

		// Rebuild object
		@Override
		public UsageHistory createFromParcel(Parcel in) {
			return new UsageHistory(in);
		}

		// For array objects
		@Override
		public UsageHistory[] newArray(int size) {
			return new UsageHistory[size];
		}
	};
}
