/*
 * Runs envelope uploads in background AsyncTasks. Each upload is a create, a correction, or a
 * create from a template, and each has a random int key that is also its notification id.
 * onStartCommand either starts an upload or reattaches a ResultReceiver to a running upload by its
 * key. Each task publishes STARTED, UPLOADING, COMPLETE or ERROR. onProgressUpdate stores the
 * payload in the task's bundle, and sendStatus sends it to the attached receiver or, when there is
 * none, shows it as a notification. Finished tasks leave the upload map, and the service stops
 * itself once the map is empty.
 */
package com.dalvoza.ink;

import com.dalvoza.core.data.billing.BillingConfig;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.util.SparseArray;
import android.widget.Toast;

import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeCorrectStatus;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.SigningGroupUser;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TempSigningGroupUser;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSNotification;
import com.dalvoza.common.DSNotificationManager;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import com.dalvoza.dataaccess.EnvelopeAllowanceException;
import com.dalvoza.dataaccess.ProgressListener;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.ink.pspdfkit.DSPSPDFWrapper;
import com.dalvoza.restapi.RESTException;
import com.dalvoza.restapi.models.TabsModel;

import dagger.hilt.EntryPoint;
import dagger.hilt.EntryPoints;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import envelope.EnvelopeCustomFieldsProvider;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class UploadEnvelopeService extends Service {

    /**
     * Result codes passed to ResultReceiver.send. RESULT_STARTED is also the PendingIntent request
     * code for the error notification's tap action, which keeps it apart from the request code 0
     * used for the upload action.
     */
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_PROGRESS = 2;
    public static final int RESULT_COMPLETE = 3;
    public static final int RESULT_STARTED = 4;

    public static final String ACTION_REATTACH = "UploadEnvelopeService.reattach";
    public static final String ACTION_UPLOAD = "UploadEnvelopeService.upload";
    public static final String ACTION_UPLOAD_NOTIFICATION = "UploadEnvelopeService.uploadNotification";
    /**
     * EXTRA_KEY carries the upload key in ACTION_REATTACH intents, in the STARTED bundle and in
     * the notification's tap intent.
     */
    public static final String EXTRA_KEY = "UploadEnvelopeService.key";
    public static final String EXTRA_PROGRESS = "UploadEnvelopeService.progress";
    public static final String EXTRA_ENVELOPE = "UploadEnvelopeService.envelope";
    public static final String EXTRA_DRAFT = "UploadEnvelopeService.draft";
    public static final String EXTRA_EXCEPTION = "UploadEnvelopeService.exception";
    public static final String EXTRA_RECEIVER = "UploadEnvelopeService.receiver";

    private static final String TAG = "UploadEnvelopeService";

    /**
     * The service is not injected: it takes the envelope custom fields manager, which the create,
     * update and template calls carry, from the application's component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface CustomFieldsEntryPoint {
        EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager();
    }

    /**
     * Indicates the progress of an upload.
     */
		private enum UploadStatus {
        /** Used to indicate that the upload has started. Contains the upload key for this envelope */
        STARTED,
        /** Used to indicate that the upload has made progress. Contains the envelope upload percentage in the extra data bundle. */
        UPLOADING,
        /** Used to indicate that the upload has completed. Contains the resulting envelope in the extra data bundle. */
        COMPLETE,
        /** Used to indicate that the upload failed. Contains the exception in the extra data bundle. */
        ERROR
    }

    /**
     * Returned from onBind so that bound clients can call performUpload and attachCallback on this
     * instance directly.
     */
    private final UploadEnvelopeBinder mSelf = new UploadEnvelopeBinder();

		private NotificationManager notifyManager;

    /**
     * Running tasks keyed by upload key. Entries are added in performUpload and removed in
     * onPostExecute, and the service stops when the map empties.
     */
    private SparseArray<UploadTask> mUploads;

		@Override
    public void onCreate() {
        notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mUploads = new SparseArray<UploadTask>();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSelf;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action does nothing and simply returns START_NOT_STICKY.
        if (ACTION_UPLOAD.contentEquals(intent.getAction())) {
            ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);

            Envelope env = intent.getParcelableExtra(EXTRA_ENVELOPE);
            User user = ((DSApplication) getApplication()).getCurrentUser();

            // The user comes from the application, not the intent. A missing envelope or
            // signed-out user throws instead of starting a task.
            if (env == null || user == null) {
                throw new IllegalArgumentException("Envelope and user must not be null.");
            }

            performUpload(env, user, receiver);
        } else if (ACTION_REATTACH.contentEquals(intent.getAction())) {
            ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);

            // Defaults to -1 when the extra is absent, and the lookup then finds no task unless
            // some upload has that key.
            int key = intent.getIntExtra(EXTRA_KEY, -1);
            boolean success = attachCallback(key, receiver);

            // A failed reattach is reported as RESULT_ERROR, with the key formatted into the
            // message. With no receiver the failure is silent.
            if (!success && receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(EXTRA_EXCEPTION,
                        new IllegalStateException(String.format(getString(R.string.Error_UploadKeyNotFound), key)));
                receiver.send(RESULT_ERROR, bundle);
            }
        }
        return START_NOT_STICKY;
    }

		@SuppressLint("NewApi")
		public void performUpload(final Envelope env, final User user, ResultReceiver callback) {
        // Picks a key in [FIRST_UPLOAD_RANDOM_NOTI_ID, Integer.MAX_VALUE): nextInt returns 0 up to
        // bound minus one, and the offset is added back. The same value is used as the map key and
        // the notification id.
        int key = new Random().nextInt(Integer.MAX_VALUE - DSNotificationManager.FIRST_UPLOAD_RANDOM_NOTI_ID) + DSNotificationManager.FIRST_UPLOAD_RANDOM_NOTI_ID;
        UploadTask uploadTask = new UploadTask(env, user, key, callback);
        mUploads.put(key, uploadTask);

        // From Honeycomb on, the thread pool executor lets several uploads run at once instead of
        // queuing on the serial default executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            uploadTask.execute();
        } else {
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Attaches an envelope upload to a new callback
     * @param key the upload request key
     * @param callback the new callback to use for updating the upload progress
     * @return true if the upload task was found and the new callback was attached. False otherwise.
     */
    public boolean attachCallback(int key, ResultReceiver callback) {
        boolean attached = false;
        UploadTask task = mUploads.get(key);
        if (task != null) {
            // setCallback immediately replays the task's latest status to the new receiver, so a
            // reattaching client does not wait for the next progress event.
            task.setCallback(callback);
            attached = true;
        }
        return attached;
    }

    class UploadEnvelopeBinder extends Binder {
        /**
         * Gives bound clients direct access to this service instance.
         */
        UploadEnvelopeService getService() {
            return UploadEnvelopeService.this;
        }
    }

    /**
     * Progress values are Object varargs: index 0 is always an UploadStatus, and index 1 is the
     * payload (Double progress, Envelope result or Exception) when there is one.
     */
    private class UploadTask extends AsyncTask<Void, Object, Void> {
        /**
         * While this is null, status goes to the notification; once set, status goes to the
         * receiver instead.
         */
        private ResultReceiver mCallback;

        private final int mNotifyId;

        private final NotificationCompat.Builder builder;

        /**
         * The last status published through onProgressUpdate, read by sendStatus.
         */
        private UploadStatus mStatus;

        private final Envelope mEnvToUpload;
        private final User mUser;
        /**
         * Payload for mStatus. It is cleared and refilled on each update, so it only ever holds
         * the current status's extra.
         */
        private final Bundle mBundle;

        public UploadTask(Envelope env, User user, int notifyId, ResultReceiver callback) {
						mEnvToUpload = env;
            mUser = user;
            mNotifyId = notifyId;

            // One builder is reused for every state of this upload, so settings from earlier
            // states such as the content intent stay unless overwritten.
            builder = new NotificationCompat.Builder(UploadEnvelopeService.this);

            mBundle = new Bundle();

            mCallback = callback;

						// Sets up the tab labels of the outgoing envelope.
						setTabLabels();

            // On Lollipop and later the notification is public, high priority, and has an empty
            // vibration pattern.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                builder.setVibrate(new long[0]);
            }

            builder.setSmallIcon(R.drawable.ic_stat_logo);
            builder.setContentText(mEnvToUpload.getSubject());

            String msg;
            // The title depends on status: CREATED means a draft save, CORRECT a resend of a
            // correction, and anything else a send.
            if (env.getStatus() == Envelope.Status.CREATED) {
                msg = getString(R.string.BuildEnvelope_saving_draft);
            } else if (env.getStatus() == Envelope.Status.CORRECT) {
	              msg = getString(R.string.Correct_Resending);
						} else {
                msg = getString(R.string.BuildEnvelope_sending);
            }

            builder.setContentTitle(msg);

            builder.setTicker(msg);
            // Starts a determinate bar at 0 of 100, which the UPLOADING case advances.
            builder.setProgress(100, 0, false);
            builder.setAutoCancel(true);

            // Tapping opens UploadActivity with the envelope and the same key that mUploads uses
            // for this task.
            Intent action = new Intent(UploadEnvelopeService.this, UploadActivity.class)
                    .putExtra("com.dalvoza.ink.DSApplication.envelope", mEnvToUpload)
                    .putExtra(EXTRA_KEY, mNotifyId);

            setContentIntent(action, 0);
        }

				/**
				 * Sets up the tab labels of the outgoing envelope.
				 */
				private void setTabLabels() {
					// The counter runs over every tab of every recipient, not per type. For
					// example, recipient A with a Text then a Signature tab and recipient B with a
					// Checkbox gives "Text tab 1", no label for the signature (count 2), and
					// "Check box 3".
					int tabCount = 0;
					for (Recipient r : mEnvToUpload.getRecipients()) {
						for (Tab tab : r.getTabs()) {
							tabCount++;
							switch (tab.getType()) {
								case Text:
									tab.setTabLabel("Text tab " + tabCount);
									break;
								case Checkbox:
									tab.setTabLabel("Check box " + tabCount);
									break;
								default:
									break;
							}
						}
					}
				}

        public void setCallback(ResultReceiver callback) {
            mCallback = callback;
            // Send the most recent status to the new receiver
            sendStatus();
        }

        /**
         * TaskStackBuilder adds the activity's parent stack so Back behaves normally.
         * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so
         * the new extras take effect.
         */
        private void setContentIntent(Intent action, int requestCode) {
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(UploadEnvelopeService.this);
            taskStackBuilder.addNextIntentWithParentStack(action);
            builder.setContentIntent(taskStackBuilder
                    .getPendingIntent(requestCode, PendingIntent.FLAG_CANCEL_CURRENT));
        }

        /**
         * Send a notification to the callback about the current upload status.
         */
        private void sendStatus() {
            // No receiver is attached, so status is shown through the system notification for
            // mNotifyId.
            if (mCallback == null) {
                builder.setCategory(NotificationCompat.CATEGORY_PROGRESS);
                switch (mStatus) {
                    case STARTED:
                        notifyManager.notify(mNotifyId, builder.build());
                        break;
                    case UPLOADING:
                        // The stored progress is scaled as a fraction, so 0.42 becomes 42 of 100.
                        builder.setProgress(100,
                                (int) (100 * mBundle.getDouble(EXTRA_PROGRESS)),
                                false);
                        notifyManager.notify(mNotifyId, builder.build());
                        break;
                    case COMPLETE:

                        // Clears the progress notification before the result is shown again or
                        // handed off.
                        notifyManager.cancel(mNotifyId);
                        Envelope env = mBundle.getParcelable(EXTRA_ENVELOPE);
                        String msg;

                        // A draft (CREATED) keeps its local documents. A sent envelope deletes the
                        // documents of the returned envelope and both the paged and regular copies
                        // held by the envelope being uploaded.
                        if (env.getStatus() == Envelope.Status.CREATED) {
                            msg = getString(R.string.Upload_DraftSaved);
                        } else {
                            msg = getString(R.string.Upload_DocumentSent);

														DSPSPDFWrapper.deleteDocuments(env.getDocuments());

							              // Delete the copies, in case. Copies will be in 2 places pagedDocuments and documents.
														if (mEnvToUpload != null) {
															DSPSPDFWrapper.deleteDocuments(mEnvToUpload.getPagedDocuments());
															DSPSPDFWrapper.deleteDocuments(mEnvToUpload.getDocuments());
														}
                        }

                        // On Lollipop and later the same notification is updated to a full bar
                        // with no tap action and cancelled after the configured delay. Older
                        // versions cancel it and hand a new notification to DSNotificationManager.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder.setProgress(100, 100, false);
                            builder.setContentTitle(msg);
                            builder.setContentIntent(null);
                            notifyManager.notify(mNotifyId, builder.build());

                            delayedDismissNotification(mNotifyId, getResources().getInteger(R.integer.config_envelopeSentNotificationDismissalInMilliseconds));
                        } else {
                            notifyManager.cancel(mNotifyId);
                            ((DSApplication)getApplication()).getDSNotificationManager().newNotification(
                                DSNotification.UPLOAD(env, msg, env.getSubject(), null, mUser));
                        }
                        break;
                    case ERROR:
                        // The error tap action opens BuildEnvelopeActivity with the exception and
                        // the original envelope. setProgress(0, 0, false) removes the progress
                        // bar.
                        setContentIntent(new Intent(UploadEnvelopeService.this, BuildEnvelopeActivity.class)
                                .putExtra(EXTRA_EXCEPTION,
                                        mBundle.getSerializable(EXTRA_EXCEPTION))
                                .putExtra(EXTRA_ENVELOPE, mEnvToUpload),
                                RESULT_STARTED);
                        builder.setProgress(0, 0, false);

                        if (mEnvToUpload.getStatus() == Envelope.Status.CREATED) {
                            msg = getString(R.string.Upload_SavingFailed);
                        } else {
                            msg = getString(R.string.Upload_SendingFailed);
                        }

                        builder.setContentTitle(msg);

                        // Two RESTException error codes get a fixed message in the notification
                        // plus a toast posted to the main looper (short for the first, long for
                        // the second). Any other RESTException shows the server's error message.
                        Exception e = (Exception) mBundle.getSerializable(EXTRA_EXCEPTION);
	                    if (e instanceof RESTException) {
		                    if(((RESTException)e).getErrorCode()
			                    .equals(RESTException.ErrorCode.CFR_Account_Lacks_Mobile_Send_Permissions)) {
													builder.setContentText(getString(R.string.CFRPart11_sending_error_message));
													Handler handler = new Handler(Looper.getMainLooper());
													handler.post(new Runnable() {
														@Override
														public void run() {
															Toast.makeText(UploadEnvelopeService.this.getApplicationContext()
																, getString(R.string.CFRPart11_sending_error_message)
																, Toast.LENGTH_SHORT).show();
														}
													});
				                }	else if (((RESTException)e).getErrorCode().equals(RESTException.ErrorCode.Recipient_Domain_Send_Not_Allowed)) {
													builder.setContentText(getString(R.string.DocusignAccess_sending_error_message));
													Handler handler = new Handler(Looper.getMainLooper());
													handler.post(new Runnable() {
															@Override
															public void run() {
																Toast.makeText(UploadEnvelopeService.this.getApplicationContext()
																	, getString(R.string.DocusignAccess_sending_error_message)
																	, Toast.LENGTH_LONG).show();
															}
													});
				                } else {
													builder.setContentText(((RESTException) e).getErrorMessage());
				                }

	                    }
						
                        // Checked after the REST case, so for an envelope allowance failure this
                        // text and tap intent are what the notification ends up with.
                        if(e instanceof EnvelopeAllowanceException) {
                            setContentIntent(new Intent(UploadEnvelopeService.this, BuildEnvelopeActivity.class)
                                    .putExtra(EXTRA_ENVELOPE, mEnvToUpload)
                                    .putExtra(EXTRA_EXCEPTION,
                                            e),
                                    RESULT_STARTED);
                            builder.setContentText(getString(R.string.Upload_envelope_service_out_of_envelopes));
                        }

                        // The ticker is refreshed with the failure message only before Lollipop.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            builder.setTicker(msg);
                        }
                        notifyManager.notify(mNotifyId, builder.build());

                        // Failed uploads use their own dismissal delay, separate from the one for
                        // sent envelopes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                          delayedDismissNotification(mNotifyId, getResources().getInteger(R.integer.config_envelopeSendFailedNotificationDismissalInMilliseconds));
                        }

                    default:
                        break;
                }
            } else {
                // A receiver is attached, so any notification shown while none was attached is
                // removed. The bundle is copied so the receiver keeps its values after mBundle is
                // cleared by the next update.
                notifyManager.cancel(mNotifyId);
                Bundle bundle = new Bundle(mBundle);
                switch (mStatus) {
                    case STARTED:
                        mCallback.send(RESULT_STARTED, bundle);
                        break;
                    case UPLOADING:
                        mCallback.send(RESULT_PROGRESS, bundle);
                        break;
                    // On this path the saved copies are deleted from both envelopes whatever the
                    // returned envelope's status.
                    case COMPLETE:
                        mCallback.send(RESULT_COMPLETE, bundle);
                        // Delete saved copies of the documents
                        Envelope env = mBundle.getParcelable(EXTRA_ENVELOPE);
                        if (env != null) {
                            DSPSPDFWrapper.deleteDocuments(env.getDocuments());
                            DSPSPDFWrapper.deleteDocuments(env.getPagedDocuments());
                        }
                        if (mEnvToUpload != null) {
                            DSPSPDFWrapper.deleteDocuments(mEnvToUpload.getPagedDocuments());
                            DSPSPDFWrapper.deleteDocuments(mEnvToUpload.getDocuments());
                        }
                        break;
                    case ERROR:
                        mCallback.send(RESULT_ERROR, bundle);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * new Handler() binds to the calling thread's looper. The runnable re-checks notifyManager
         * before cancelling.
         */
        private void delayedDismissNotification(final int notifyId, final long delayInMilliseconds) {
          Handler handlerForNotificationDimissal = new Handler();
          handlerForNotificationDimissal.postDelayed(new Runnable() {
              @Override
              public void run() {
                if (notifyManager != null) {
                  notifyManager.cancel(notifyId);
                }
              }
          }, delayInMilliseconds);
      }
    
        /**
         * Runs only when the account still had envelopes remaining. It calls
         * DSBillingPlanService.getDataWithBroadcast, rereads account and plan, and treats a plan
         * with no SuccessorPlans entry as canUpgrade. hasHandledLastSend becomes false only when
         * remaining is now 0 and canUpgrade is true. For example, 1 remaining before and 0 after,
         * with no successor entry, gives false.
         */
        private void checkForLastSend() {
            Account account = ((DSApplication) getApplication()).getAccount();

            if (account != null && account.getBillingPeriod().getEnvelopesRemaining() > 0) {
                DSBillingPlanService.getDataWithBroadcast(((DSApplication) getApplication()));

                account = ((DSApplication) getApplication()).getAccount();

                BillingPlan plan = ((DSApplication) getApplication()).getBillingPlan();

                if (account != null && plan != null) {
                    boolean canUpgrade = BillingConfig.SuccessorPlans.fromId(plan.getPlanId()) == null;
                    boolean isLastSend = account.getBillingPeriod().getEnvelopesRemaining() == 0;

                    ((DSApplication) getApplication()).setHasHandledLastSend(!isLastSend || !canUpgrade);
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // STARTED is published first so the receiver gets the upload key before any progress.
            publishProgress(UploadStatus.STARTED);
            try {
                Envelope newEnv;
                // Looked up per task, since the service itself is not injected.
                EnvelopeCustomFieldsProvider customFieldsProvider = EntryPoints.get(getApplicationContext(),
                        CustomFieldsEntryPoint.class).envelopeCustomFieldsManager();

                // Envelopes without a template definition go through the envelope manager, either
                // as an update when correcting or as a new create. Otherwise the template manager
                // creates from the template.
                if (mEnvToUpload.getEnvelopeTemplateDefinition() == null)
                {
                    if (mEnvToUpload.getStatus() == Envelope.Status.CORRECT) {
	                    EnvelopeCorrectStatus ecs = mEnvToUpload.getEnvelopeCorrectStatus();
	                    // A correction updates the existing envelope using its correct status,
	                    // reporting progress through the listener.
	                    newEnv = Forklift.getSync(DataAccessFactory.getFactory().envelopeManager(true).updateEnvelope(mEnvToUpload, mUser, ecs, new ProgressListener() {
	                        @Override
	                        public void madeProgress(double progress) {
	                            publishProgress(UploadStatus.UPLOADING, progress);
	                        }}, customFieldsProvider)).get();
                    }
                    else
                    {
                        // The upload goes out from a TempEnvelope copy of the envelope, with its
                        // ID cleared.
                        Envelope newEnvelope = new TempEnvelope(mEnvToUpload);
                        newEnvelope.setID(null); //Overwrite the envelope ID field so that a new envelope is created.
	                      newEnv = Forklift.getSync(DataAccessFactory.getFactory().envelopeManager(true).createEnvelope(newEnvelope, mUser,
  	                        new ProgressListener() {
		                          @Override
		                          public void madeProgress(double progress) {
			                            publishProgress(UploadStatus.UPLOADING, progress);
		                          }
	                        }, customFieldsProvider)).get();

                        // Deletion comes after the create succeeded, so an exception while
                        // creating leaves the old server envelope in place.
                        if(mEnvToUpload.getID() != null)
                        {
                            // The envelope already existed on the server, so void and delete the old one
                            Forklift.getSync(DataAccessFactory.getFactory().envelopeManager(false)
                              .voidAndDeleteEnvelope(mEnvToUpload,  mUser));
                        }

                    }
                } else {
                    newEnv = Forklift.getSync(DataAccessFactory.getFactory().templateManager().createFromTemplate(mEnvToUpload, mUser,
                        new ProgressListener() {
                            @Override
                            public void madeProgress(double progress) {
                                publishProgress(UploadStatus.UPLOADING, progress);
                            }
                        }, customFieldsProvider)).get();
                }

                // The server-assigned ID is kept and set back after populateEnvData, so the result
                // carries it whatever the copied fields contain.
                UUID id = newEnv.getID();

                populateEnvData(newEnv);

                newEnv.setID(id);

                // Billing is checked only after a successful upload.
                checkForLastSend();

                publishProgress(UploadStatus.COMPLETE, newEnv);
            } catch (Exception e) {

                // Any exception, including failures from the billing check, ends the upload as
                // ERROR with the exception as payload.
                publishProgress(UploadStatus.ERROR, e);
            }
            return null;
        }

        /**
         * Overwrites the server result with the local envelope's fields. Sender email, name and
         * user id come from mUser, while custom fields, documents and recipients come from a
         * TempEnvelope copy. Each recipient's tabs are then rebuilt through TabsModel for its
         * recipient id, and its signing group users are wrapped as TempSigningGroupUser.
         */
        private void populateEnvData(Envelope newEnv) {
            TempEnvelope tempEnvelope = new TempEnvelope(mEnvToUpload);

            newEnv.setCompleted(mEnvToUpload.getCompleted());
            newEnv.setCreated(mEnvToUpload.getCreated());
            newEnv.setCustomFields(tempEnvelope.getCustomFields());
            newEnv.setDocuments(tempEnvelope.getDocuments());
            newEnv.setEmailBlurb(mEnvToUpload.getEmailBlurb());
            newEnv.setOwner(mEnvToUpload.getOwner());
            newEnv.setRecipients(tempEnvelope.getRecipients());
            newEnv.setSenderCompany(mEnvToUpload.getSenderCompany());
            newEnv.setSenderEmail(mUser.getEmail());
            newEnv.setSenderName(mUser.getUserName());
            newEnv.setSenderUserId(mUser.getUserID().toString());
            newEnv.setSent(mEnvToUpload.getSent());
            newEnv.setStatus(mEnvToUpload.getStatus());

            for (Recipient r : newEnv.getRecipients()) {
                r.setTabs(new TabsModel(r.getRecipientId(), r.getTabs()).buildTabs());
                ArrayList<SigningGroupUser> users = new ArrayList<SigningGroupUser>();
                for (SigningGroupUser signingGroupUser : r.getSigningGroupUsers()) {
                    users.add(new TempSigningGroupUser(signingGroupUser));
                }

                r.setSigningGroupUsers(users);
            }

            newEnv.setSubject(mEnvToUpload.getSubject());
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // Runs on the main thread for each publishProgress call. The UPLOADING payload is the
            // Double autoboxed from madeProgress.
            mStatus = (UploadStatus) values[0];
            mBundle.clear();
            switch (mStatus) {
                case STARTED:
                    mBundle.putInt(EXTRA_KEY, mNotifyId);
                    break;
                case UPLOADING:
                    mBundle.putDouble(EXTRA_PROGRESS, (Double) values[1]);
                    break;
                case COMPLETE:
                    mBundle.putParcelable(EXTRA_ENVELOPE, (Envelope) values[1]);
                    break;
                case ERROR:
                    mBundle.putSerializable(EXTRA_EXCEPTION, (Exception) values[1]);
                    break;
                default:
                    break;
            }

            sendStatus();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground returns, whether the upload succeeded
            // or failed, and calls stopSelf once no uploads remain.
            mUploads.delete(mNotifyId);
            if (mUploads.size() == 0) {
                stopSelf();
            }
        }
    }
}
