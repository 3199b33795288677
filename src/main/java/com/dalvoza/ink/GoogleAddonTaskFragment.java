package com.dalvoza.ink;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.DocumentFactory;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.User;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Base64;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.script.Script;
import com.google.api.services.script.model.ExecutionRequest;
import com.google.api.services.script.model.Operation;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Headless, retained fragment that runs Google Apps Script functions on an AsyncTask and reports
 * back through the host activity.
 */
public class GoogleAddonTaskFragment extends Fragment {

    public static final String TAG = GoogleAddonTaskFragment.class.getSimpleName();

    protected String mGoogleState;
    protected Account mGoogleAccount;
    protected Envelope mEnvelope;
    protected String mDocumentName;
    protected User mUser;
    /**
     * Flag indicating whether a requested task is running.
     */
    private boolean mRunning;

    private TaskCallbacks mCallbacks;

    private GoogleAddOnAsyncTask mTask;

    /**
     * The fragment is retained, so this transport and JSON factory are created once and reused by
     * every startTask call, including across configuration changes.
     */
    final HttpTransport mTransport = AndroidHttp.newCompatibleTransport();
    final JsonFactory mJsonFactory = JacksonFactory.getDefaultInstance();
    Script mService;
    GoogleAccountCredential mCredential;

    /**
     * Set once the OAuth consent activity has been launched. While true, a second consent screen
     * is not started and the generic failure message is suppressed. The host resets it through
     * setGoogleAuthActive.
     */
    protected boolean hasGoogleDialog;

    /**
     * Both scopes are requested for every call, whichever function runs.
     */
    protected static final String[] SCOPES = { "https://www.googleapis.com/auth/documents.currentonly",
            "https://www.googleapis.com/auth/spreadsheets.currentonly" };

    /**
     * Interface to be implemented by any Activity that wants to respond
     * to feedback from the task.  Allows the task to ensure that it is
     * associated with an Activity instance after configuration changes.
     */
    interface TaskCallbacks {
        void getDocumentFinished(Document document);
        void onProgressUpdate(String progressMessage);
        void showGooglePlayServicesAvailabilityErrorDialog(int connectionStatusCode);
        void startActivityForResultCallback(Intent intent, int requestCode);
        void cancelAndFinishWithMessage(String message);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement TaskCallbacks, or this cast throws ClassCastException.
        mCallbacks = (TaskCallbacks) activity;
    }

    /**
     * This method will only be called once when the retained
     * Fragment is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retain this fragment across configuration changes.
        setRetainInstance(true);
    }

    /**
     * The retained fragment is destroyed only when its host goes for good, not when it is
     * recreated; a running task then ends, as nothing is left to report to.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTask();
    }

    /**
     * Set the callback to null so we don't accidentally leak the
     * Activity instance.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * Communicate with Google Apps Script to execute the given script function remotely
     */
    public void startTask(String googleFunction, Account account, String googleState) {

        mGoogleAccount = account;
        mGoogleState = googleState;

        // Call only while attached: mCallbacks is the host activity and is used here as the
        // Context. The credential and service are rebuilt on every call, including the chained
        // content fetch.
        mCredential = GoogleAccountCredential.usingOAuth2(
                (Context)mCallbacks, Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff())
                .setSelectedAccountName(mGoogleAccount.name);

        mService = new com.google.api.services.script.Script.Builder(
                mTransport, mJsonFactory, setHttpTimeout(mCredential))
                .setApplicationName(getString(R.string.app_name))
                .build();

        // If a task is already running, the credential and service are still replaced, but the
        // function is not executed.
        if (!isRunning()) {
            mTask = new GoogleAddOnAsyncTask();
            mTask.execute(googleFunction);
            // The flag is set after execute(). This is still safe because onPostExecute runs on
            // the main thread and cannot run before this method returns.
            mRunning = true;
        }
    }

    private class GoogleAddOnAsyncTask extends AsyncTask<Object, Object, Void> {

        private String mFunctionName;
        private String mApiResult;

