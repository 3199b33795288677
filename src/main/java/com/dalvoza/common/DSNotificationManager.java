package com.dalvoza.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.ink.DSGCMService;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.ink.NotificationRelayActivity;
import com.dalvoza.ink.R;
import com.dalvoza.ink.SigningActivity;
import com.dalvoza.persistence.ObjectPersistenceFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Class DSNotificationManager manages all of the status and display of notifications for initated use-case.
 *
 */
public class DSNotificationManager
{
	/**
	 * TAG is taken from DSNotification, not this class, so the action strings below start with
	 * that name.
	 */
	public static final String TAG = DSNotification.class.getSimpleName();
	public static final String ACTION_PROCESSED_PUSHMSG = TAG + ".action.PROCESSED_PUSH";
	static final String ACTION_NOTIFICATION = TAG + ".action.NOTIFICATION";

	static final String EXTRA_NOTIFICATION = "noti";
	final static String EXTRA_NOTIFICATION_ID = "noti_id";

	public final static String EXTRA_PROCESSED_ENVELOPE = "envelope";

	/**
	 * Constant notification IDs stay at or below 999; random upload IDs start at 1000.
	 */
	public static final int LAST_VALID_CONSTANT_NOTI_ID = 999;
	public static final int FIRST_UPLOAD_RANDOM_NOTI_ID = 1000;
	public static final int NOTI_UPDATE_PLAY_ID = 0;

	// The current notifications, keyed by the envelope ID.
	private Map<UUID, DSNotification> mPushNotifications = new HashMap<>();
	private Map<UUID, DSNotification> mUploadNotifications = new HashMap<>();

	/**
	 * Returns a new merged map. An envelope ID present in both maps keeps the upload entry,
	 * because that map is added last.
	 */
	private Map<UUID, DSNotification> getNotifications()
	{
		Map<UUID, DSNotification> notifications = new HashMap<>();
		if(!mPushNotifications.isEmpty()) {
			notifications.putAll(mPushNotifications);
		}

		if(!mUploadNotifications.isEmpty()) {
			notifications.putAll(mUploadNotifications);
		}

		return notifications;
	}

	private Context mContext;

	/**
	 * Constructor override.
	 * @param context Used while displaying Notification
	 */
	public DSNotificationManager(Context context)
	{
		mContext = context;
	}

	/**
	 * Every post uses this single ID, so each update replaces the previous summary notification.
	 */
	public final static int NOTI_MSG_ID = 1;

	/**
	 * @return the total number of push and upload notifications currently tracked
	 */
	public int getNotificationCount()
	{
		return mPushNotifications.size() + mUploadNotifications.size();
	}

