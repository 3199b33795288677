/*
 * Wraps an array of per-recipient update results so it can be passed between Android components.
 * It writes and reads the array as one typed Parcel array through the element type's CREATOR.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

public class EnvelopeRecipientUpdateResponse implements Parcelable
{
	public RecipientUpdateResults[] recipientUpdateResults;

	protected EnvelopeRecipientUpdateResponse(Parcel in)
	{
		// createTypedArray rebuilds each element with the RecipientUpdateResults CREATOR and also
		// handles an array written as null.
		recipientUpdateResults = in.createTypedArray(RecipientUpdateResults.CREATOR);
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeTypedArray(recipientUpdateResults, flags);
	}

	public static final Creator<EnvelopeRecipientUpdateResponse> CREATOR = new Creator<EnvelopeRecipientUpdateResponse>() {
		@Override
		public EnvelopeRecipientUpdateResponse createFromParcel(Parcel in) {
			return new EnvelopeRecipientUpdateResponse(in);
		}

		@Override
		public EnvelopeRecipientUpdateResponse[] newArray(int size) {
			return new EnvelopeRecipientUpdateResponse[size];
		}
	};
}