        public static final String GOOGLE_APP_SCRIPT_SCRIPTID =
                "YOUR_APPS_SCRIPT_ID";

        @Override
        protected Void doInBackground(Object... params) {
            try {
                if (params.length > 0) {
                    mFunctionName = (String)params[0];

                    if (!isCancelled() && !isDetached()) {
                        // Call the API
                        mApiResult = getDataFromApi(mFunctionName);
                    }
                }
            } catch(UserRecoverableAuthIOException userRecoverableIOException) {
                // This indicates that an OAuth scope needs to be authorized
                if(!isCancelled()) {
                    // Only the first authorization failure launches the consent screen. Later ones
                    // are ignored until the flag is reset.
                    if (!hasGoogleDialog) {
                        hasGoogleDialog = true;

                        mCallbacks.startActivityForResultCallback(
                                userRecoverableIOException.getIntent(),
                                7);
                    }
                }
            } catch (Exception e) {
                if ( !isCancelled() ) {
                    // Cancelling here makes AsyncTask deliver onCancelled instead of
                    // onPostExecute. mRunning is reset there, and the empty-result message below
                    // is not shown a second time. A task cancelled from outside reports nothing:
                    // its host has cancelled or gone.
                    cancel(true);
                    handleTaskException(e);
                }
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mRunning = false;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // This must be cleared before the chained startTask call below; otherwise isRunning()
            // would block the follow-up fetch.
            mRunning = false;

            // A null or empty result covers a script with no result and the consent path. A
            // failure message is shown only if no consent screen is pending.
            if (mApiResult == null || mApiResult.isEmpty()) {
                if (!hasGoogleDialog) {
                    mCallbacks.cancelAndFinishWithMessage(getString(R.string.Tagging_UnableToConvertDocuments));
                }
            } else {
                int azIndex;
                // Branches 0 and 1 are name lookups that chain to a content fetch. Branches 2 and
                // 3 carry the file content. Any other function name is reported as a failure.
                switch (mFunctionName) {
                    case "getDocumentName":
                        azIndex = 0;
                        break;
                    case "getSheetName":
                        azIndex = 1;
                        break;
                    case "getDocumentContentBlob":
                        azIndex = 2;
                        break;
                    case "getSheetContentBlob":
                        azIndex = 3;
                        break;
                    default:
                        azIndex = -1;
                        break;
                }

                switch (azIndex) {
                    case 0:
                    case 1:
                        // The name is kept on the fragment so the follow-up content fetch, which
                        // runs in a new task, can use it for the built document.
                        mDocumentName = mApiResult;
                        mCallbacks.onProgressUpdate(getString(R.string.GoogleAddOns_loading_document_metadata));

                        mApiResult = null;

                        // Each name lookup chains to its matching content call: getDocumentName
                        // leads to getDocumentContentBlob, and getSheetName leads to
                        // getSheetContentBlob.
                        if (mFunctionName.equals("getDocumentName")) {
                            startTask("getDocumentContentBlob",
                                    mGoogleAccount, mGoogleState);
                        } else if (mFunctionName.equals("getSheetName")) {
                            startTask("getSheetContentBlob",
                                    mGoogleAccount, mGoogleState);
                        }
                        break;
                    case 2:
                    case 3:
                        Document document;

                        // The script returns the file content as Base64 text, which is decoded to
                        // raw bytes for DocumentFactory.
                        byte[] data = com.google.api.client.util.Base64.decodeBase64(mApiResult.getBytes());

                        try {
                            document = DocumentFactory.buildDocument(data, mDocumentName);

                            // pass document to main
                            mCallbacks.getDocumentFinished(document);
                        } catch (Exception e) {
                            // The failure is reported only while the fragment is still attached,
                            // because getString needs an attached fragment.
                            if (!isCancelled() && getActivity() != null) {
                                mCallbacks.cancelAndFinishWithMessage(getString(R.string.Tagging_UnableToConvertDocuments));
                            }
                        }
                        break;
                    default:
                        mCallbacks.cancelAndFinishWithMessage(getString(R.string.Tagging_UnableToConvertDocuments));
                        break;
                }
            }
        }

        /**
         * Run the given Google Apps Script function with a successfully authenticated user
         * @return Result of the script function
         * @throws IOException
         * @throws com.google.android.gms.auth.GoogleAuthException
         */
        private String getDataFromApi(String googleFunction) throws IOException, GoogleAuthException {
            Operation op =
                    callApi(googleFunction, null);

            // Script errors are rethrown as IOException so that doInBackground's generic handler
            // reports them.
            if (op.getError() != null) {
                throw new IOException(getScriptError(op));
            }

            return interpretResponse(op, googleFunction);
        }

        /**
         * Call the API passing an API function (with optional parameters)
         * to execute.
         * @param functionName - Name of the function in the Google Apps Script Execution API
         * @param params - List of parameters for the API function
         * @return Operation
         * @throws IOException
         */
        private Operation callApi(String functionName, List<Object> params)
            throws IOException, GoogleAuthException {
            // The state string supplied by the host is forwarded as the session state on every
            // call.
            ExecutionRequest request = new ExecutionRequest()
                    .setFunction(functionName).setSessionState(mGoogleState);

            if (params != null) {
                request.setParameters(params);
            }

            Operation op =
                    mService.scripts().run(GOOGLE_APP_SCRIPT_SCRIPTID, request).execute();

            return op;
        }

        /**
         * Interpret a Operation from the Google Apps Script Execution API
         *
         * @param op - An Operation that was returned from a API callApi request
         * @param functionName - Name of the function in the Google Apps Script Execution API
         * @return Result of the returned Operation
         */
        private String interpretResponse(Operation op, String functionName) {
            String response = null;

            // A missing response or a missing "result" entry yields null, which onPostExecute
            // treats as a failure. A result that is not a String throws ClassCastException, which
            // doInBackground catches.
            if (op.getResponse() != null
                    && op.getResponse().get("result") != null) {

                // The result provided by the Google Apps Script Execution API.
                response = (String)op.getResponse().get("result");
            }

            return response;
        }

        /**
         * Get the first error in a thrown Operation
         *
         * @param op - An Operation that was returned from a API callApi request
         */
        private String getScriptError(Operation op) {
            if (op.getError() == null) {
                return null;
            }

            // The first entry of the details field holds the error message
            Map<String, Object> errorDetail = op.getError().getDetails().get(0);
            return (String)errorDetail.get("errorMessage");
        }
    }