	/**
	 * This method tracks the notification in a list and updates a single notification
	 * that displays the total of notifications.
	 */
	public DSNotification newNotification(DSNotification dsNotification)
	{
		// Returns the notification previously stored for the same envelope ID, or null.
		// Notifications without an envelope are ignored and also return null.
		if (dsNotification != null && dsNotification.getEnvelope() != null)
		{
			switch( dsNotification.getType() )
			{
				case GCM:
					//add new
					DSNotification returnValue = mPushNotifications.put( dsNotification.getEnvelope().getID(), dsNotification );
					updateNotifications( dsNotification, false );

					// broadcast to recipient list/doc list
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(DSNotificationManager.ACTION_PROCESSED_PUSHMSG).putExtra(
							DSNotificationManager.EXTRA_PROCESSED_ENVELOPE, dsNotification.getEnvelope()));
					return returnValue;
				case UPLOAD:
					returnValue = mUploadNotifications.put( dsNotification.getEnvelope().getID(), dsNotification );
					updateNotifications( dsNotification, false );

					// broadcast to recipient list/doc list
					LocalBroadcastManager.getInstance( mContext).sendBroadcast(new Intent("UploadEnvelopeService.uploadNotification")
							.putExtra("UploadEnvelopeService.envelope", dsNotification.getEnvelope()));
					return returnValue;
			}
		}
		return null;
	}

	/**
	 * Cancels all notifications created by this instance of the manager.
	 */
	public void clearNotifications()
	{
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTI_MSG_ID);
		// clear these out so that next external call to update getNotificationsCount will return right value
		mPushNotifications.clear();
		mUploadNotifications.clear();
	}

	/**
	 * Removes the notification and reposts the remaining ones without sound or ticker.
	 * @param idNotificationToRemove the envelope ID of the notification to remove
	 */
	public void removeNotification(UUID idNotificationToRemove)
	{
		// The push map is checked first, then the upload map. Nothing is reposted when neither map
		// held the ID; otherwise the remaining notifications are reposted without sound, lights or
		// ticker.
		DSNotification dsNotification = mPushNotifications.remove(idNotificationToRemove);
		if (dsNotification == null)
		{
			dsNotification = mUploadNotifications.remove(idNotificationToRemove);
			if(dsNotification != null)
			{
				updateNotifications( true);
			}
		}
		else
		{
			updateNotifications( true );
		}
	}

	private void updateNotifications( boolean isStealth )
	{
		updateNotifications( null, isStealth );
	}

	/**
	 * If a DSNotification was passed in the helper method will modify the way the notification is created.  This
	 * is mainly to insulate the calling method from needing to know how the client
	 * implements a notification.  If the DSNotification passed in is null then the last notification will be used
	 * for title, content, recipients, etc.
	 *
	 * @param dsNotification the notification to show, or null
	 */
	private void updateNotifications(DSNotification dsNotification, boolean isStealth)
	{
		// Any other failure while building is swallowed and leaves the previously posted
		// notification as it was; a failed contacts query only leaves out the contacts.
		try
		{
			Map<UUID, DSNotification> notifications = getNotifications();
			// When nothing is left, the shared notification is cancelled rather than rebuilt.
			if ( notifications.size() < 1 )
			{
				((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTI_MSG_ID);
			} else
			{
				// Each PendingIntent gets a random request code, which keeps it distinct so
				// FLAG_CANCEL_CURRENT does not replace the others.
				Random rand = new Random();
        DSNotification[] arrDsNoti= notifications.values().toArray( new DSNotification[ notifications.values().size() ] );
				// default to the last notification when none was passed in
				if(dsNotification == null) {
					// HashMap order is unspecified, so this is the last entry in iteration order,
					// not necessarily the newest notification.
					dsNotification = arrDsNoti[ arrDsNoti.length - 1];
				}

				NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
				builder.setAutoCancel(true);
				builder.setSmallIcon(R.drawable.ic_stat_logo);
				builder.setCategory(NotificationCompat.CATEGORY_EMAIL);

        Envelope notiEnv = dsNotification.getEnvelope();
				final String[] PROJECTION = new String[] {
						ContactsContract.CommonDataKinds.Email.LOOKUP_KEY,
						ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Email.DATA1
				};
				// attach matching contacts of the recipients to the notification
				try {
				for (Recipient r : notiEnv.getRecipients())
				{
					// Names and emails are escaped with sqlEscapeString because they are embedded
					// directly in the selection string.
					String selection = ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + '=' + DatabaseUtils.sqlEscapeString(r.getName()) + " AND " +
							ContactsContract.CommonDataKinds.Email.DATA1 + '=' + DatabaseUtils.sqlEscapeString(r.getEmail());
					final Cursor cur = mContext.getContentResolver().
							query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, selection, null, null);
					if (cur == null) continue;
					// Only the first matching contact for each recipient is attached.
					if (cur.moveToFirst())
					{
						String lookUpId = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.LOOKUP_KEY));
						Uri lkUpUri = Uri.parse(ContactsContract.Contacts.CONTENT_LOOKUP_URI + "/" + lookUpId);
						builder.addPerson(lkUpUri.toString());
					}
					cur.close();
				}
				} catch (SecurityException e) {
					// without contacts access the notification is posted without people
				}

				// Stealth reposts skip lights, sound and ticker, so removals don't alert the user
				// again.
				if(!isStealth) {
					builder.setDefaults(Notification.DEFAULT_LIGHTS);

					// The ringtone can be changed from more than one place, so it is read for each notification.
					builder.setSound(Uri.parse(ObjectPersistenceFactory.buildINotification(mContext).getNotificationRingtone()));

					 // only the first time a new notification is issued
					builder.setTicker(dsNotification.getType()  == DSNotification.Type.GCM ? dsNotification.getContent() : dsNotification.getTitle());
				}

				// NotificationRelayActivity is a very simple Activity to relay the content intent.
				final Intent openIntent = new Intent(mContext, NotificationRelayActivity.class);
				// The relay activity is reused from the top of the stack instead of being stacked
				// again.
				openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
        // The inbox style is built here but is attached only when more than one notification is
        // tracked.
        inbox.setBigContentTitle(String.format(mContext.getString(R.string.GCM_EventManyDocumentUpdatesTitle), notifications.size()));
        inbox.setSummaryText(String.format(mContext.getString(R.string.GCM_EventManyDocumentUpdatesText), dsNotification.getUser().getUserName(), dsNotification.getUser().getEmail()));
				// A single notification opens its own destination; several open the list of all
				// documents.
				if (notifications.size() == 1)
				{
					builder.setContentTitle(dsNotification.getTitle());
					builder.setContentText(dsNotification.getContent());

					switch (dsNotification.getType())
					{
						case GCM:
							// relay the notification's own content intent through NotificationRelayActivity
							openIntent.putExtra(Intent.EXTRA_INTENT, dsNotification.getContentIntent());
							builder.setContentIntent(PendingIntent.getActivity(mContext, Math.abs(rand.nextInt()), openIntent, PendingIntent.FLAG_CANCEL_CURRENT));
							break;
						case UPLOAD:

							// There is one notification per envelope, and it specifies exactly the destination the user should be taken to


							TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
							Envelope env = dsNotification.getEnvelope();
							// Drafts open the drafts list, envelopes the user can sign open
							// signing, and all others open the out-for-signature list.
							if(env.getStatus() == Envelope.Status.CREATED) {
								stackBuilder.addNextIntentWithParentStack(new Intent(mContext, HomeActivity.class)
										.putExtra("DocumentsFilter", Folder.SearchType.DRAFTS ));
							} else if(env.canSignWithUser(dsNotification.getUser())) {
								stackBuilder.addNextIntentWithParentStack(new Intent(mContext, SigningActivity.class)
										.putExtra("com.dalvoza.ink.DSApplication.envelope", env ));
							} else {
								stackBuilder.addNextIntentWithParentStack(new Intent(mContext, HomeActivity.class)
										.putExtra("DocumentsFilter", Folder.SearchType.OUT_FOR_SIGNATURE ));
							}


							builder.setContentIntent(stackBuilder.getPendingIntent(Math.abs(rand.nextInt()), PendingIntent.FLAG_CANCEL_CURRENT));
							break;
					}
				}
				else
				{
					TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
					stackBuilder.addNextIntentWithParentStack(new Intent(mContext, HomeActivity.class)
							.putExtra("DocumentsFilter", Folder.SearchType.ALL));
					builder.setContentIntent(stackBuilder.getPendingIntent(Math.abs(rand.nextInt()), PendingIntent.FLAG_CANCEL_CURRENT));
					builder.setContentTitle(String.format(mContext.getString(R.string.GCM_EventManyDocumentUpdatesTitle), notifications.size()));
					builder.setContentText(String.format(mContext.getString(R.string.GCM_EventManyDocumentUpdatesText), dsNotification.getUser().getUserName(), dsNotification.getUser().getEmail()));

					// Create a sign now action for multiple notifications when any document can be signed by the user.
					// The first signable envelope is opened; the others are marked to be signed next.

					Intent deleteIntent = null;
					Intent clientSignIntent = null;
					// Only the first signable envelope is opened. Any later signable envelope sets
					// EXTRA_SIGN_NEXT on that same signing intent, so the flag is present only
					// when at least two envelopes can be signed.
					Iterator<Map.Entry<UUID, DSNotification>> it = notifications.entrySet().iterator();
					while (it.hasNext())
					{
						Map.Entry<UUID, DSNotification> pairs = it.next();
						DSNotification notification = pairs.getValue();
						Envelope e = pairs.getValue().getEnvelope();

						inbox.addLine(notification.getContent());

						if(e.canSignWithUser(dsNotification.getUser()))
						{
							if(deleteIntent != null) {
								clientSignIntent.putExtra(SigningActivity.EXTRA_SIGN_NEXT, true);
								deleteIntent.putExtra(Intent.EXTRA_INTENT, clientSignIntent);
							}
							else
							{
								deleteIntent = new Intent(mContext, DSGCMService.class)
										.setAction(DSGCMService.ACTION_SIGN_NOTIFICATION)
										.putExtra("com.dalvoza.ink.DSApplication.envelope", e);

								clientSignIntent = new Intent(mContext, SigningActivity.class)
										.putExtra("com.dalvoza.ink.DSApplication.envelope", e);
								deleteIntent.putExtra(Intent.EXTRA_INTENT, clientSignIntent);

								// The sign-now action reaches DSGCMService through
								// NotificationRelayActivity.
								openIntent.putExtra(Intent.EXTRA_INTENT, deleteIntent);
							}
						}
					}

					// The sign-now action is added only when at least one envelope can be signed
					// by the user.
					if(deleteIntent != null) {
						// now all signing intents are resolved, add the sign now action option.
						builder.addAction(R.drawable.ic_stat_sign_now, mContext.getString(R.string.General_SignNow), PendingIntent.getActivity(mContext, Math.abs(rand.nextInt()), openIntent, PendingIntent.FLAG_CANCEL_CURRENT));
					}
					Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.ic_stat_logo);
					builder.setLargeIcon(icon);
					builder.setContentInfo(Integer.toString(notifications.size()));
					builder.setStyle(inbox);
				}

				Notification noti = builder.build();
				Intent intent = new Intent(mContext, DSGCMService.class).putExtra(EXTRA_NOTIFICATION_ID,NOTI_MSG_ID)
						.setAction(DSGCMService.ACTION_DELETE_NOTIFICATION);

				// This runs after every PendingIntent built from openIntent and replaces the
				// EXTRA_INTENT set on it earlier.
				openIntent.putExtra(Intent.EXTRA_INTENT, intent);

				// Dismissing the notification starts DSGCMService with the delete action and
				// NOTI_MSG_ID.
				noti.deleteIntent = PendingIntent.getService(mContext, Math.abs(rand.nextInt()), intent, PendingIntent.FLAG_CANCEL_CURRENT);
				showNotification(NOTI_MSG_ID, noti);
			}
		} catch( SecurityException e ) {
			// failures while building the notification are ignored
		}
		catch (Throwable t)
		{
			// failures while building the notification are ignored
		}
	}

	private void showNotification(int id, Notification notification)
	{
		// When notifications are disabled, nothing is shown or broadcast, but the maps still track
		// every notification.
		if( ObjectPersistenceFactory.buildINotification(mContext).isNotificationEnabled() )
		{
			((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
			// The local broadcast lets in-app listeners see the posted notification and its ID.
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_NOTIFICATION).putExtra(EXTRA_NOTIFICATION_ID, id)
					.putExtra(EXTRA_NOTIFICATION, notification));
		}
	}
}
