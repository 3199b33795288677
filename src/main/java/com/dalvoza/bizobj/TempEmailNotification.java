/*
 * Holds an email subject, body and supported language as a concrete EmailNotification that can be
 * built empty, from three strings, or from a Parcel. Its getters and setters override the parent's
 * and touch only the three private fields. writeToParcel writes the three strings in the order the
 * Parcel constructor reads them back.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

public class TempEmailNotification extends EmailNotification
{
	private String mEmailSubject;
	private String mEmailBody;
	private String mSupportedLanguage;

	/**
	 * CREATOR is typed to EmailNotification, so code expecting the parent type can unparcel this
	 * class; newArray returns a TempEmailNotification array, which Java accepts as an
	 * EmailNotification array.
	 */
	public static final Parcelable.Creator<EmailNotification> CREATOR = new Parcelable.Creator<EmailNotification>()
	{
		public EmailNotification createFromParcel(Parcel in)
		{
			return new TempEmailNotification(in);
		}

		public EmailNotification[] newArray(int size)
		{
			return new TempEmailNotification[size];
		}
	};

	public TempEmailNotification()
	{
	}

	public TempEmailNotification(String emailSubject, String emailBody, String supportedLanguage)
	{
		mEmailSubject = emailSubject;
		mEmailBody = emailBody;
		mSupportedLanguage = supportedLanguage;
	}

	/**
	 * Reads subject, body and language in the order writeToParcel wrote them; readString and
	 * writeString handle null, so a null field comes back as null.
	 */
	private TempEmailNotification(Parcel in)
	{
		this.mEmailSubject = in.readString();
		this.mEmailBody = in.readString();
		this.mSupportedLanguage = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mEmailSubject);
		dest.writeString(mEmailBody);
		dest.writeString(mSupportedLanguage);
	}

	@Override
	public String getEmailSubject()
	{
		return mEmailSubject;
	}

	@Override
	public String getEmailBody()
	{
		return mEmailBody;
	}

	@Override
	public String getSupportedLanguage()
	{
		return mSupportedLanguage;
	}

	@Override
	public void setEmailSubject(String emailSubject)
	{
		this.mEmailSubject = emailSubject;
	}

	@Override
	public void setEmailBody(String emailBody)
	{
		this.mEmailBody = emailBody;
	}

	@Override
	public void setSupportedLanguage(String supportedLanguage)
	{
		this.mSupportedLanguage = supportedLanguage;
	}
}