    /**
     * Attempts to cancel the current task, if any.
     */
    public void cancelTask() {
        if (mTask != null) {
            // The flag is cleared immediately, not in onCancelled, so a new task can be started
            // before the old one finishes unwinding.
            mTask.cancel(true);
            mRunning = false;
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    protected void handleTaskException(Exception e) {
        if (e instanceof GooglePlayServicesAvailabilityIOException) {
            mCallbacks.showGooglePlayServicesAvailabilityErrorDialog(
                    ((GooglePlayServicesAvailabilityIOException) e)
                            .getConnectionStatusCode());
        } else {
            mCallbacks.cancelAndFinishWithMessage(getString(R.string.Tagging_UnableToConvertDocuments));
        }
    }

    public boolean isGoogleAuthActive() {
        return hasGoogleDialog;
    }
    public void setGoogleAuthActive(boolean active) {
        hasGoogleDialog = active;
    }

    /**
     * Wraps the given initializer and sets the read timeout to 380 seconds
     */
    protected static HttpRequestInitializer setHttpTimeout(final HttpRequestInitializer requestInitializer) {
        return new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest httpRequest) throws IOException {
                // The wrapped initializer runs first so the credential sets up the request. The
                // read timeout is applied afterwards and overrides any value it set; 380 seconds
                // is 380000 ms.
                requestInitializer.initialize(httpRequest);
                httpRequest.setReadTimeout(380000); // set timeout to 380 seconds
            }
        };
    }
}
