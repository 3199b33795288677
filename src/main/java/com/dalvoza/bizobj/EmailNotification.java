package com.dalvoza.bizobj;

import android.os.Parcelable;

/**
 * The e-mail that a recipient gets in place of the envelope's: its subject, body and language.
 */
public abstract class EmailNotification implements Parcelable {

    public abstract String getEmailSubject();

    public abstract String getEmailBody();

    public abstract String getSupportedLanguage();

    public abstract void setEmailSubject(String emailSubject);

    public abstract void setEmailBody(String emailBody);

    public abstract void setSupportedLanguage(String supportedLanguage);

    @Override
    public int describeContents() {
        return 0;
    }
}
