/*
 * Holds a base URL, an account server URL and a display name. It implements Parcelable so that it
 * can be carried in Intents and Bundles, and the three strings are written and read back in the
 * same fixed order.
 */
package com.dalvoza.common;

import android.os.Parcel;
import android.os.Parcelable;

public class DocuSignEnvironment implements Parcelable
{
	String mBaseUrl;
	String mAccountServerUrl;
	String mEnvironmentName;

	public DocuSignEnvironment(String baseUrl, String accountServer, String name)
	{
		mBaseUrl = baseUrl;
		mAccountServerUrl = accountServer;
		mEnvironmentName = name;
	}

	/**
	 * Must read the fields in exactly the order writeToParcel writes them; swapping two would
	 * silently mix up the URLs.
	 */
	protected DocuSignEnvironment(Parcel in)
	{
		mBaseUrl = in.readString();
		mAccountServerUrl = in.readString();
		mEnvironmentName = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mBaseUrl);
		dest.writeString(mAccountServerUrl);
		dest.writeString(mEnvironmentName);
	}

	public static final Parcelable.Creator<DocuSignEnvironment> CREATOR = new Parcelable.Creator<DocuSignEnvironment>()
	{
		@Override
		public DocuSignEnvironment createFromParcel(Parcel in)
		{
			return new DocuSignEnvironment(in);
		}

		@Override
		public DocuSignEnvironment[] newArray(int size)
		{
			return new DocuSignEnvironment[size];
		}
	};

	public String getEnvironmentName()
	{
		return mEnvironmentName;
	}

	/**
	 * true selects the account server URL, false the base URL.
	 */
	public String getCorrectUrl(boolean accountReq)
	{
		return accountReq ? mAccountServerUrl : mBaseUrl;
	}

	public String getCompoundHost()
	{
		// Joins both URLs with "|", e.g. "a" and "b" give "a|b"; a null part appears as "null".
		return mBaseUrl + "|" + mAccountServerUrl;
	}

}
