/*
 * Builds the app's preference-backed persistence objects, each wrapping a private
 * SharedPreferences file opened from the application context under its own fixed name. Every build
 * method except buildILoggedInUser returns a fresh wrapper. Android caches one SharedPreferences
 * instance per file name per process, so separate wrappers for the same store see each other's
 * writes. clear(Context) builds fourteen of these stores and wipes each in turn. The static
 * s_LoggedInUser, when set, takes the place of the file-backed logged-in user store for both
 * building and clearing.
 */
package com.dalvoza.persistence;

import android.content.Context;

import app.prefs2.BoolStateAccessor;
import app.prefs2.SvlPrefs;

public class ObjectPersistenceFactory
{
	/**
	 * Returns s_LoggedInUser when it is non-null, so a preset instance is handed out and cleared
	 * instead of the file-backed one; otherwise it wraps a new store on the logged-in user file.
	 */
	public static ILoggedInUser buildILoggedInUser(Context context)
	{
		if (s_LoggedInUser != null)
		{
			return s_LoggedInUser;
		}
		else
		{
			return new SPLoggedInUser(context.getApplicationContext()
					.getSharedPreferences("DocuSign.LoggedInUser", Context.MODE_PRIVATE));
		}
	}

	/**
	 * Package-private, so only code in this package can set it; it stays null unless assigned, and
	 * nothing in this class assigns it.
	 */
	static ILoggedInUser s_LoggedInUser;

	public static ITempFiles buildITempFiles(Context context)
	{
		return new SPTempFiles(context.getApplicationContext()
				.getSharedPreferences("DocuSign.TempFiles", Context.MODE_PRIVATE));
	}

	public static IHost buildIHost(Context context)
	{
		return new SPHost(context.getApplicationContext().getSharedPreferences("DocuSign.Host",
				Context.MODE_PRIVATE));
	}

	public static IOnboarding buildIOnboarding(Context context)
	{
		return new SPOnboarding(context.getApplicationContext()
				.getSharedPreferences("DocuSign.Onboarding", Context.MODE_PRIVATE));
	}

	public static ISharing buildISharing(Context context)
	{
		return new SPSharing(context.getApplicationContext().getSharedPreferences("DocuSign.Sharing",
				Context.MODE_PRIVATE));
	}

	public static ILogin buildILogin(Context context)
	{
		return new SPLogin(context.getApplicationContext().getSharedPreferences("DocuSign.Login",
				Context.MODE_PRIVATE));
	}

	public static ITagging buildITagging(Context context)
	{
		return new SPTagging(context.getApplicationContext().getSharedPreferences("DocuSign.Tagging",
				Context.MODE_PRIVATE));
	}

	public static ITimeout buildITimeout(Context context)
	{
		return new SPTimeout(context.getApplicationContext().getSharedPreferences("DocuSign.Timeout",
				Context.MODE_PRIVATE));
	}

	public static BoolStateAccessor buildISvl(Context context)
	{
		// Returns the BoolStateAccessor type from app.prefs2 rather than an interface of this
		// package; clear(Context) also calls clear() on it.
		return new SvlPrefs(context.getApplicationContext().getSharedPreferences("DocuSign.SVL", Context.MODE_PRIVATE));
	}

	public static IDateFormat buildIDateFormat(Context context)
	{
		return new SPDateFormat(context.getApplicationContext()
				.getSharedPreferences("DocuSign.DateFormat", Context.MODE_PRIVATE));
	}

	public static INotification buildINotification(Context context)
	{
		// Opens the file named after the package plus _preferences, the name Android's
		// PreferenceManager uses for default preferences, so these values share that store.
		return new SPNotification(context.getApplicationContext()
				.getSharedPreferences(context.getPackageName() + "_" + "preferences", Context.MODE_PRIVATE));
	}

	public static IAllowPasswordChange buildIAllowPasswordChange(Context context)
	{
		// This and the other package-prefixed names join the package name directly to the suffix
		// with no separator; changing either part points at a different file and leaves the
		// earlier values behind.
		return new SPAllowPasswordChange(context.getApplicationContext()
				.getSharedPreferences(context.getPackageName() + "DocuSign.AllowPasswordChange", Context.MODE_PRIVATE));
	}
	
	public static IRecipientAccessRestricted buildIRecipientAccessRestricted(Context context)
	{
		return new SPRecipientAccessRestricted(context.getApplicationContext()
				.getSharedPreferences(context.getPackageName() + "DocuSign.RecipientAccessRestricted", Context.MODE_PRIVATE));
	}
	
	public static IAllowServerTemplates buildIAllowServerTemplates(Context context)
	{
		return new SPAllowServerTemplates(context.getApplicationContext()
				.getSharedPreferences(context.getPackageName() + "DocuSign.AllowServerTemplates", Context.MODE_PRIVATE));
	}

	public static IScreenshot buildIScreenshot(Context context)
	{
		return new SPScreenshot(context.getApplicationContext()
				.getSharedPreferences(context.getPackageName() + "DocuSign.Screenshot", Context.MODE_PRIVATE));
	}

	public static IPinAccess buildIPinAccess(Context context)
	{
		return new SPPinAccess(context.getApplicationContext()
				.getSharedPreferences("DocuSign.PinAccess", Context.MODE_PRIVATE));
	}

	public static IRestrictions buildIRestrictions (Context context)
	{
		return new SPRestrictions(context.getApplicationContext().getSharedPreferences("DocuSign.Restrictions", Context.MODE_PRIVATE));
	}

	public static IAccountServerLogin buildIAccountServerLogin (Context context)
	{
		return new SPAccountServerLogin(context.getApplicationContext()
				.getSharedPreferences(context.getPackageName() + "DocuSign.AccountServerLogin", Context.MODE_PRIVATE));
	}
	
	public static ICorrectAccess buildICorrectAccess (Context context)
	{
		return new SPCorrectAccess(context.getApplicationContext()
				.getSharedPreferences(context.getPackageName() + "DocuSign.CorrectAccess", Context.MODE_PRIVATE));
	}
	
	/**
	 * Wipes the stores built above one after another; the onboarding, date format, notification,
	 * server templates and correct access stores are not built here, so their values survive this
	 * call.
	 */
	public static void clear(Context context)
	{
		buildILoggedInUser(context).clear();
		buildITempFiles(context).clear();
		buildIHost(context).clear();
		buildISharing(context).clear();
		buildILogin(context).clear();
		buildITagging(context).clear();
		buildITimeout(context).clear();
		buildISvl(context).clear();
		buildIAllowPasswordChange(context).clear();
		buildIScreenshot(context).clear();
		buildIPinAccess(context).clear();
		buildIRestrictions(context).clear();
		buildIAccountServerLogin(context).clear();
		buildIRecipientAccessRestricted(context).clear();
	}
}
