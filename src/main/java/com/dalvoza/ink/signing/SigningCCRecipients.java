package com.dalvoza.ink.signing;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempRecipient;

import java.util.ArrayList;
import java.util.List;

/**
 * The people who get a copy of the signed documents, with the e-mail's subject and message: what
 * the signing page offers (getAddCCRecipientsOptions, read from JSON) and what the user sends back
 * (addCCRecipients). It travels between the screens as a Parcelable.
 */
public class SigningCCRecipients implements Parcelable {
    public static final Parcelable.Creator<SigningCCRecipients> CREATOR = new Parcelable.Creator<SigningCCRecipients>() {
        @Override
        public SigningCCRecipients createFromParcel(Parcel in) {
            return new SigningCCRecipients(in);
        }

        @Override
        public SigningCCRecipients[] newArray(int size) {
            return new SigningCCRecipients[size];
        }
    };

    private String subject;
    private String message;
    /**
     * Declared with the concrete type, so that the signing page's JSON can be read into it; the
     * screens add any Recipient to it through getRecipients.
     */
    private ArrayList<TempRecipient> recipients = new ArrayList<>();

    public SigningCCRecipients() {
    }

    public SigningCCRecipients(String subject, String message, List<? extends Recipient> recipients) {
        this.subject = subject;
        this.message = message;
        setRecipients(recipients);
    }

    private SigningCCRecipients(Parcel in) {
        subject = in.readString();
        message = in.readString();
        int size = in.readInt();
        List<Recipient> list = getRecipients();
        for (int i = 0; i < size; i++) {
            list.add(in.readParcelable(Recipient.class.getClassLoader()));
        }
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The recipients, in order: the list itself, which the screens' adapters edit in place. */
    @SuppressWarnings("unchecked")
    public List<Recipient> getRecipients() {
        if (recipients == null) {
            recipients = new ArrayList<>();
        }
        return (List<Recipient>) (List<?>) recipients;
    }

    public void setRecipients(List<? extends Recipient> recipients) {
        this.recipients = new ArrayList<>();
        if (recipients != null) {
            getRecipients().addAll(recipients);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Each recipient is written with its class, so that it comes back as the type it was. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(message);
        List<Recipient> list = getRecipients();
        dest.writeInt(list.size());
        for (Recipient recipient : list) {
            dest.writeParcelable(recipient, flags);
        }
    }
}
