package com.dalvoza.common;

import android.content.Intent;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.core.data.user.User;

/**
 * Class DSNotification represents a notification about an envelope in our application.
 */
public class DSNotification
{
	/**
	 * Builds a push notification; it carries a content intent and an event but no exception.
	 */
	public static DSNotification GCM(Envelope envelope, String title, String content, Intent contentIntent, String event, User user)
	{
		DSNotification dsNotification = new DSNotification();
		dsNotification.setType(Type.GCM);
		dsNotification.setEnvelope(envelope);
		dsNotification.setTitle(title);
		dsNotification.setContent(content);
		dsNotification.setContentIntent(contentIntent);
		dsNotification.setEvent(event);
		dsNotification.setUser( user );
		return dsNotification;
	}

	/**
	 * Builds an upload notification; it carries the exception but no content intent or event.
	 */
	public static DSNotification UPLOAD(Envelope envelope, String title, String content, Exception e, User user)
	{
		DSNotification dsNotification = new DSNotification();
		dsNotification.mType = Type.UPLOAD;
		dsNotification.mEnvelope = envelope;
		dsNotification.mTitle = title;
		dsNotification.mContent = content;
		dsNotification.mException = e;
		dsNotification.mUser = user;

		return dsNotification;
	}

	//private ctor
	private DSNotification()
	{

	}

	/**
	 * Copy Constructor
	 */
	public DSNotification(DSNotification other)
	{
		// Shallow copy: envelope, intent, exception and user objects are shared with the other
		// instance.
		mType = other.mType;
		mEnvelope = other.mEnvelope;
		mTitle = other.mTitle;
		mContent = other.mContent;
		mException = other.mException;
		mContentIntent = other.mContentIntent;
		mEvent = other.mEvent;
		mUser = other.mUser;
	}

	/* Class Members */

	/**
	 * Type - Represents the different DSNotification types
	 */
	public static enum Type
	{
		/**
		 * For the ticker, GCM notifications show their content and UPLOAD notifications show their
		 * title.
		 */
		GCM,
		UPLOAD,
	}

	/* Properties */

	// mType - The type of the notification.
	public Type getType()
	{
		return mType;
	}

	public void setType(Type type)
	{
		mType = type;
	}

	private Type mType;

	// Envelope - The envelope to notify about.
	public Envelope getEnvelope()
	{
		return mEnvelope;
	}

	public void setEnvelope(Envelope envelope)
	{
		this.mEnvelope = envelope;
	}

	/**
	 * DSNotificationManager drops notifications whose envelope is null and keys the rest by the
	 * envelope ID.
	 */
	private Envelope mEnvelope;

	// Content - The content of the notification.
	public String getContent()
	{
		return mContent;
	}

	public void setContent(String content)
	{
		this.mContent = content;
	}

	private String mContent;

	// Title - The title of the notification.
	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	private String mTitle;

	// Exception
	public Exception getException()
	{
		return mException;
	}

	public void setException(Exception exception)
	{
		this.mException = exception;
	}

	private Exception mException;

	// ContentIntent - The intent to use when user selects notification
	public Intent getContentIntent()
	{
		return mContentIntent;
	}

	public void setContentIntent(Intent contentIntent)
	{
		this.mContentIntent = contentIntent;
	}

	private Intent mContentIntent;

	// Event - The event of the notification.
	public String getEvent()
	{
		return mEvent;
	}

	public void setEvent(String event)
	{
		this.mEvent = event;
	}

	private String mEvent;

	// User
	public User getUser()
	{
		return mUser;
	}

	public void setUser(User user)
	{
		this.mUser = user;
	}

	private User mUser;

}
