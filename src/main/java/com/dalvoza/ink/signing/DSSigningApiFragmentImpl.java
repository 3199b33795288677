/*
 * Runs a recipient signing session inside a WebView and connects it to a container reached through
 * getInterface(). startSigning resets state, rebuilds the WebView and asks a loader for the
 * recipient URL, which is then loaded. After each page load connectSigningEventInterface calls the
 * page's DSSigning.init, so page events come back through SigningEventInterface.receiveMessage
 * into handleMessage on the UI thread. Native requests go the other way through
 * evaluateSigningApiMethod, which sends scripts only once the first page message has set
 * mIsInteractible. File choosers, scan and activity results, auto tagging, tab drops, location and
 * connectivity changes feed further calls into the page or the container.
 */
package com.dalvoza.ink.signing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.JavaScriptApiTab;
import com.dalvoza.bizobj.JavascriptApiDropTab;
import com.dalvoza.bizobj.Payment;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TempTab;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.common.IBooleanCallback;
import com.dalvoza.core.data.scan.ScanHelper;
import com.dalvoza.core.data.scan.ScanMode;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.framework.uicomponent.DSBannerView;
import com.dalvoza.ink.ConfirmationDialogFragment;
import com.dalvoza.ink.FeatureFlag;
import com.dalvoza.ink.ManageTemplatesActivity;
import com.dalvoza.ink.R;
import com.dalvoza.ink.SigningActivity;
import com.dalvoza.ink.SourceDialogFragment;
import com.dalvoza.ink.payments.PaymentsActivity;
import com.dalvoza.ink.sending.tagging.SendingDragShadowBuilder;
import com.dalvoza.ink.sending.tagging.SendingTagPaletteFragment;
import com.dalvoza.ink.sending.tagging.SendingTagsDragListener;
import com.dalvoza.restapi.RESTException;
import com.dalvoza.restapi.util.DateDeserializer;
import com.dalvoza.restapi.util.EnumDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;

import io.reactivex.android.schedulers.AndroidSchedulers;

import melvirex.MelviRexLoadingDialog;
import melvirex.MelviRexOptInDialog;

import app.resources3.MelviRexDialogFragment;

import app.ui5.ClipboardMenuDialog;

import io.reactivex.disposables.Disposable;

import org.apache.commons.lang3.StringEscapeUtils;


import app.prefs2.SharedPrefsFactory;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

import welbeto.SignerAction;

import io.reactivex.schedulers.Schedulers;

import signing.SigningAnalyticsViewModel;

import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.envelope.ListUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * These are the JS APIs for Signing events (Session, UI events, Finish). It's used to alert
 * containers of certain events.
 * This is the <strong>Delegate Pattern</strong>.
 */
public class DSSigningApiFragmentImpl extends Hilt_DSSigningApiFragmentImpl
        implements LocationListener,
        ConfirmationDialogFragment.ConfirmationListener,
        SourceDialogFragment.SourceDialogListener,
        BaseActivity.ILocationAccess,
        ClipboardMenuDialog.ClipboardMenuListener,
        MelviRexOptInDialog.OptInListener,
        MelviRexDialogFragment.MelviRexActionListener,
        SendingTagsDragListener.ITaggingTabInterface
{
    /**
     * Dialog tag for the wrong access code dialog. Its positive button reports
     * signingFailedAccessCode to the container. All dialog tags are routed in the
     * genericConfirmation handlers below.
     */
    private static final String DIALOG_HANDLE_URL = "DidHandleURL";
    /**
     * Dialog tag for the failed identity check; the positive button cancels signing.
     */
    private static final String DIALOG_ID_CHECK_FAILED = "IDCheckFailed";
    /**
     * Dialog tag for the prompt to sign in the browser. The positive button fetches the recipient
     * URL in browser mode, and back cancels signing.
     */
    private static final String DIALOG_SIGNING_IN_BROWSER = "SigningInBrowser";

    // Web errors
    private static final String SIGNING_ERR_CONNECTION_RESET_EXCEPTION = "ERR_CONNECTION_RESET";
    /**
     * Besides being matched against WebView error descriptions, these two strings become dialog
     * tags, because logAndShowErrorDialog passes the error type to showErrorDialog as its tag. The
     * positive button then clears cookies and restarts; the negative button and back clear cookies
     * and cancel.
     */
    private static final String SIGNING_ERR_EMPTY_RESPONSE_EXCEPTION = "ERR_EMPTY_RESPONSE";
    /**
     * Dialog tag for the "exception" page event. The positive button restarts signing, while the
     * negative button and back cancel it.
     */
    private static final String DISPLAY_DIALOG_SIGNING_EXCEPTION = "SigningExceptionDialog";

    /**
     * Name under which SigningEventInterface is exposed to the page. The init script's sendMessage
     * calls receiveMessage on this name, so the two must match.
     */
    private static final String DS_SIGNING_EVENT_INTERFACE = "DSSigningApplication";
    /**
     * Global object that the signing page exposes. evaluateSigningApiMethod prefixes each script
     * with this name and a dot, and connectSigningEventInterface tests window.DSSigning before
     * calling init.
     */
    private static final String DS_SIGNING = "DSSigning";

    // User Settings
    private static final boolean SUPPRESS_ADVANCED_PAYMENTS_DIALOG = true;
    /**
     * These flags are formatted, in this order, into the suppress block of the init script. A true
     * value asks the page to leave that dialog or control out; the matching events, such as
     * sessionAboutToEnd and signingErrorOccurred, are handled in handleMessage instead.
     */
    private static final boolean SUPPRESS_APPLY_DIGITAL_CERT_DIALOG = true;
    private static final boolean SUPPRESS_SESSION_ENDING_DIALOG = true;
    private static final boolean SUPPRESS_SIGNING_ERROR_DIALOG = true;
    private static final boolean SUPPRESS_COMMENTS = false;
    private static final boolean SUPPRESS_MOBILE_FRIENDLY_SWITCH = false;

    /**
     * Minimum distance in metres between location updates, passed to requestLocationUpdates.
     */
    private static final float LOCATION_UPDATE_MIN_DISTANCE = 50;
    /**
     * Minimum time between location updates in milliseconds (one minute), passed to
     * requestLocationUpdates.
     */
    private static final long LOCATION_UPDATE_MIN_TIME = 60000;

    private static final String FILE_CHOOSER_IMAGE = "image";

    /**
     * Appended to the signing URL as version=1.
     */
    private static final int DS_SIGNING_API_VERSION = 1;

    // The loader ids should be unique within the activity
    private static final int LOADER_RECIPIENT_URL = 0;

    /**
     * URL handed to the recipient URL loader in every branch of getRecipientUrl except the
     * browser-signing deep link.
     */
    private static final String DS_SIGNING_URL = "http://signing.example/";

    // This is a blank page
    private static final String WEB_VIEW_BLANK_PAGE = "about:blank";

    /**
     * A null recipient marks the viewer as the sender (see startSigning). mEnvelope is set only by
     * the Envelope overload of startSigning.
     */
    private Recipient mRecipient;
    /**
     * Read by the first page message (hasTabs, eligible signers) and by getRecipientUrl for the 21
     * CFR Part 11 check.
     */
    private Envelope mEnvelope;
    /**
     * Envelope id as a UUID string. logAndShowErrorDialog and getRecipientUrl parse it with
     * UUID.fromString, so it must hold a valid UUID.
     */
    private String mEnvelopeId;

    // List of all Tabs from Signing API
    private List<JavaScriptApiTab> mJavaScriptApiTabs;
    /**
     * Last tab sent to the page by _addTab, wrapped as a drop tab.
     */
    private JavascriptApiDropTab mLatestDroppedTab;
    /**
     * Taken from the needsPaymentChanged event. When true, the container is moved to the bank
     * account verification screen.
     */
    private boolean mIsVerificationPending;
    /**
     * Set from the application's current user in onCreate and replaced by each startSigning call.
     * Its account id keys the auto tagging request.
     */
    private User mUser;
    /**
     * Passed to EnvelopeUtils2.buildOfflineReasons for the analytics reason when the browser
     * signing dialog shows.
     */
    private boolean mHasSupplementalDoc;

    // WebView for handling Signing API Callbacks
    private WebView mWebView;

    // True when signing has been started and is ready.
    private boolean mIsInteractible;

    // True while we're not sure that events from the js will be registered.
    private boolean mAwaitingFirstEvent;

    // True while we're not sure that first event is being registered.
    private boolean mCurrentTabChangedFirstEvent;

    // True if viewer is sender
    private boolean mIsViewerSender;

    /**
     * Container that recreateWebView clears and fills with the new WebView, and that onDestroyView
     * empties. It is found in onViewCreated.
     */
    private ViewGroup mWebViewParent;
    /**
     * Set by showLoading, dismissed by hideLoading and dropped in onDestroyView.
     */
    private ProgressDialog mProgress;
    /**
     * Shown while auto tagging tabs load, then cancelled and nulled on both the success and the
     * error path.
     */
    private MelviRexLoadingDialog mAutoTagLoadingDialog;

    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause.
     */
    private BroadcastReceiver mConnectivityReceiver;

    // Current zoom level in percent.
    private float currentZoom = 100;

    /**
     * Stays null until a canSetResponsiveChanged event arrives. After that it records whether the
     * page asked to open in the responsive view.
     */
    private Boolean mIsDefaultSigningResponsiveView = null;
    /**
     * Set when the user opts into auto tagging. isMelviRexUsed combines it with the undo flag.
     */
    private boolean mAddFieldsClicked;
    /**
     * Set when the success banner's action is tapped. Once set, the first page message no longer
     * offers auto tagging, and isMelviRexUsed returns false.
     */
    private boolean mUndoBannerActionClicked;

    // region Can booleans

    private boolean mCanFinish;
    /**
     * startSigning resets mCanFinish and mCanDecline to false. Afterwards they follow the page's
     * canFinishChanged event and getDeclineOptions; mCanPay follows needsPaymentChanged.
     */
    private boolean mCanDecline;
    private boolean mCanPay;

    // endregion

    private ValueCallback<Uri> mFileUploadCallback;
    /**
     * Chooser callback held by onShowFileChooser until a scan, an activity result or a cancel
     * answers it once with URIs or null. It is then cleared.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Fragment-scoped view model that holds timing marks and sends signing analytics. It is
     * created in onCreate.
     */
    private SigningAnalyticsViewModel mViewModel;
    /**
     * Banner found in the activity's root view in onViewCreated. It reports the auto tagging
     * result, and its action button undoes or retries.
     */
    private DSBannerView mDSBannerView;
    /**
     * Selected text captured at the last Chrome OS right click. menuItemClicked passes it on to
     * DSUtil.processMenuOptions.
     */
    private String mContextText;

    /**
     * Callback used by shouldDisplayMelviRex to report whether the auto tagging offer should be
     * shown for an envelope without tabs.
     */
    interface IMelviRex {
        /**
         * Callback for when the "should auto tagging be displayed" function is called.
         * This is in context of whether the banner should be shown to launch melvirex.
         * This is in respect to an envelope with no tags
         *
         * @param shouldDisplay whether auto tagging should be offered
         */
        void shouldDisplayCallback(boolean shouldDisplay);
    }

    /**
     * Gson configured with the enum and date deserializers.
     */
    private Gson getGson() {
        // Builds a parser that maps enums and dates through the shared deserializers. It is used
        // only for needsPaymentChanged, where the payment details carry such fields; the other
        // events are parsed with a plain Gson.
        return
            new GsonBuilder()
                .registerTypeHierarchyAdapter(Enum.class,
                        EnumDeserializer.INSTANCE)
                .registerTypeAdapter(Date.class,
                        DateDeserializer.INSTANCE)
                .create();
    }

    /**
     * WebViewClient subclass handles the URL events of the signing page.
     */
    private class DSSigningApiWebViewClient extends WebViewClient {

        /**
         * Builds an error log message with the request and error description.
         */
        private String createErrorText(String errorReq, int errorCode, String errorDesc) {
            return "onReceivedError called for request: " + errorReq + ", errorCode: "
                    + errorCode + ", errorDesc: " + errorDesc;
        }

        /**
         * Handles special callbacks in the web view.
         * @param eventPath the URL being loaded
         * @return true if the URL was handled
         */
        private boolean didHandleUrlEvent(String eventPath) {
            // Order matters: mailto links come first, then URLs with an event query parameter, and
            // then everything else. The regex must match the whole trimmed string, so any URL that
            // starts with "mailto" is taken here and never loads in the page.
            if(eventPath.trim().matches("^mailto.*")) {
                Uri mailTo = Uri.parse(eventPath);
                Intent intent = new Intent(Intent.ACTION_SENDTO, mailTo);

                // make sure there is an application that can handle this
                if (!getActivity().getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                    startActivity(
                            Intent.createChooser(intent, getString(R.string.Common_Action_SendEmail)));
                }

                // Returning true stops the WebView from navigating to the mailto URL itself.
                return true;
            }
            // parse for the event that was passed in the URI
            try {
                // A URL such as "...?event=signing_complete" is the page's way of ending a
                // session. The event name picks the outcome below.
                Uri uriParams = Uri.parse(eventPath);

                String event = uriParams.getQueryParameter("event");
                // The event is acted on only while a container is attached. Otherwise the URL
                // falls through to the normal loading path.
                if (event != null && getInterface() != null) {
                    // Clearing the flag stops evaluateSigningApiMethod from sending further calls
                    // to a session that has ended.
                    mIsInteractible = false;
                    hideLoading();
                    if ("signing_complete".contentEquals(event)) {
                        // Records a successful finish before the container is told, so the finish
                        // timer is closed with success.
                        mViewModel.trackFinishSigning(getContext(), true, mEnvelopeId, mRecipient);
                        getInterface().signingFinished(DSSigningApiFragmentImpl.this);
                    } else if ("session_timeout".contentEquals(event) ||
                            "ttl_expired".contentEquals(event)) {
                        // A failed finish is tracked only when finishSigning has stored a start
                        // time for completion.
                        if (mViewModel.getCompleteStartMillis() != null) {
                            mViewModel.trackFinishSigning(getContext(), false, mEnvelopeId, mRecipient);
                        }
                        getInterface().signingExpired(DSSigningApiFragmentImpl.this);
                    } else if ("exception".contentEquals(event)) {
                        // Shows the generic exception dialog. Its positive button restarts signing
                        // through the container and its negative button cancels.
                        showDialog(DISPLAY_DIALOG_SIGNING_EXCEPTION,
                                R.string.Documents_Error_DocumentErrorOccurred,
                                R.string.SigningAPI_generic_exception,
                                R.string.General_TryAgain,
                                android.R.string.cancel);
                    } else if ("cancel".contentEquals(event)) {
                        getInterface().signingCanceled(DSSigningApiFragmentImpl.this);
                    } else if ("decline".contentEquals(event)) {
                        getInterface().signingDeclined(DSSigningApiFragmentImpl.this);
                    } else if ("access_code_failed".contentEquals(event)) {
                        // Access code failure dialog; the positive button leads to
                        // signingFailedAccessCode.
                        showDialog(DIALOG_HANDLE_URL, getString(R.string.Network_AccessCodeFailed),
                                getString(R.string.Documents_Error_WrongAccessCode),
                                getString(android.R.string.yes), null, null, false);
                    } else if ("id_check_failed".contentEquals(event)) {
                        showDialog(DIALOG_ID_CHECK_FAILED,
                                getString(R.string.SigningAPI_id_check_failed_title),
                                getString(R.string.SigningAPI_id_check_failed_message),
                                getString(android.R.string.yes), null, null);
                    } else {
                        // Any event value not listed above, for example an unexpected name "xyz",
                        // is reported as a load failure, with the name formatted into the message.
                        getInterface().signingFailed(DSSigningApiFragmentImpl.this,
                                getString(R.string.SigningAPI_error_loading_document,
                                        event));
                    }
                    // Consumes the event URL so that the WebView does not load it.
                    return true;
                } else {
                    // Hand PDF downloads over to an external viewer.
                    if(eventPath.contains("pdf")){
                        WebView webview = mWebView;
                        webview.setDownloadListener(new PDFDownloadListener());
                    }

                    // Must return false to allow normal processing of the URL
                    return false;
                }
            } catch(UnsupportedOperationException e) {
                // Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs such
                // as "tel:123". The URL is logged and loaded normally.
                AppLog.logError(TAG, "Error parsing URI " + eventPath + " " + e.getMessage());
                return false;
            }
        }

        /**
         * load blank page at current web view location
         * @param webView the web view displaying the page
         */
        private void loadBlankPage(WebView webView) {
            // Replaces the WebView's error page with a blank one; a null WebView is ignored.
            if (webView != null) {
                webView.loadUrl(WEB_VIEW_BLANK_PAGE);
            }
        }

        /**
         * called when an error is displayed; log the event and inform the user
         * @param webView the web view displaying the page
         * @param envelopeId envelope id
         * @param desc full error description
         * @param errorType error type
         */
        private void logAndShowErrorDialog(WebView webView, String envelopeId,
                 String desc, String errorType) {
            // The page is blanked first, so the error page is not left behind the dialog.
            // mEnvelopeId must parse as a UUID for the log step.
            loadBlankPage(webView);

            // first log it
            TempEnvelope e = new TempEnvelope();
            // A temporary envelope carries only the id that the crash log needs.
            e.setID(UUID.fromString(envelopeId));
            DSUtil.logToCrashlytics(e, errorType, desc, new Exception(errorType));

            // then inform the user
            showErrorDialog(errorType, desc);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String eventPath) {
            // Returning true blocks navigation for URLs handled by didHandleUrlEvent; false lets
            // the page load.
            return didHandleUrlEvent(eventPath);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Skipped when the activity is gone or finishing, because the steps below touch
            // dialogs and the page.
            Activity activity = getActivity();
            if(activity != null && !activity.isFinishing()) {
                // update timer
                if(mViewModel.getFinishPending()) {
                    mViewModel.finishSigning(activity, true,
                            mEnvelopeId, mRecipient);
                }
                // Runs after every page load, since each load replaces the page's script context.
                // The DSSigning check inside keeps init off pages that lack the API.
                connectSigningEventInterface();
                hideLoading();
            }
        }

        @Override
        @Deprecated
        public void onReceivedError(WebView webView, int errorCode, String errorDesc, String errorReq) {
            // Both overloads end here. A pending finish timer is closed as failed on any error.
            if (mViewModel.getFinishPending()) {
                // update timer
                mViewModel.finishSigning(getContext(), false,
                        mEnvelopeId, mRecipient);
            }
            // handle Low Connectivity Issue.
            if(errorDesc != null) {
                // Upper-casing makes a description like "net::err_connection_reset" still match
                // the constants.
                String errorAllCaps = errorDesc.toUpperCase();
                // Connection reset and empty response show a retry dialog and return, so they are
                // not logged again below. Other errors are only logged.
                if (errorAllCaps.contains(SIGNING_ERR_CONNECTION_RESET_EXCEPTION)) {
                    logAndShowErrorDialog(webView, mEnvelopeId,
                            errorDesc, SIGNING_ERR_CONNECTION_RESET_EXCEPTION);
                    return;
                }

                if (errorAllCaps.contains(SIGNING_ERR_EMPTY_RESPONSE_EXCEPTION)) {
                    logAndShowErrorDialog(webView, mEnvelopeId,
                            errorDesc, SIGNING_ERR_EMPTY_RESPONSE_EXCEPTION);
                    return;
                }
            }

            AppLog.logError(TAG, createErrorText(errorReq, errorCode, errorDesc));
            // Other errors keep the WebView's default behaviour after logging.
            super.onReceivedError(webView, errorCode, errorDesc, errorReq);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {

            // Errors from subresources such as images or scripts are ignored; only main-frame
            // failures, or ones with no request, go on. A null request is not filtered.
            if (request != null && !request.isForMainFrame()) {
                return;
            }

            // Stays null when the request or its URL is missing.
            String reqUrl = null;
            if (request != null && request.getUrl() != null)
                reqUrl = request.getUrl().toString();

            // -1 and a null description stand in when no error object is given.
            int errorCode = -1;
            String errorDescrption = null;
            if (error != null) {
                errorCode = error.getErrorCode();
                if (error.getDescription() != null)
                    errorDescrption = error.getDescription().toString();
            }

            // The whole error text is passed as the description, so the ERR_ substring checks in
            // the older overload still see the embedded description. The request is folded into
            // that text, so null is passed for it.
            onReceivedError(webView, errorCode, createErrorText(reqUrl, errorCode, errorDescrption), null);
        }
    }

    /**
     * WebChromeClient subclass handles console messages, page unloads and file choosers
     * fired from the underlying application content.
     */
    private class DSSigningApiWebChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Page console output is logged under TAG plus ".console". Returning true marks the
            // message as handled.
            AppLog.logInfo(TAG + ".console", consoleMessage.message());
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            // confirm any refreshes
            result.confirm();
            return true;
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {


            // A chooser left unanswered receives null before the new one is stored, so that the
            // WebView's earlier request is closed.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            boolean onlyAcceptSpecificType =
                    (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN
                            || fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE)
                            && fileChooserParams.getAcceptTypes().length == 1
                            && fileChooserParams.getAcceptTypes()[0].contains(FILE_CHOOSER_IMAGE);

            // Example: MODE_OPEN with types ["application/pdf", "image/jpeg"] sets this flag,
            // because one of the types is an image. Either flag sends the user to the scanner;
            // otherwise the source dialog opens.
            boolean canChooseCameraOption =
                    fileChooserParams.getMode() == FileChooserParams.MODE_OPEN
                            && isImageAccepted(fileChooserParams.getAcceptTypes());

            launchAttachmentGetter(onlyAcceptSpecificType || canChooseCameraOption);
            // Returning true tells the WebView that the callback will be answered later, through
            // handleResultFromScanner, onActivityResult or resetCallbacks.
            return true;
        }
    }

    /**
     * Opens downloaded PDF files in an external viewer.
     */
    private class PDFDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Only downloads with the "application/pdf" mime type, compared without case, open an
            // external viewer; other downloads are ignored.
            if(url != null && mimetype.equalsIgnoreCase("application/pdf")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }

        }
    }

    /**
     * Allows the editor to communicate with JS.
     */
    private static class EvaluateJavascriptInterface {
        /**
         * The name/key referred from js as {@link #INSTANCE_NAME}
         */
        static final String INSTANCE_NAME = "DSEvaluateJavascript";
        /**
         * Wait limit in milliseconds for one round of waitForResult.
         */
        private static final long TIMEOUT = 5000;
        /**
         * Flag and value are shared between the JavaScript bridge thread and the waiting thread.
         * They are guarded by this object's monitor, since all three methods that touch them are
         * synchronized.
         */
        private boolean mIsEvaluated;
        private String mEvaluatedString;
        private final WebView mWebView;

        /**
         * Keeps the WebView that the wrapped command is loaded into.
         */
        EvaluateJavascriptInterface(WebView webView) {
            mWebView = webView;
        }

        /**
         * Method calls when the JS has finished evaluating the commands.
         * @param evaluatedString the returned value from the evaluated commands
         */
        @JavascriptInterface
        public synchronized void javascriptEvaluated(String evaluatedString) {
            // Called from the page on the WebView's JavaScript bridge thread, not the UI thread.
            // It stores the value and wakes the waiter.
            AppLog.logInfo(TAG + ".javascriptEvaluated", evaluatedString);
            mEvaluatedString = evaluatedString;
            notifyIsEvaluated();
        }

        /**
         * Sets the flag before notify, so a waiter that wakes checks a true flag. A waiter that
         * starts later sees the flag and does not wait at all.
         */
        private synchronized void notifyIsEvaluated() {
            // it's done evaluating. Return.
            mIsEvaluated = true;
            notify();
        }

        /**
         * This is called when the java needs to wait for the JS to be done
         * evaluating an event.
         */
        private synchronized void waitForResult() {
            // The loop waits up to TIMEOUT for each round. An interrupted wait starts another
            // round, while a round that ends without a result is logged and ends the loop.
            while(!mIsEvaluated) {
                try {
                    // wait for TIMEOUT timeout
                    wait(TIMEOUT);
                } catch(Exception ignored) {
                    // interrupted: keep waiting
                    continue;
                }
                // Reached after a timeout or a wake-up with no value. The loop stops instead of
                // waiting again.
                if(!mIsEvaluated) {
                    // error logging.
                    AppLog.logError(TAG + ".javascriptEvaluated", "DID NOT RETURN VALUE");
                    break;
                }
            }
            // reset the evaluated flag
            // we don't want to return true if the function returns
            // erroneously early, the flag needs to be cleared.
            mIsEvaluated = false;
        }

        /**
         * The UI commands need to be executed on the ui thread. This function
         * is used to communicate with the ui thread.
         */
        public synchronized void evaluateJavacript(final String command, final ValueCallback<String> baseValueCallbackString) {
            // The command is wrapped in a function that turns objects into JSON. For example,
            // "DSSigning.getPageCount()" returning 3 yields 3, and an object {a:1} yields the
            // string {"a":1}. That value is handed to javascriptEvaluated through a javascript:
            // URL.
            mWebView.post(() -> {
                // wrap the command
                AppLog.logInfo(TAG + ".evaluateJavascript", command);
                String runCommand =
                        String.format(
                                "(function(){" +
                                        "    var result = %s;" +
                                        "    result = result instanceof Object ? JSON.stringify(result) : result;" +
                                        "    return result;" +
                                        "})()",
                                command);

                // wrap the call to the javascriptEvaluated function
                mWebView.loadUrl(
                        String.format(
                                "javascript:%s.javascriptEvaluated(%s)",
                                INSTANCE_NAME, runCommand));

                // this will wait for the response from the javascript.
                // this is a blocking call
                waitForResult();

                // After a timeout mEvaluatedString may still be null, and that null is what the
                // callback receives.
                if (baseValueCallbackString != null) {
                    baseValueCallbackString.onReceiveValue(mEvaluatedString);
                }
                // make sure the evaluated string has been cleared.
                mEvaluatedString = null;
            });
        }
    }

    /**
     * Allows the editor to communicate with JS.
     */
    private static class SigningEventInterface {
        /**
         * Holds the fragment so that page messages can be dispatched to handleMessage.
         */
        private final DSSigningApiFragmentImpl mSigningApiFragmentImpl;
        SigningEventInterface(DSSigningApiFragmentImpl signingApiFragmentImpl) {
            mSigningApiFragmentImpl = signingApiFragmentImpl;
        }

        /**
         * receives messages passing UI Signing events from JS to Java and handles them
         * on the UI thread.
         * */
        @JavascriptInterface
        public void receiveMessage(final String messageId, final String data) {
            // Runs on the bridge thread, so the message is moved to the UI thread. Messages
            // arriving while the fragment has no activity are dropped.
            AppLog.logInfo(TAG + ".receiveMessage", "messageId: " + messageId + " data: " + data);
            if(mSigningApiFragmentImpl.getActivity() != null) {
                mSigningApiFragmentImpl.getActivity().runOnUiThread(() ->
                        mSigningApiFragmentImpl.handleMessage(messageId, data));
            }
        }
    }

    // Signing API
    // Public Methods that evaluate javascript

    /**
     * True when signing has occurred and is loaded.
     */
    @Override
    public boolean isSigningReady() {
        // Backed by mIsInteractible. It is set by the first page message and cleared by
        // startSigning and by terminal event URLs.
        return mIsInteractible;
    }

    /**
     * Checks whether the page is a freeform signing page.
     * @param callback receives the result
     */
    @Override
    public void isFreeform(SigningValueCallback<Boolean> callback) {
        // True when the page has a ddFreeform element or DSSigning.isFreeform() returns true.
        // evaluateJavascript is called directly, so this works before signing is ready.
        String function =
                String.format(
                        "GetE('ddFreeform') != null || (%1$s.isFreeform && %1$s.isFreeform())",
                        DS_SIGNING);
        // Boolean.valueOf gives true only for "true", ignoring case. Any other result, "null"
        // included, becomes false.
        evaluateJavascript(function,
                    value -> callback.onReceiveValue(Boolean.valueOf(value)));
    }

    @Override
    public boolean isVerificationPending() {
        // Value from the latest needsPaymentChanged event.
        return mIsVerificationPending;
    }

    /**
     * a public getter, returns if the viewer is also the sender
     * @return boolean
     */
    @Override
    public boolean isViewerAlsoSender() {
        // True when startSigning was given a null recipient.
        return mIsViewerSender;
    }

    @Override
    public void acceptConsumerDisclosure() {
        // Like every evaluateSigningApiMethod call, this is sent only while signing is ready and
        // is dropped otherwise.
        evaluateSigningApiMethod("setConsumerDisclosureAccepted(true)", null);
    }

    @Override
    public void autoNavigate() {
        // Asks the page to move to the next field it wants filled.
        evaluateSigningApiMethod("autoNavigate()", null);
    }

    @Override
    public void applyDigitalSigning() {
        // Without a connection nothing happens. The loading dialog shown here is dismissed when
        // applyDigitalCertificateRequested arrives.
        if (DSApplication.getInstance().isConnected()) {
            showLoading(getString(R.string.SigningDigitalCertificate_finishing));
            evaluateSigningApiMethod(
                    "applyDigitalCertificate()",
                    value -> AppLog.logDebug(TAG, value));
        }
    }

    @Override
    public void applyFormFields(boolean failUnsupported) {
        // The loading dialog appears only in the failing mode. The boolean is formatted in as
        // text, for example "applyFormFields(true)".
        if (failUnsupported) {
            showLoading(getString(R.string.SigningAPI_applying_form_fields));
        }

        evaluateSigningApiMethod(String.format("applyFormFields(%s)", failUnsupported), null);
    }

    @Override
    public void finishSigning(final SigningValueCallback<Boolean> callback) {
        // Stores the completion start time, so that later signing_complete, timeout and
        // page-finished handling can close the finish timer.
        showLoading(getString(R.string.SigningAPI_finishing_signing));
        mViewModel.setCompleteStartMillis(System.currentTimeMillis());
        // The callback gets true only when the reply parses and its finished field is true. A
        // missing or malformed reply gives false. As with any gated call, nothing is sent and the
        // callback is not called unless signing is ready.
        evaluateSigningApiMethod("finish()", value -> {
            DSSigningApiFinish apiFinish =
                    parseJsonResponse(new Gson(), value, DSSigningApiFinish.class);
            callback.onReceiveValue(apiFinish != null && apiFinish.finished);
        });
    }

    @Override
    public void cancelSigning() {
        // A ready page is asked to exit and reports the outcome itself. Before the page is ready,
        // the container is told of the cancel directly.
        if (isSigningReady()) {
            evaluateSigningApiMethod("exit()", null);
        } else {
            if (getInterface() != null) {
                getInterface().signingCanceled(this);
            }
        }
    }

    @Override
    public void preFinishSavePendingTabChanges() {
        // Shows a loading dialog that handleMessage dismisses on preFinishTabChangesSynced.
        showLoading(getString(R.string.SigningAPI_starting_signing));
        evaluateSigningApiMethod("preFinishSavePendingTabChanges()", null);
    }

    @Override
    public void needsPreFinishSavePendingTabChanges(IBooleanCallback booleanCallback) {
        // The page's reply is turned into onTrue or onFalse by evaluateBooleanSigningApiMethod.
        evaluateBooleanSigningApiMethod("needsPreFinishSavePendingTabChanges()", booleanCallback);
    }

    @Override
    public void setInPersonSignerEmail(String email) {
        // prevent JS injection by escaping email string
        evaluateSigningApiMethod(String.format("setInPersonSignerEmail('%s')", StringEscapeUtils.escapeEcmaScript(email)), null);
    }

    @Override
    public void cancelAdoptSignatureOrInitials() {
        // Calls adoptSignature with no argument.
        evaluateSigningApiMethod("adoptSignature()", null);
    }

    @Override
    public void adoptSignatureOrInitials(String signatureOrInitialData, boolean executeESigConsent) {
        if (FeatureFlag.ENABLE_ADOPT_SIGNATURE.on()) {
            // With the flag on, the method is "draw" when e-signature consent is executed and
            // "upload-external-app" otherwise. With the flag off, only the image data is sent.
            evaluateSigningApiMethod(String.format("adoptSignature({ imageData: '%s', method: '%s' })",
                    signatureOrInitialData, executeESigConsent ? "draw" : "upload-external-app"), null);
        } else {
            evaluateSigningApiMethod(String.format("adoptSignature({ imageData: '%s' })", signatureOrInitialData), null);
        }
    }

    @Override
    public void adoptSignature(String signatureImageData) {
        // The argument is sent under the signatureGuid key.
        evaluateSigningApiMethod(String.format("adoptSignature({ signatureGuid: '%s' })", signatureImageData), null);
    }

    @Override
    public void adoptInitials(String intialsImageData) {
        // The argument is sent under the initialsGuid key of the same adoptSignature call.
        evaluateSigningApiMethod(String.format("adoptSignature({ initialsGuid: '%s' })", intialsImageData), null);
    }

    @Override
    public void rotatePageLeft() {
        // Rotates the current page to the left; rotatePageRight below turns it right.
        evaluateSigningApiMethod("rotatePage('left')", null);
    }

    @Override
    public void rotatePageRight() {
        evaluateSigningApiMethod("rotatePage('right')", null);
    }

    @Override
    public void navigateToPreviousPage() {
        // Moves to the previous page; the page then reports the new number through
        // currentPageChanged.
        evaluateSigningApiMethod("navigateToPreviousPage()", null);
    }

    @Override
    public void navigateToNextPage() {
        evaluateSigningApiMethod("navigateToNextPage()", null);
    }

    @Override
    public void getAddCCRecipientsOptions(SigningValueCallback<SigningCCRecipients> callback) {
        // The reply is parsed directly into SigningCCRecipients with a plain Gson.
        evaluateSigningApiMethod("getAddCCRecipientsOptions()", value -> callback.onReceiveValue(new Gson().fromJson(value, SigningCCRecipients.class)));
    }

    @Override
    public void setCCRecipients(SigningCCRecipients ccRecipients, SigningValueCallback<Boolean> callback) {
        // The recipients are serialised to JSON as the call's argument. The callback reports true
        // whenever the page replies, whatever the reply holds.
        evaluateSigningApiMethod(
                String.format("addCCRecipients(%s)",
                        new Gson().toJson(ccRecipients)),
                value -> callback.onReceiveValue(true));
    }

    /**
     * Error entry parsed by {@link #handleAddTabsError(String)}
     */
    private static class AddTabsError {
        /**
         * Error codes that handleAddTabsError turns into a placement toast. The error field is
         * filled by Gson from each list entry.
         */
        static final String TAB_OVERLAP = "TAB_OVERLAPS";
        static final String TAB_NOT_ON_PAGE = "TAB_NOT_ON_PAGE";
        static final String TAB_NOT_ON_SCREEN = "TAB_NOT_ON_SCREEN";
        static final String PAGE_ID_NOT_FOUND = "PAGE_ID_NOT_FOUND";

        String error;
    }

    // ---------------------------------------------------------------------------------
    //
    // private methods
    //
    // ---------------------------------------------------------------------------------

    /**
     * Sets up the Signing webview.  This must be added after the layout
     * is inflated.  The container is NULLable.
     *
     */
    @SuppressLint("AddJavascriptInterface")
    private void recreateWebView() {

        // The old WebView is detached before it is destroyed, and the new one fills the container.
        // When mWebViewParent is null the new WebView is set up but not shown.
        WebView oldWebView = mWebView;
        mWebView = new WebView(getActivity());
        if(mWebViewParent != null) {
            mWebViewParent.removeAllViews();
            mWebViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // the replaced web view is destroyed once it is detached
        if (oldWebView != null) {
            oldWebView.destroy();
        }

        // When the embedded browser restriction is on, long presses are consumed and haptic
        // feedback is turned off, so no long-press menu appears.
        if (SharedPrefsFactory.restrictionsStore(getActivity()).isEmbeddedBrowserEnabled()) {
            mWebView.setOnLongClickListener(view -> {
                // consume long clicks
                return true;
            });
            mWebView.setLongClickable(false);
            mWebView.setHapticFeedbackEnabled(false);
        }

        // set the touch focus to the WebView
        mWebView.setFocusable(true);
        // The WebView takes focus so that the keyboard and key events reach the page.
        mWebView.requestFocus();

        // Settings are applied before any interface is added or any URL is loaded.
        setUpWebViewDefaults(mWebView);


        // Two bridges are added under fixed names. The wrapped commands call the first, and the
        // init script's sendMessage calls the second.
        mWebView.addJavascriptInterface(
                new EvaluateJavascriptInterface(mWebView),
                EvaluateJavascriptInterface.INSTANCE_NAME);
        // This is where all of the js->java call backs route to.
        mWebView.addJavascriptInterface(
                new SigningEventInterface(this),
                DS_SIGNING_EVENT_INTERFACE);
        // Removes any interfaces the platform may have registered under these three names, so only
        // the two bridges above remain under known names.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        // setup the web view client
        mWebView.setWebViewClient(new DSSigningApiWebViewClient());
        // setup the web view chrome client
        mWebView.setWebChromeClient(new DSSigningApiWebChromeClient());

        // On Chrome OS a secondary button release opens the clipboard menu
        if (DSUtil.isChromeOS()) {
            // On Chrome OS, releasing the secondary mouse button reads the page's current
            // selection. It stores the selection in mContextText and opens the clipboard menu,
            // whose choice comes back to menuItemClicked.
            mWebView.setOnGenericMotionListener((v, event) -> {
                boolean isButtonRelease = event.getAction() == MotionEvent.ACTION_BUTTON_RELEASE;
                boolean isRightClick = (event.getActionButton() == MotionEvent.BUTTON_SECONDARY);
                if (isButtonRelease && isRightClick) {
                    // get Current selected text
                    String textSelectionJS = "(function getSelectedText(){return window.getSelection().toString()})()";
                    // evaluateJavascript returns the selection as a JSON-encoded string, which
                    // DSUtil.processSelectedString processes before it is stored.
                    mWebView.evaluateJavascript(textSelectionJS, selectedText -> {
                        String selectedString = DSUtil.processSelectedString(selectedText);
                        Activity activity  = getActivity();
                        if (activity != null) {
                            // The menu acts on the text currently selected in the web view.
                            mContextText = selectedString;

                            ClipboardMenuDialog dialog = new ClipboardMenuDialog();
                            dialog.setListener(this);
                            dialog.show(getChildFragmentManager(), ClipboardMenuDialog.getLOGTAG());

                        }
                    });
                }
                // Returning false leaves the motion event to the WebView's own handling.
                return false;
            });
        }
        // drag listener needs to be added
        mWebView.setOnDragListener(new SendingTagsDragListener(this));
    }

    /**
     * Sets up Webview with some default options.
     * DOM storage is enabled behind a feature flag.
     * @param webView the web view to configure
     */
    private void setUpWebViewDefaults(WebView webView) {
        // JavaScript must be on for the signing page and both bridges. Pinch zoom is built in, and
        // the on-screen zoom buttons are hidden.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // DOM storage is off unless the ENABLE_DOM_STORAGE feature is enabled.
        if (DSApplication.getInstance().
                getDsFeature().
                isEnabled(app.config.FeatureFlag.ENABLE_DOM_STORAGE)) {
            AppLog.logDebug(TAG, "Enabling DOM Storage");
            settings.setDomStorageEnabled(true);
        }

        // disable JS debugging
        WebView.setWebContentsDebuggingEnabled(false);
    }

    /**
     * Launches the scanner for image attachments, otherwise the source dialog.
     * @param onlyImages true if the attachment should come from the scanner
     */
    private void launchAttachmentGetter(boolean onlyImages) {
        // In the image case the scan flow is marked as signing, and the scan runs only when the
        // host is a SigningActivity. The result arrives in handleResultFromScanner.
        if (onlyImages) {
            ScanHelper.INSTANCE.setCurrentScanFlow(ScanMode.SIGNING);
            if (getActivity() instanceof SigningActivity) {
                ((SigningActivity)getActivity()).launchScan();
            }

        } else {
            // In the other case the source dialog offers ManageTemplatesActivity as a source. The
            // choice goes to sourceSelected, and a cancel goes to sourceDialogCancelled.
            ComponentName[] templateComponents = new ComponentName[]{
                    new ComponentName(getActivity().getApplicationContext(), ManageTemplatesActivity.class)
            };
            SourceDialogFragment sourceDialog =
                    SourceDialogFragment.newInstance(templateComponents, false, true);
            sourceDialog.show(getChildFragmentManager());
        }
    }

    /**
     * True only for a non-empty array in which every payment is AUTH_COMPLETE. For example
     * [AUTH_COMPLETE, AUTH_COMPLETE] gives true, while a mixed array, an empty array or null gives
     * false.
     */
    private boolean isAuthCompleted(DSSigningApiPayment[] paymentDetails) {
        if (paymentDetails != null && paymentDetails.length > 0) {
            for (DSSigningApiPayment payment : paymentDetails) {
                if (payment.getStatus() != Payment.PaymentStatus.AUTH_COMPLETE) {
                    return false;
                }
            }
            return true;
        }

        // If we don't have payment details then we shouldn't treat it as a completed payment auth
        return false;
    }

    /**
     * Runs on the UI thread after SigningEventInterface hands the message over. Any message from a
     * new load first flips the session to ready, and then the id is dispatched.
     */
    private void handleMessage(final String messageId, final String data) {
        AppLog.logInfo(TAG + ".handleMessage", "messageId: " + messageId +
                " data: " + data);

        // No container means there is no one to notify, so the message is dropped before the ready
        // latch is touched.
        if (getInterface() == null) {
            return;
        }

        // mAwaitingFirstEvent is set when the recipient URL arrives. The first message of any id
        // proves that init worked and the page can accept calls.
        if (mAwaitingFirstEvent) {
            // no longer waiting to receive first event.
            mAwaitingFirstEvent = false;

            // From here on evaluateSigningApiMethod sends scripts, which the calls below depend
            // on.
            mIsInteractible = true;
            hideLoading();

            // main view loaded...
            getInterface().signingIsReady(this);

            // A sender viewing the envelope cannot decline. For a recipient, getDeclineOptions
            // updates mCanDecline and notifies the container itself, so its callback has nothing
            // left to do.
            if (isViewerAlsoSender()) {
                // the sender viewing the envelope cannot decline
                mCanDecline = false;
            } else {
                // asks whether the recipient can decline; the result updates mCanDecline
                getDeclineOptions(declineOptions -> {
                    // Do nothing
                });
            }
            // Auto tagging is offered only for an envelope without tabs, when the user has not
            // undone it, and when the user is the only eligible signer. mEnvelope must have been
            // set by the Envelope overload of startSigning.
            if (!mEnvelope.hasTabs() && !mUndoBannerActionClicked && mEnvelope.isUserSenderOnlyEligibleSigners(mUser)) {
                shouldDisplayMelviRex(shouldDisplay -> {
                    if (shouldDisplay) {
                        // The dialog is added only while the fragment still has an activity.
                        if (getActivity() != null) {
                            displayMelviRex();
                        }
                    } else {
                        checkForNextToolTip();
                    }
                });
            } else {
                checkForNextToolTip();
            }
        }

        // Cases that return skip the footer call at the end. The two cases that break,
        // fullScreenActivityStarted and attachmentRequested, fall through to it.
        switch (messageId) {
            case "acceptConsumerDisclosureRequested":
                // The disclosure is fetched from the page first, and the container is checked
                // again because the reply arrives later.
                getConsumerDisclosure(consumerDisclosure -> {
                    if (getInterface() != null) {
                        getInterface().signingConsumerDisclosureConsentRequested(this, consumerDisclosure);
                    }
                });
                return;
            case "addTabsError":
                handleAddTabsError(data);
                return;
            case "attachmentChanged": {
                // When the attachment event carries no documents, the footer toolbar is toggled
                // with true.
                DSSigningApiAttachmentChanged attachmentChangedData = parseJsonResponse(new Gson(), data,
                        DSSigningApiAttachmentChanged.class);
                // update toolbar visibility when attachment is being deleted.
                if (attachmentChangedData != null && ListUtils.isNullOrEmpty(attachmentChangedData.getDocuments())){
                    getInterface().toggleFooterToolbarVisibility(true);
                }
                return;
            }
            // These two events only dismiss the loading dialog that sendTspStatus or an earlier
            // step left showing.
            case "completeTspRequested":
            case "loadUniversalSignatureDirect":
                hideLoading();
                return;
            case "currentPageChanged": {
                // The page sends the page number as plain text, for example "3" becomes 3.
                int pageNumber = Integer.parseInt(data);
                getInterface().signingPageChanged(pageNumber);
                return;
            }
            case "fullScreenActivityStarted":
                // Breaks out of the switch to reach the footer call after it.
                break;
            case "zoomChanged":
                try {
                    // The pattern accepts an optional sign, digits and an optional decimal part,
                    // for example "125" or "-.5", and rejects "" and "1e2". The stored value is
                    // what _addTab uses to scale drop shadows.
                    if (data.matches("[-+]?[0-9]*\\.?[0-9]+")) {
                        currentZoom = Float.parseFloat(data);
                        getInterface().setZoom(currentZoom);
                    }
                } catch (NumberFormatException ignored) { }
                return;
            case "sessionAboutToEnd":
                // Tells the container the session is about to end. keepSessionAlive lets it
                // continue.
                getInterface().signingAboutToExpire(this);
                return;
            case "error": {
                // The parsed error's value becomes the failure message.
                DSSigningApiError error = parseJsonResponse(new Gson(), data, DSSigningApiError.class);
                getInterface().signingFailed(this, error.value);
                return;
            }
            case "canSetResponsiveChanged": {
                // This document is either a Responsive Signing page or a
                // Freeform Signing page that can potentially be responsively signed.
                DSSigningApiCanSetResponsiveChanged canSetResponsiveChangedData =
                        parseJsonResponse(
                                new Gson(),
                                data,
                                DSSigningApiCanSetResponsiveChanged.class);
                // Responsive signing counts as available only when the parsed flag is true. A
                // missing payload counts as unavailable.
                boolean isResponsiveSigning =
                        canSetResponsiveChangedData != null && canSetResponsiveChangedData.getCanSetResponsive();
                // When the page starts in the responsive view, that choice is remembered and the
                // responsive view is switched on.
                if (canSetResponsiveChangedData != null
                        && Boolean.TRUE.equals(canSetResponsiveChangedData.isInitialViewResponsive())) {
                    mIsDefaultSigningResponsiveView = true;
                    // Default to Responsive Signing view, if it is available.
                    setResponsiveSigning(true);
                } else {
                    mIsDefaultSigningResponsiveView = false;
                }

                // One document or none counts as single; two or more count as multiple for the
                // analytics event.
                boolean isMultipleDocument = true;
                if (getInterface().getEnvelopeDocumentListSize() <= 1)
                    isMultipleDocument = false;

                fireResponsiveSigningMixpanelEvent(isResponsiveSigning, isMultipleDocument);
                return;
            }
            case "fullScreenActivityEnded":
                // Ending a full-screen activity toggles the footer toolbar with false.
                getInterface().toggleFooterToolbarVisibility(false);
                return;
            case "canFinishChanged": {
                DSSigningApiCanFinishChanged canFinishChanged = parseJsonResponse(new Gson(), data,
                        DSSigningApiCanFinishChanged.class);
                // The page's finish state is cached for canFinish and forwarded to the container.
                mCanFinish = canFinishChanged.canFinish;
                getInterface().signingCanFinishChanged(this, mCanFinish);
                return;
            }
            case "signingErrorOccurred": {
                AppLog.logDebug(TAG, "Signing Error called");
                hideLoading();

                // A payload that fails to parse, or the text "null", gives a null error. The
                // container then gets a generic failure message instead of the parsed error.
                DSSigningApiSigningError error = parseJsonResponse(new Gson(), data, DSSigningApiSigningError.class);

                if (error != null) {
                    getInterface().signingError(this, error);
                } else {
                    getInterface().signingFailed(DSSigningApiFragmentImpl.this,
                            getString(R.string.Signing_activity_signing_error));
                }
                return;
            }
            case "launchTspRequested":
                // The loading dialog is dismissed before the container gets the payload to launch
                // the TSP.
                hideLoading();
                getInterface().launchTsp(this, data);
                return;
            case "isResponsiveChanged": {
                DSSigningApiResponsiveChanged responsiveChangedData = parseJsonResponse(
                        new Gson(),
                        data,
                        DSSigningApiResponsiveChanged.class);
                boolean isResponsive = false;
                // isResponsive() returns a Boolean, so a missing or null value counts as false and
                // avoids unboxing null.
                if (responsiveChangedData != null && responsiveChangedData.isResponsive() != null) {
                    isResponsive = responsiveChangedData.isResponsive();
                }
                trackResponsiveSigningSwitch(isResponsive);

                // The host activity is cast to SigningActivity and is marked once the responsive
                // view has been turned on.
                if (getActivity() != null) {
                    SigningActivity signingActivity = (SigningActivity) getActivity();
                    if (signingActivity != null && isResponsive) {
                        signingActivity.setResponsiveSigningEnabledAtleastOnce();
                    }
                }

                getInterface().toggleDocumentNavigationArrowsVisibility(this, isResponsive);
                return;
            }
            case "attachmentRequested":
                // Tracked, then breaks to the footer call after the switch.
                trackMixpanelCallbackEvent("Attachment Requested");
                break;
            case "currentTabChanged": {
                // Latches the first currentTabChanged of this load; getCurrentTabChangedFirstEvent
                // reports it.
                if (!mCurrentTabChangedFirstEvent) {
                    // first currentTabChanged event received.
                    mCurrentTabChangedFirstEvent = true;
                }
                // The current tab has changed.  If the tab
                // type is text, then always display the keyboard.
                DSSigningApiCurrentTabChanged currentTabChanged =
                        parseJsonResponse(new Gson(), data, DSSigningApiCurrentTabChanged.class);

                // For text fields the keyboard is requested for the view that currently has focus.
                // Otherwise, or when nothing has focus, the container hides it.
                if (currentTabChanged.isTextEntryField() && getView() != null && getView().findFocus() != null) {
                    // Trigger showing soft keyboard
                    getInterface().updateMenuOptionsAndDisplaySoftKeyboard(getView().findFocus(), true);
                } else {
                    getInterface().updateMenuOptionsAndDisplaySoftKeyboard(null, false);
                }

                // Runs for every tab change, whatever the field type.
                getInterface().closeFlexModeSignatureLayout();
                return;
            }
            default:
                // These ids are handled only for recipients. When the sender is viewing, they are
                // ignored, as are unknown ids in both cases.
                if (!isViewerAlsoSender()) {
                    // recipients receive these events.
                    switch (messageId) {
                        case "declineRequested": {
                            DSSigningApiDeclineOptions declineOptions =
                                    parseJsonResponse(new Gson(), data, DSSigningApiDeclineOptions.class);
                            getInterface().signingDeclineRequested(this, declineOptions);
                            break;
                        }
                        case "preFinishTabChangesSynced":
                            // Dismisses the loading dialog from preFinishSavePendingTabChanges
                            // before the container continues.
                            hideLoading();
                            getInterface().preFinishTabChangesSynced();
                            break;
                        case "inPersonSignerEmailRequested":
                            trackMixpanelCallbackEvent("inPersonSignerEmailRequested");
                            getInterface().signingInPersonSignerEmailRequested(this);
                            break;
                        case "skipPaymentResponse": {
                            DSSigningApiAuthPaymentResponse response =
                                    parseJsonResponse(
                                            new Gson(), data, DSSigningApiAuthPaymentResponse.class);
                            getInterface().paymentSkippedReceived(response);
                            break;
                        }
                        case "adoptFinished":
                            getInterface().signingSignatureOrInitialsAdopted();
                            break;
                        case "needsPaymentChanged": {
                            // getGson maps the enum and date fields in the payment details.
                            // mCanPay and mIsVerificationPending are cached for canPay and
                            // isVerificationPending.
                            DSSigningApiCanPayChanged canPayChanged = parseJsonResponse(getGson(), data,
                                    DSSigningApiCanPayChanged.class);
                            mCanPay = canPayChanged.needsPayment;
                            mIsVerificationPending = canPayChanged.isVerificationPending();

                            getInterface().paymentCanPayChanged(this, mCanPay, canPayChanged.paymentDetails);

                            // Verification takes priority. Otherwise, when no payment is needed
                            // and every payment is AUTH_COMPLETE (for example two authorised
                            // payments), the auth complete screen opens.
                            if (mIsVerificationPending) {
                                getInterface().transitionToPaymentActivity(PaymentsActivity.DisplayState.BANK_ACCOUNT_VERIFY);
                            } else if (!mCanPay && isAuthCompleted(canPayChanged.paymentDetails)) {
                                getInterface().transitionToPaymentActivity(PaymentsActivity.DisplayState.AUTH_COMPLETE);
                            }
                            break;
                        }
                        case "geoLocationRequested":
                            if(getActivity() != null) {
                                // Uses the last known fix from the best enabled provider and falls
                                // back to the passive provider. onLocationChanged forwards it only
                                // while signing is interactive.
                                LocationManager lm =
                                        (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
                                try {
                                    Location currentLocation = lm.getLastKnownLocation(
                                            lm.getBestProvider(new Criteria(), true));
                                    if (currentLocation == null) {
                                        currentLocation = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                                    }
                                    if (currentLocation != null) {
                                        onLocationChanged(currentLocation);
                                    } else {
                                        AppLog.logWarn(TAG, "lastKnownLocation is null");
                                    }
                                } catch (IllegalArgumentException e) {
                                    AppLog.logErrorThrowable(TAG, "No location provider found", e);
                                } catch (SecurityException se) {
                                    AppLog.logErrorThrowable(TAG, "Security Exception in getting location", se);
                                }
                            }
                            break;
                        case "authorizePaymentResponse":
                        case "verifyBankAccountResponse": {
                            DSSigningApiAuthPaymentResponse response =
                                    parseJsonResponse(
                                            new Gson(), data, DSSigningApiAuthPaymentResponse.class);
                            // A reply that cannot be parsed becomes a failed response with
                            // errorCode "-1" and an empty error. The container therefore always
                            // receives a response object.
                            if(response == null) {
                                response = new DSSigningApiAuthPaymentResponse();
                                response.success = false;
                                response.errorCode = "-1";
                                response.error = "";
                            }
                            getInterface().paymentAuthPaymentResponseReceived(this, response);
                            break;
                        }
                        case "applyFormFieldsRequested":
                            getInterface().signingFoundFormFields(this);
                            break;
                        case "closeComments":
                            getInterface().closeFlexModeSignatureLayout();
                            break;
                        case "applyDigitalCertificateRequested": {
                            AppLog.logDebug(TAG, "Digital Signature called");
                            // Dismisses the loading dialog shown by applyDigitalSigning before the
                            // certificate data goes to the container.
                            hideLoading();
                            DSSigningApiDigitalSignatureData digitalSignatureData =
                                    parseJsonResponse(new Gson(), data, DSSigningApiDigitalSignatureData.class);
                            getInterface().signingDigitalSignature(this, digitalSignatureData);
                            break;
                        }
                        case "adoptSignatureRequested":
                            // The tab details are read from the page first. The container is
                            // checked again because the reply arrives later.
                            getCurrentSignatureTabDetails(signatureTabDetails -> {
                                if (getInterface() != null) {
                                    getInterface().signingAdoptSignatureOrInitials(this, signatureTabDetails);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
                // Returning here keeps recipient-only events from reaching the footer call below.
                return;
        }
        // full screen activities and attachment requests show the footer toolbar
        getInterface().toggleFooterToolbarVisibility(true);
    }

    private void shouldDisplayMelviRex(IMelviRex callback) {
        // Nothing happens unless signing is ready. The page count decides the answer through the
        // view model, and a negative answer also moves on to the next tool tip.
        if (isSigningReady()) {
            getPageCount(value -> {
                boolean displayMelviRex = mViewModel.isAutoTagEnabled(value);
                callback.shouldDisplayCallback(displayMelviRex);
                if (!displayMelviRex) {
                    checkForNextToolTip();
                }
            });
        }
    }

    @Override
    public void getPageCount(SigningValueCallback<Integer> pageCountCallback) {
        evaluateSigningApiMethod("getPageCount()", value -> {
            // A failed evaluation comes back as null or "null", which maps to 0 pages. Otherwise
            // the text is parsed, for example "12" gives 12.
            if (value != null && !value.equalsIgnoreCase("null")) {
                pageCountCallback.onReceiveValue(Integer.valueOf(value));
            } else {
                // webView on error returns value as Null, we are setting pageCount as 0.
                pageCountCallback.onReceiveValue(0);
            }
        });
    }

    @Override
    public void getUiVersion(SigningValueCallback<Integer> signingValueCallback) {
        evaluateSigningApiMethod("getUiVersion()",
                value -> {
                    // Quotes are stripped before parsing, so a reply of "15" in quotes gives 15.
                    // Text that does not parse gives 0.
                    try {
                        // value comes back wrapped in quotes, e.g. "15"
                        value = value.replace("\"", "");
                        signingValueCallback.onReceiveValue(Integer.valueOf(value));
                    } catch (NumberFormatException ex) {
                        signingValueCallback.onReceiveValue(0);
                    }
                });
    }

    private void displayMelviRex() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        String tag = MelviRexDialogFragment.getFragmentTag();
        // The dialog is added only when no fragment with its tag is present, so repeated first
        // events do not stack dialogs. commitAllowingStateLoss lets the add commit even after
        // state has been saved.
        Fragment fragment = childFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            MelviRexDialogFragment dialogFragment = MelviRexDialogFragment.newInstance(new SignerAction.SignAndReturn());
            getChildFragmentManager().beginTransaction()
                    .add(dialogFragment, tag)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void melviRexOptedIn() {
        // Opting in is tracked, marks auto tagging as used, and starts the tab request.
        mViewModel.trackSignatureTagged();
        mAddFieldsClicked = true;
        addFieldButtonClicked();
    }

    private void addFieldButtonClicked() {

        // The loading dialog stays until the request completes or fails. The tab list is fetched
        // on the io scheduler, and the results are handled on the main thread.
        mAutoTagLoadingDialog = new MelviRexLoadingDialog(getContext(), getString(R.string.auto_tagging_loading_text));
        mAutoTagLoadingDialog.show();
        createTabListCompletable(mEnvelopeId, mUser.getAccountID().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onComplete() {
                        // All fetched tabs are sent in one addTabs call. The banner is updated
                        // only when the page replies, which requires signing to be ready.
                        evaluateSigningApiMethod(String.format("addTabs(%s);", new Gson().toJson(mJavaScriptApiTabs)),
                                responseCodes -> {
                                    if (mAutoTagLoadingDialog != null) {
                                        mAutoTagLoadingDialog.cancel();
                                        mAutoTagLoadingDialog = null;
                                    }

                                    // The banner text depends on the count. For 3 tabs the plural
                                    // string is formatted with 3; for 0 the zero-fields text is
                                    // used and the action button is hidden.
                                    int tabCount = mJavaScriptApiTabs.size();
                                    String bannerString;
                                    if (tabCount == 0) {
                                        bannerString = getContext().getResources().getString(R.string.auto_tagging_zero_fields_added);
                                        mDSBannerView.setActionButtonVisibility(View.GONE);
                                    } else {
                                        bannerString = getContext().getResources().getQuantityString(R.plurals.auto_tagging_field_added, tabCount, tabCount);
                                    }
                                    mDSBannerView.setBannerType(bannerString, getString(R.string.ds_banner_action_success_text), DSBannerView.BannerType.SUCCESS, true);
                                    }
                                );
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure cancels the loading dialog and shows an error banner. Its action
                        // calls addFieldButtonClicked again through the listener set in
                        // onViewCreated.
                        AppLog.logError(TAG, "MelviRex error: " + e.getMessage());
                        if (mAutoTagLoadingDialog != null) {
                            mAutoTagLoadingDialog.cancel();
                            mAutoTagLoadingDialog = null;
                        }
                        mDSBannerView.setBannerType(
                                getString(R.string.ds_banner_error_text),
                                getString(R.string.ds_banner_action_error_text),
                                DSBannerView.BannerType.ERROR,
                                true);
                    }
                });
    }

    /**
     * Loads the auto tagging tabs for the envelope and stores them as Signing API tabs.
     */
    private Completable createTabListCompletable(String envelopeId, String userId) {
        // The load blocks on the io thread, and any exception reaches onError. mJavaScriptApiTabs
        // is replaced with a fresh list here, then read on the main thread in onComplete.
        return Completable.fromCallable(new Callable<List<Tab>>() {
            @Override
            public List<Tab> call() throws Exception {
                List<Tab> tabs = ForkliftResults.load(DataAccessFactory.getFactory().envelopeManager(false)
                        .getMelviRexTabs(userId, envelopeId)).get();
                mJavaScriptApiTabs = new ArrayList<>();
                for (Tab tab : tabs) {
                    mJavaScriptApiTabs.add(new JavaScriptApiTab(tab));
                }
                return tabs;
            }
        });
    }

    @Override
    public void melviRexOptedOut() {
        mViewModel.trackAutoTagApplied();
        checkForNextToolTip();
    }

    private void connectSigningEventInterface() {
        // Sets up JS API interface
        String script = String.format("window.%s != null", DS_SIGNING);
        // Init runs only when the page reports window.DSSigning as present, that is, when the
        // result is "true".
        evaluateJavascript(script, value -> {
            if (Boolean.parseBoolean(value)) {
                // The legacy palette is used when the embedded palette setting is off.
                boolean enableLegacyPalette =
                        !SharedPrefsFactory.generalSettingsStore(getContext()).getEnableEmbeddedPalette();

                // With the embedded palette on, this builds DSSigning.init({ sendMessage: ...,
                // suppress:{ advancedPaymentDialog: true, ..., mobileFreeformPalette: false } }).
                // sendMessage turns objects into JSON before calling
                // DSSigningApplication.receiveMessage, so handleMessage always receives text.
                String initScript =
                        String.format(
                                "%s.init({" +
                                        "    sendMessage: function(id, data) {" +
                                        "        var filteredData = data instanceof Object ? JSON.stringify(data) : data;" +
                                        "        %s.receiveMessage(id, filteredData);" +
                                        "    }," +
                                        "    suppress:{" +
                                        "        advancedPaymentDialog: %s," +
                                        "        applyDigitalCertificateDialog: %s," +
                                        "        comments: %s," +
                                        "        sessionAboutToEndDialog: %s," +
                                        "        signingErrorDialog: %s," +
                                        "        mobileOptimizedToggle: %s," +
                                        "        mobileFreeformPalette: %s" +
                                        "    }" +
                                        "});",
                                DS_SIGNING,
                                DS_SIGNING_EVENT_INTERFACE,
                                SUPPRESS_ADVANCED_PAYMENTS_DIALOG,
                                SUPPRESS_APPLY_DIGITAL_CERT_DIALOG,
                                SUPPRESS_COMMENTS,
                                SUPPRESS_SESSION_ENDING_DIALOG,
                                SUPPRESS_SIGNING_ERROR_DIALOG,
                                SUPPRESS_MOBILE_FRIENDLY_SWITCH,
                                enableLegacyPalette);
                // evaluateJavascript is called directly because mIsInteractible is still false
                // here. It only becomes true with the first message, which init makes possible.
                evaluateJavascript(initScript, null);
            }
        });
    }

    private void checkForNextToolTip() {
        // The host must be a SigningActivity; when the fragment is detached, nothing is shown.
        SigningActivity activity = (SigningActivity) getActivity();
        if (activity != null) activity.checkAndShowTip();
    }

    /**
     * Start signing the recipient
     */
    @Override
    public void startSigning(User user, String envelopeId, Recipient recipient) {
        // Defaults to a recipient that is not browser-signable, with no supplemental document and
        // the "starting signing" title.
        startSigning(user, envelopeId, recipient, false, false, R.string.SigningAPI_starting_signing);
    }

    @Override
    public void startSigning(User user, String envelopeId, Recipient recipient, boolean isInBrowserSignable,
                             boolean hasSupplementalDoc, int titleMessage){
        // we are not interactible before this method
        mIsInteractible = false;
        // The flags are reset before the argument checks, so even a call that returns early leaves
        // signing not ready.
        mCanFinish = false;
        mCanDecline =  false;

        mHasSupplementalDoc = hasSupplementalDoc;

        // Make sure async operation can be started
        if((user == null ) || (envelopeId == null)) {
            // Without a user or an envelope id nothing loads and no dialog is shown. onViewCreated
            // can reach this before the container has supplied an id.
            return;
        }
        // recreate the web view each time signing starts
        try {
            // A new WebView for each start drops the old page, its bridges and its state.
            recreateWebView();
        } catch(Exception e) {
            AppLog.logErrorThrowable(TAG,"cannot instantiate WebView", e);
            // The null tag gives a plain error dialog with no specific handling.
            showErrorDialog(null, "start Signing: cannot instantiate WebView "
                    + e.getMessage());
            return;
        }

        showLoading(getString(titleMessage));

        mUser = user;
        mEnvelopeId = envelopeId;
        mRecipient = recipient;
        // Set if viewer of document is also the sender.
        mIsViewerSender = (recipient == null);

        // Without the feature, envelopes that must be signed in the browser show a dialog first
        if (!DSApplication.getInstance().getDsFeature()
                .isEnabled(app.config.FeatureFlag.ENABLE_UNSUPPORTED_ENVELOPES_IN_WEBVIEW) && isInBrowserSignable) {
            // Browser-signable envelopes show a dialog first unless the feature is on. The
            // dialog's positive button then fetches the URL in browser mode.
            showSigningInBrowserDialog(
                    getString(R.string.Signing_activity_signing_browser_title),
                    getString(R.string.Signing_activity_signing_browser_warning));
        } else {
            getRecipientUrl(isInBrowserSignable);
        }
    }

    /**
     * Checks if signing criteria has been met so that it is appropriate for the recipient to
     * sign an envelope using the users app instead of showing a dialog asking the user to open
     * the recipient's email.
     * @param e envelope
     * @return false for Envelope status that does not qualify for signing
     */
    private boolean shouldShowStartSigning(Envelope e) {
        // SENT or DELIVERED envelopes are signable only when they fall in the
        // awaiting-my-signature or hosted signing search. The listed final statuses are not
        // signable, and any other status counts as signable. The answer only picks the loading
        // title.
        switch (e.getStatus()) {
            case SENT:
            case DELIVERED:
                // This is an envelope I can sign, it should be found
                // in the awaiting my signature search
                Folder.SearchType search = e.getFolderSearchType(DSApplication.getInstance().getCurrentUser());
                return search == Folder.SearchType.AWAITING_MY_SIGNATURE || search == Folder.SearchType.HOSTED_SIGNING;
            case COMPLETED:
            case VOIDED:
            case SIGNED:
            case DECLINED:
            case TRANSFERCOMPLETED:
            case AUTHFAILED:
                // these scenarios I cannot sign based on envelope status,
                // so false
                return false;
            default:
                return true;
        }
    }

    @Override
    public void startSigning(User user, Envelope envelope, Recipient recipient, boolean isInBrowserSignable,
                             boolean hasSupplementalDoc){
        // mEnvelope is stored before delegating, because the first page message and
        // getRecipientUrl read it.
        mEnvelope = envelope;
        startSigning(
                user,
                envelope.getID().toString(),
                recipient,
                isInBrowserSignable,
                hasSupplementalDoc,
                shouldShowStartSigning(envelope)
                        ? R.string.SigningAPI_starting_signing
                        : R.string.SigningAPI_viewing_document);

    }

    private void startSigning(String recipientUrl) {
        // Only the language is sent, apart from Traditional and Simplified Chinese. A locale of
        // "zh_TW_#Hant" sends "zh_TW", while "fr_FR" sends "fr".
        String language = Locale.getDefault().getLanguage();
        String fullLocale = Locale.getDefault().toString();
        if (fullLocale.equals("zh_TW_#Hant")) {
            language = "zh_TW";
        } else if (fullLocale.equals("zh_CN_#Hans")) {
            language = "zh_CN";
        }
        String signingUrl = String.format("%s&platform=android&version=%d&locale=%s",
                recipientUrl.replace("Member", "signing"), DS_SIGNING_API_VERSION, language);
        if (mWebView != null) {
            mWebView.loadUrl(signingUrl);
        }
        // With permission already granted, location updates start at once. Otherwise permission is
        // requested, and the answer arrives in locationAccessGranted.
        if (getActivity() instanceof BaseActivity
                && ((BaseActivity) getActivity()).isLocationPermissionAlreadyGranted()) {
            setupLocationListener();
        } else {
            requestLocationAccess(getActivity(), this);
        }
    }

    private void getRecipientUrl(boolean isInBrowserSignable) {
        // Starts the timer for fetching the recipient URL, which is closed when the loader
        // returns.
        mViewModel.setRecipientUrlStartMillis(System.currentTimeMillis());

        boolean shouldUseFeature =
                DSApplication.getInstance().
                        getDsFeature().
                        isEnabled(app.config.FeatureFlag.ENABLE_UNSUPPORTED_ENVELOPES_IN_WEBVIEW);
        boolean is21cfr = false;
        boolean isBlockedSBS=false;
        boolean IDV = false;
        if (mEnvelope != null) {
            is21cfr = mEnvelope.getIs21CFRPart11();
        }
        if (mRecipient != null) {
            if (mRecipient.isSBSSigner()) {
                isBlockedSBS = !mRecipient.isSupportedSBSSigner();
            }
            if (mRecipient.hasIdentityVerificationEnabled()) {
                IDV = true;
            }
        }

        // Here we identify which url the recipient is sent to for signing
        String urlToLoad =
                shouldUseFeature && !(is21cfr || isBlockedSBS || IDV) ?
                        Uri.parse(DS_SIGNING_URL).toString() :
                        isInBrowserSignable ?
                                "docusign://deeplink/browsersigning/doclist" :
                                Uri.parse(DS_SIGNING_URL).toString();

        // Restarting the loader with the same id replaces any request still running.
        getLoaderManager().restartLoader(
                LOADER_RECIPIENT_URL,
                null,
                new EnvelopeManager.GetRecipientURL(
                        mUser,
                        UUID.fromString(mEnvelopeId),
                        mRecipient,
                        urlToLoad) {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<URL>> loader, ChainResult<URL> result) {
                        // awaiting for another signing event.
                        mAwaitingFirstEvent = true;
                        mCurrentTabChangedFirstEvent = false;

                        try {
                            String recipientUrl = result.get().toString();
                            mViewModel.setRecipientUrlLoadedMillis(System.currentTimeMillis());
                            // In browser mode the URL goes to the container and nothing loads
                            // here. Otherwise the finish timer starts and the URL loads in the
                            // WebView.
                            if (isInBrowserSignable) {
                                DSSigningApiFragmentImpl.this.hideLoading();
                                DSSigningApiFragmentImpl.this.getInterface().transferSigningToBrowser(recipientUrl);
                            } else {
                                mViewModel.startFinishSigning();
                                DSSigningApiFragmentImpl.this.startSigning(recipientUrl);
                            }
                        } catch (ChainLoaderException e) {
                            if (DSSigningApiFragmentImpl.this.getInterface() != null) {
                                Recipient recipient = DSSigningApiFragmentImpl.this.mRecipient;
                                String errorMessage;
                                // Display special error message for when the recipient has failed entering
                                // the SMS recipient code
                                if (recipient != null && recipient.getSmsAuthStatus() != null &&
                                        recipient.getSmsAuthStatus().equals(
                                                Recipient.AccessCodeStatus.FAILED)) {
                                    errorMessage = DSSigningApiFragmentImpl.this.getString(
                                            R.string.SigningAPI_SMS_code_failed_message);
                                } else if (e instanceof RESTException && ((RESTException) e).getErrorCode()
                                        .equals(RESTException.ErrorCode.ACTIVATION_FAILED)) {
                                    errorMessage = DSSigningApiFragmentImpl.this.getString(
                                            R.string.SigningAPI_cannot_authenticate_email);
                                } else {
                                    errorMessage = DSSigningApiFragmentImpl.this.getString(
                                            R.string.Signing_activity_unable_to_sign_for_recipient);
                                }

                                DSSigningApiFragmentImpl.this.getInterface().signingFailed(DSSigningApiFragmentImpl.this,
                                        errorMessage);
                            }
                        } finally {
                            // Destroying the loader keeps its result from being delivered again
                            // and lets the next call start a fresh request.
                            DSSigningApiFragmentImpl.this.getLoaderManager().destroyLoader(LOADER_RECIPIENT_URL);
                        }
                    }
                });
    }

    @Override
    public void debugRunJsEvent(String debugEvent) {

        // Only while ready. The text is split on spaces into an id and data, for example
        // "zoomChanged 150" calls handleMessage("zoomChanged", "150"). It needs at least two
        // words, and data after a second space is dropped.
        if(isSigningReady()) {
            String[] params = debugEvent.split(" ");
            handleMessage(params[0], params[1]);
        }
    }

    @Override
    public void declineSigning(String message, boolean consentWithdrawn) {
        showLoading(getString(R.string.SigningAPI_declining_signing));
        // The reason and the consent flag go to the page as the request object serialised by Gson.
        DSSigningApiDeclineRequest declineRequest = new DSSigningApiDeclineRequest();
        declineRequest.reason = message;
        declineRequest.consentWithdrawn = consentWithdrawn;
        evaluateSigningApiMethod(String.format("decline(%s)", new Gson().toJson(declineRequest)), null);
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void genericConfirmationBackPressed(String tag) {
        // Back on the exception or browser dialog cancels signing, and the network error dialogs
        // behave as if their negative button was pressed. Other tags get the neutral handling of
        // the superclass.
        switch (tag) {
            case DISPLAY_DIALOG_SIGNING_EXCEPTION:
            case DIALOG_SIGNING_IN_BROWSER:
                getInterface().signingCanceled(this);
                break;
            case SIGNING_ERR_CONNECTION_RESET_EXCEPTION:
            case SIGNING_ERR_EMPTY_RESPONSE_EXCEPTION:
                genericConfirmationNegativeAction(tag);
                break;
            default:
                super.genericConfirmationNeutralAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationNegativeAction(String tag) {
        // Negative on a network error dialog clears WebView cookies before cancelling. On the
        // exception dialog it just cancels.
        switch (tag) {
            case DISPLAY_DIALOG_SIGNING_EXCEPTION:
                getInterface().signingCanceled(this);
                break;
            case SIGNING_ERR_CONNECTION_RESET_EXCEPTION:
            case SIGNING_ERR_EMPTY_RESPONSE_EXCEPTION:
                DSUtil.clearWebViewCookies();
                getInterface().signingCanceled(this);
                break;
            default:
                super.genericConfirmationNeutralAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationNeutralAction(String tag) {
        super.genericConfirmationNeutralAction(tag);
    }

    @Override
    public void genericConfirmationPositiveAction(String tag) {
        // Positive restarts signing for the exception and network error dialogs, the latter after
        // clearing cookies. It cancels for the failed identity check and reports the access code
        // failure for DIALOG_HANDLE_URL.
        switch (tag) {
            case DIALOG_ID_CHECK_FAILED:
                getInterface().signingCanceled(this);
                break;
            case DISPLAY_DIALOG_SIGNING_EXCEPTION:
                getInterface().restartSigning(this);
                break;
            case SIGNING_ERR_CONNECTION_RESET_EXCEPTION:
            case SIGNING_ERR_EMPTY_RESPONSE_EXCEPTION:
                DSUtil.clearWebViewCookies();
                getInterface().restartSigning(this);
                break;
            case DIALOG_HANDLE_URL:
                getInterface().signingFailedAccessCode(this);
                break;
            case DIALOG_SIGNING_IN_BROWSER:
                // Fetches the recipient URL in browser mode, so the loader hands it to
                // transferSigningToBrowser.
                getRecipientUrl(true);
                break;
            default:
                super.genericConfirmationNeutralAction(tag);
                break;
        }
    }

    @Override
    public  void keepSessionAlive() {
        // Tells the page to continue, typically after sessionAboutToEnd has warned the container.
        evaluateSigningApiMethod("continueSigning()", null);
    }

    // All the evaluateJavascript call backs and parsing are done below this line.
    // All parsing/serialization should occur here

    @Override
    public void getConsumerDisclosure(SigningValueCallback<DSSigningApiConsumerDisclosure> consentCallback) {
        // A reply that cannot be parsed gives the callback null.
        evaluateSigningApiMethod("getConsumerDisclosure()", value ->
                consentCallback.onReceiveValue(
                        parseJsonResponse(new Gson(), value, DSSigningApiConsumerDisclosure.class)));
    }

    /**
     * Passes the selected attachment source on to the container.
     * @param attachment the selected source
     */
    @Override
    public void sourceSelected(Intent attachment) {
        // The chosen source is passed on to the container. Its result comes back through
        // onActivityResult under request codes 26 or 28.
        getInterface().signingGetAttachmentFile(this, attachment);
    }

    @Override
    public void sourceDialogDismissed(SourceDialogFragment sourceDialog) {

    }

    /**
     * Clears the pending file callbacks when the source dialog is cancelled.
     * @param sourceDialog the cancelled dialog
     */
    @Override
    public void sourceDialogCancelled(SourceDialogFragment sourceDialog) {
        // Cancelling the source dialog answers the pending chooser with null.
        resetCallbacks();
    }

    @Override
    public void getDeclineOptions(SigningValueCallback<DSSigningApiDeclineOptions> declineOptionsCallback) {
        // The reply is ignored if the container left while the call was running.
        evaluateSigningApiMethod("getDeclineOptions()", value -> {
            if (getInterface() == null) {
                // exited before the javascript call returned.
                return;
            }
            // Any reply longer than two characters counts as having decline options. For example
            // "{}" gives false and a longer object gives true. mCanDecline and the container are
            // updated only when that value changes.
            boolean changed = value != null && value.length() > 2;
            if (mCanDecline != changed) {
                mCanDecline = changed;
                getInterface().signingCanDeclineChanged(DSSigningApiFragmentImpl.this, mCanDecline);
            }

            if (changed) {
                GsonBuilder builder = new GsonBuilder();

                // The options are parsed leniently; without them the callback receives null.
                DSSigningApiDeclineOptions declineOptions =
                        parseJsonResponse(
                                builder.setLenient().create(), value, DSSigningApiDeclineOptions.class);
                declineOptionsCallback.onReceiveValue(declineOptions);
            } else {
                declineOptionsCallback.onReceiveValue(null);
            }
        });
    }

    /**
     * Parses a JSON response, returning null if it cannot be parsed.
     */
    private <T> T parseJsonResponse(Gson parser, String s, Type type) {
        // JsonParseException, JsonSyntaxException included, is logged and gives null. A null input
        // also gives null. This overload takes a Type, so generic lists built with TypeToken can
        // be parsed.
        T obj = null;
        try {
            obj = parser.fromJson(s, type);
        } catch(JsonParseException e) {
            AppLog.logError(TAG, e.toString());
        }
        return obj;
    }

    /**
     * Same contract for a plain class: malformed JSON is logged and gives null.
     */
    private <T> T parseJsonResponse(Gson parser, String s, Class<T> type) {
        T obj = null;
        try {
            obj = parser.fromJson(s, type);
        } catch(JsonParseException e) {
            AppLog.logError(TAG, e.toString());
        }
        return obj;
    }

    /**
     * Shows a message when a tab could not be placed.
     * @param data JSON list of add tab errors
     */
    private void handleAddTabsError(String data) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<AddTabsError>>(){}.getType();

        // Only the first entry of the error list is checked. Any of the four placement codes shows
        // the same short toast, and other codes are ignored.
        List<AddTabsError> tab = parseJsonResponse(gson, data, listType);
        AddTabsError errorTab = tab.get(0);
        if (errorTab.error.equals(AddTabsError.TAB_OVERLAP) ||
                errorTab.error.equals(AddTabsError.TAB_NOT_ON_PAGE) ||
                errorTab.error.equals(AddTabsError.TAB_NOT_ON_SCREEN) ||
                errorTab.error.equals(AddTabsError.PAGE_ID_NOT_FOUND)) {
            Toast.makeText(DSApplication.getInstance(),
                    getString(R.string.NewSending_tags_placement), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the location service for determining the user's location.
     */
    private void setupLocationListener() {
        // Updates come from the best enabled provider, at least one minute and 50 metres apart,
        // and go to onLocationChanged.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            AppLog.logDebug(TAG, "Error accessing location manager, no location updates");
        } else {
            Criteria criteria = new Criteria();
            String provider = locationManager.getBestProvider(criteria, true);
            // No enabled provider makes the request throw IllegalArgumentException, and missing
            // permission throws SecurityException; both are logged.
            try {
                locationManager.requestLocationUpdates(provider, LOCATION_UPDATE_MIN_TIME, LOCATION_UPDATE_MIN_DISTANCE, this);
            } catch (IllegalArgumentException e) {
                AppLog.logWarn(TAG + ".location", "No location provider found");
            } catch (SecurityException e) {
                AppLog.logError(TAG, "SecurityException thrown: " + e.getMessage());
            }
        }
    }

    //region private logging methods

    /**
     * Log track mix- panel event for: SigningAPI inPersonSignerEmailRequested, attachmentRequested .
     * @param callbackEvent logs which callback event came from signingCore
     */
    private void trackMixpanelCallbackEvent(String callbackEvent) {
        // The callback event name is sent as the only property of a signing event.
        Map<AnalyticsProperty, String> options = new HashMap<>();
        options.put(AnalyticsProperty.Callback_Event, callbackEvent);
        DSAnalyticsUtil
                .getTrackerInstance(getActivity())
                .track(AnalyticsEvent.Signing_Events, FeatureArea.Signing, options);
    }

    private void fireResponsiveSigningMixpanelEvent(
            boolean isResponsiveSigningAvailable,
            boolean hasMultipleDocs) {
        // The envelope id is hashed, and an empty string is hashed when no id is set. The flags
        // are sent as "Yes" or "No".
        Map<AnalyticsProperty, String> options = new HashMap<>();
        options.put(
                AnalyticsProperty.Envelope_Id,
                DSAnalyticsUtil.getMixpanelHashedId(mEnvelopeId == null ? "" : mEnvelopeId));
        options.put(AnalyticsProperty.Responsive_Signing_Available,
                isResponsiveSigningAvailable ? "Yes" : "No");
        options.put(AnalyticsProperty.Multiple_Documents,
                hasMultipleDocs ? "Yes" : "No");
        DSAnalyticsUtil
                .getTrackerInstance(getContext())
                .track(AnalyticsEvent.Load_Signing, FeatureArea.Manage, options);
    }

    /**
     * Log tracking event for responsive signing switch used.
     * @param isSwitchedOn param was switch On or Off.
     */
    private void trackResponsiveSigningSwitch(boolean isSwitchedOn) {
        // Turning the switch on sends the mobile view event; turning it off sends the non-mobile
        // view event.
        final AnalyticsEvent event = isSwitchedOn ?
                AnalyticsEvent.Use_Mobile_View :
                AnalyticsEvent.Use_Non_Mobile_View;

        Map<AnalyticsProperty, String> props = new HashMap<>();
        props.put(
                AnalyticsProperty.Envelope_Id,
                DSAnalyticsUtil.getMixpanelHashedId(mEnvelopeId == null ? "" : mEnvelopeId));

        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                .track(event, FeatureArea.Signing, props);
    }

    // endregion

    // region private generic helper methods

    /**
     * Checks whether the mimetype of the resource sent from Signing Core is an image, and
     * if it is, returns true, which allows us to provide the user with the camera as an option
     * to provide such attachments.
     * @param acceptTypes mimetypes of files accepted for sign core
     * @return true if image is in the accepted types
     */
    private Boolean isImageAccepted(String[] acceptTypes) {
        // Null entries are skipped. For example ["application/pdf", null, "image/png"] gives TRUE.
        for(String mimeType : acceptTypes) {
            if (mimeType != null && mimeType.contains(FILE_CHOOSER_IMAGE)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }


    /**
     * This method helps with calls from native to JS where there is a simple feedback with a
     * true/false  response. The Signing API returns a string and we turn it into a boolean
     *
     * @param script the Signing API call
     * @param booleanCallback receives the result
     */
    private void evaluateBooleanSigningApiMethod(String script, final IBooleanCallback booleanCallback) {
        // "true", in any case, calls onTrue. Anything else, null included, calls onFalse. Neither
        // is called when signing is not ready.
        evaluateSigningApiMethod(script, value -> {
            if (Boolean.parseBoolean(value)) {
                booleanCallback.onTrue();
            } else {
                booleanCallback.onFalse();
            }
        });
    }

    /**
     * Not gated by readiness and only usable once recreateWebView has made mWebView. The callback
     * receives the JSON-encoded result on the UI thread.
     */
    private void evaluateJavascript(String script, ValueCallback<String> callback) {
        AppLog.logVerbose(TAG, "evaluateJS: " + script);
        mWebView.evaluateJavascript(script, callback);
    }

    /**
     * Switches the signing page between the responsive and the original view.
     * @param responsiveState true for the responsive view
     */
    private void setResponsiveSigning(boolean responsiveState) {
        String js = "setResponsive";
        // Sends setResponsive with the boolean as text, for example "setResponsive(true)".
        evaluateSigningApiMethod(String.format("%s(%s)", js, responsiveState), null);
    }

    /**
     * The gate for page API calls. For example "autoNavigate()" is sent as
     * "DSSigning.autoNavigate()". When signing is not ready the script is dropped, and the
     * callback never runs.
     */
    private void evaluateSigningApiMethod(String script, ValueCallback<String> callback) {
        if(isSigningReady()) {
            evaluateJavascript(String.format("%s.%s", DS_SIGNING, script), callback);
        }
    }

    // endregion

    private void showErrorDialog(String messageBody, String logMessage) {
        // The dialog is shown only while the fragment is attached and not being removed. The first
        // argument becomes the dialog tag, and the log message goes to the failure log.
        if (getActivity() != null && isAdded() && !isDetached() && !isRemoving()) {
            mViewModel.logScreenFailure(mEnvelopeId, mRecipient, "showErrorDialog", logMessage);
            showDialog(messageBody, getString(R.string.Signing_activity_signing_error),
                    getString(R.string.Signing_activity_unable_to_load_document),
                    getString(R.string.General_Finish),
                    null, null);
        } else {
            AppLog.logError(TAG, "error showing showErrorDialog, as fragment is de-attached");
        }
    }

    /**
     * Shows a non-cancelable progress dialog.
     *
     * @param text string text displayed on the spinner in the center of the screen
     */
    private void showLoading(String text) {
        // Each call builds a new dialog that back and outside touches cannot cancel. Only
        // hideLoading closes it.
        mProgress = ProgressDialog.show(getActivity(), null, text);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setCancelable(false);
        mProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ds_progress));
    }

    // finish loading animation progress bar
    @Override
    public void hideLoading() {
        // Does nothing when there is no dialog or it is already hidden.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    public boolean canDecline() {
        return mCanDecline;
    }

    @Override
    public boolean canFinish() {
        return mCanFinish;
    }

    @Override
    public void sendTspStatus(String transactionType) {
        // When offline, a toast is shown and nothing is sent. The transaction type is placed
        // inside single quotes in the script.
        if (DSApplication.getInstance().isConnected()) {
            showLoading(getString(R.string.SigningDigitalCertificate_finishing));
            evaluateSigningApiMethod("sendMessage('completeTspRequested', { transactionType : '" + transactionType + "' })", null);
        } else {
            Toast.makeText(DSApplication.getInstance(),
                    getString(R.string.dsapplication_cannot_connect), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whether a currentTabChanged event has been received since signing started.
     */
    @Override
    public boolean getCurrentTabChangedFirstEvent() {
        // Cleared when the recipient URL arrives and set by the first currentTabChanged of that
        // load.
        return mCurrentTabChangedFirstEvent;
    }

    @Override
    public boolean canPay() {
        return mCanPay;
    }

    @Override
    public void getCurrentSignatureTabDetails(SigningValueCallback<DSSigningApiAdoptSignatureTabDetails> signatureTabDetailsCallback) {

        // A reply that cannot be parsed gives the callback null.
        evaluateSigningApiMethod("getAdoptSignatureTabDetails()", value ->
                signatureTabDetailsCallback.onReceiveValue(
                        parseJsonResponse(new Gson(), value, DSSigningApiAdoptSignatureTabDetails.class)));
    }

    @Override
    public void navigateToTab(UUID tabId) {
        // Null ids are ignored; otherwise the id is sent as a quoted string.
        if (tabId != null) {
            evaluateSigningApiMethod(String.format("navigateToTab('%s')", tabId.toString()), null);
        }
    }

    @Override
    public void setTabDropEvent(DragEvent event){
        // The container must implement ITaggingPalette, because it is cast. The drop event is
        // passed on with false, false and null.
        if (getInterface() != null) {
            ((SendingTagPaletteFragment.ITaggingPalette) getInterface())
                    .setTabToDocument(event, false, false, null);
        }
    }

    @Override
    public void showSigningInBrowserDialog(String title, String message) {
        // The dialog shows first, then the reason is tracked. The reason is built from the
        // envelope and recipient, and is null when either is missing.
        showDialog(DIALOG_SIGNING_IN_BROWSER, title, message,
                getString(R.string.Signing_activity_open_in_browser), null, null);
        String reason;
        if (mEnvelope != null && mRecipient != null) {
            reason = EnvelopeUtils2.buildOfflineReasons(mEnvelope, mRecipient, mHasSupplementalDoc);
        } else {
            reason = null;
        }
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                .track(AnalyticsEvent.Browser_Signing_Dialog, FeatureArea.Signing,
                        AnalyticsProperty.Reason, reason);
    }


    private void _addTab(Tab tab) {
        // Converts a drop point in WebView pixels into fractions of the WebView size, centred by
        // the drag shadow size. At 100% zoom the scale is 0.65. A 130x65 shadow dropped at (500,
        // 400) in a 1000x800 view gives ((500 - 65) / 1000, (400 - 32.5) / 800) = (0.435,
        // 0.459375).
        float scaleFactor = (currentZoom / 100) * .65f;
        Context context = getContext();
        int shadowWidth = SendingDragShadowBuilder.getTabShadowWidth(context, scaleFactor, tab);
        int shadowHeight = SendingDragShadowBuilder.getTabShadowHeight(context, scaleFactor, tab);
        PointF location = new PointF(
                (tab.getLocation().x - shadowWidth / 2f) / mWebView.getWidth(),
                (tab.getLocation().y - shadowHeight / 2f) / mWebView.getHeight());
        tab.setLocation(location);
        List<JavascriptApiDropTab> tabL = new ArrayList<>();
        // The dropped tab is kept in mLatestDroppedTab and sent as a one-element addTabs list;
        // like any page call, it is sent only when signing is ready.
        mLatestDroppedTab = new JavascriptApiDropTab(tab, true, true, false, true);
        tabL.add(mLatestDroppedTab);
        String script = String.format("addTabs(%s);", new Gson().toJson(tabL));
        evaluateSigningApiMethod(script, null);
    }


    @Override
    public void addTab(Tab tab) {
        // Places a tab dropped through the drag listener and records the drag method.
        _addTab(tab);
        DSAnalyticsUtil
                .getTrackerInstance(getContext())
                .track(
                        AnalyticsEvent.Added_Tag_While_Signing,
                        FeatureArea.Signing,
                        AnalyticsProperty.Tag_Method,
                        "Manual_Drag");
    }

    @Override
    public void addTabAtCenter(Tab.Type type) {
        // A new TempTab of the given type is placed at the WebView's centre in pixels. _addTab
        // then offsets it by half the shadow size.
        Tab tab = new TempTab();
        tab.setType(type);
        PointF location = new PointF(mWebView.getWidth() / 2f, mWebView.getHeight() / 2f);
        tab.setLocation(location);
        _addTab(tab);
        DSAnalyticsUtil
                .getTrackerInstance(getContext())
                .track(
                        AnalyticsEvent.Added_Tag_While_Signing,
                        FeatureArea.Signing,
                        AnalyticsProperty.Tag_Method,
                        "Manual_Tap");
    }

    @Override
    public void skipPayment(String paymentTabId) {
        // The id is serialised as a JSON object, for example {"tabId":"t1"}. The page replies with
        // skipPaymentResponse.
        HashMap<String, String> paymentTabRequest = new HashMap<>();
        paymentTabRequest.put("tabId", paymentTabId);
        String script = String.format(Locale.US, "skipPayment(%s)", new Gson().toJson(paymentTabRequest));

        evaluateSigningApiMethod(script, null);
    }

    @Override
    public void authorizePayment(String paymentTabId, DSSigningApiPaymentAuthorization paymentAuth) {
        // The authorisation is serialised to JSON. The result arrives as authorizePaymentResponse.
        String script = String.format(Locale.US, "authorizePayment(%s)", new Gson().toJson(paymentAuth));
        evaluateSigningApiMethod(script, null);
    }

    @Override
    public void verifyBankAccount(DSSigningApiBankVerification bankVerification) {
        // The result arrives as verifyBankAccountResponse and is handled like an authorisation
        // response.
        String script = String.format(Locale.US, "verifyBankAccount(%s)", new Gson().toJson(bankVerification));
        evaluateSigningApiMethod(script, null);
    }

    @Override
    public void handleResultFromScanner(ActivityResult result) {
        try {
            // A scan with a PDF URI answers the pending chooser, with the upload callback checked
            // first and the path callback getting a one-element array. The page count and scan
            // mode are then tracked.
            GmsDocumentScanningResult documentResult
                    = GmsDocumentScanningResult.fromActivityResultIntent(result.getData());

            if (documentResult != null && documentResult.getPdf() != null
                    && documentResult.getPdf().getUri() != null) {

                Uri scanUri = documentResult.getPdf().getUri();

                try {
                    if (mFileUploadCallback != null) {
                        mFileUploadCallback.onReceiveValue(scanUri);
                        mFileUploadCallback = null;
                    } else if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(new Uri[]{scanUri});
                        mFilePathCallback = null;
                    }
                } catch (Exception ex) {
                    // An exception from a callback shows a toast here, and the success analytics
                    // below are still sent.
                    AppLog.logError(TAG, "error adding document");
                    Toast.makeText(
                            DSApplication.getInstance().getApplicationContext(),
                            getString(R.string.Signing_activity_attachment_error),
                            Toast.LENGTH_LONG).show();
                }
                Map<AnalyticsProperty, String> mixpanelParams = new HashMap<>();
                mixpanelParams.put(
                        AnalyticsProperty.Page_Count,
                        "" + documentResult.getPdf().getPageCount());
                mixpanelParams.put(
                        AnalyticsProperty.Scan_Mode,
                        ScanHelper.INSTANCE.getCurrentScanFlow().getRequestType());
                DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                        .track(
                                AnalyticsEvent.Scan_Success,
                                FeatureArea.Scan,
                                mixpanelParams);
            } else {
                // A result without a PDF shows a toast and answers the chooser with null.
                AppLog.logError(TAG, "error adding document");
                Toast.makeText(
                        DSApplication.getInstance().getApplicationContext(),
                        getString(R.string.Signing_activity_attachment_error),
                        Toast.LENGTH_LONG).show();
                resetCallbacks();
            }
        } catch (Exception ex) {
            // Any other failure, such as reading the result, is tracked with its message and scan
            // mode, and the chooser gets null.
            Map<AnalyticsProperty, String> mixpanelParams = new HashMap<>();
            mixpanelParams.put(AnalyticsProperty.Error, ex.getMessage());
            mixpanelParams.put(
                    AnalyticsProperty.Scan_Mode,
                    ScanHelper.INSTANCE.getCurrentScanFlow().getRequestType());
            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                    .track(
                            AnalyticsEvent.Scan_Doc_Gen_Error,
                            FeatureArea.Scan,
                            mixpanelParams);
            resetCallbacks();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 26: documents chosen from the attachment source
        if (requestCode == 26) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the first returned document is used. An empty or missing list answers the
                // chooser with null.
                ArrayList<Document> documents =
                        data.getParcelableArrayListExtra("com.dalvoza.ink.DSApplication.document");
                if (!ListUtils.isNullOrEmpty(documents)) {
                    Document document = documents.get(0);
                    if (mFileUploadCallback != null) {
                        mFileUploadCallback.onReceiveValue(document.getUri());
                        mFileUploadCallback = null;
                    } else if (mFilePathCallback != null) {

                        // For the path callback, the file is renamed in its own folder to the
                        // document's name and extension. It is then exposed through the file
                        // provider.
                        Uri[] attachmentFilePath = {document.getUri()};

                        try {
                            File file = new File(attachmentFilePath[0].getPath());

                            // remove previous cache attachment before storing the current one.
                            getInterface().clearCachedAttachment();

                            // getName drops any directory parts of the display name, for example
                            // "a/b/Report.docx" becomes "Report.docx".
                            String documentName = new File(document.getName()).getName();
                            String newPath = file.getParent() + "/" + documentName;

                            // remove the file extension if any while building new name
                            if (documentName.contains(".")) {
                                // Everything from the last dot is replaced by the document's
                                // extension. With name "Contract.final.docx" and extension "pdf",
                                // the folder path ".../Contract.final.docx" becomes
                                // ".../Contract.final.pdf".
                                newPath = newPath.substring(0, newPath.lastIndexOf('.'));
                            }

                            newPath += "." + document.getFileExtension();

                            File newFile = new File(newPath);
                            File parentDir = file.getAbsoluteFile().getParentFile();
                            File newParentDir = newFile.getCanonicalFile().getParentFile();
                            // Canonical paths resolve ".." and links. A name that would land
                            // outside the file's own folder is rejected before anything is cached
                            // or renamed.
                            if (parentDir == null || newParentDir == null
                                    || !parentDir.getCanonicalFile().equals(newParentDir)) {
                                throw new IllegalArgumentException(
                                        "attachment name resolves outside the attachment folder");
                            }

                            // caching filePath before renaming the file
                            getInterface().setCachedAttachmentPath(newPath);

                            // rename the file to the document name and extension
                            if (!file.renameTo(newFile)) {
                                // A failed rename goes to the catch below, which logs it and shows
                                // the attachment error toast.
                                throw new IllegalStateException("could not rename the attachment");
                            }
                            // expose the renamed file to the web view through the file provider
                            attachmentFilePath[0] =
                                    FileProvider.getUriForFile(getActivity(),
                                            "com.dalvoza.ink.fileprovider", newFile);
                            // The chooser receives the file provider URI of the renamed file.
                            mFilePathCallback.onReceiveValue(attachmentFilePath);
                            mFilePathCallback = null;
                        } catch (Exception ex) {
                            AppLog.logErrorThrowable(TAG, "error adding document", ex);
                            Toast.makeText(DSApplication.getInstance().getApplicationContext(),
                                    getString(R.string.Signing_activity_attachment_error),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // A cancelled pick or an empty result answers the pending chooser with null.
                    resetCallbacks();
                }
            } else {
                resetCallbacks();
            }
        } else if (requestCode == 28) {
                // 28: file picked from the template source
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        try {
                            if (mFileUploadCallback != null) {
                                mFileUploadCallback.onReceiveValue(data.getData());
                                mFileUploadCallback = null;
                            } else if (mFilePathCallback != null) {
                                mFilePathCallback.onReceiveValue(new Uri[]{data.getData()});
                                mFilePathCallback = null;
                            }
                        } catch (Exception ex) {
                            AppLog.logError(TAG, "error adding document");
                            Toast.makeText(
                                    DSApplication.getInstance().getApplicationContext(),
                                    getString(R.string.Signing_activity_attachment_error),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A successful result without a URI shows a toast and answers the chooser
                        // with null.
                        AppLog.logError(TAG, "error adding document");
                        Toast.makeText(
                                DSApplication.getInstance().getApplicationContext(),
                                getString(R.string.Signing_activity_attachment_error),
                                Toast.LENGTH_LONG).show();
                        resetCallbacks();
                    }
                } else {
                    resetCallbacks();
                }
        } else {
            // Other request codes go to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only one callback is answered, with the upload callback checked first. Null tells the
     * WebView that the choice was cancelled.
     */
    private void resetCallbacks() {
        // Hand an empty result to whichever callback is pending.
        if (mFileUploadCallback != null) {
            mFileUploadCallback.onReceiveValue(null);
            mFileUploadCallback = null;
        } else if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    @Override
    public void onMelviRexAddFieldsButtonClick() {
        // The dialog's add-fields button behaves like opting in.
        melviRexOptedIn();
    }

    @Override
    public void onMelviRexDeclined() {
        // Declining in the dialog behaves like opting out.
        melviRexOptedOut();
    }

    @Override
    public boolean isMelviRexUsed() {
        // True only after opting in, and false again once the success banner's undo action is
        // used.
        return mAddFieldsClicked && !mUndoBannerActionClicked;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view model is scoped to this fragment. The current user is a default until
        // startSigning supplies one.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mUser = DSApplication.getInstance().getCurrentUser();
        mViewModel = new ViewModelProvider(this).get(SigningAnalyticsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout must contain signing_webView_parent, which onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_signing_api, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The WebView container must be found before startSigning, because recreateWebView
        // attaches the new WebView to it.
        super.onViewCreated(view, savedInstanceState);

        // set up the webview container
        mWebViewParent =  view.findViewById(R.id.signing_webView_parent);

        // start loading the web view
        startSigning(mUser, mEnvelopeId, mRecipient);

        // The banner is in the activity's layout, so it is looked up from the root view.
        mDSBannerView = view.getRootView().findViewById(R.id.signing_banner);
        mDSBannerView.setActionCallBackListener(new DSBannerView.BannerListener() {
            @Override
            public void clickListener(DSBannerView.BannerType bannerType) {
                // Any banner action resets the activity's banner state to 0.
                SigningActivity signingActivity = (SigningActivity) getActivity();
                if (signingActivity != null) signingActivity.setBannerState(0);
                // The success banner's action undoes auto tagging: it records the undo, reloads
                // the page and drops the fetched tabs. The error banner's action retries the
                // request.
                if (bannerType == DSBannerView.BannerType.SUCCESS) {
                    mViewModel.trackRecipientTagged();
                    mUndoBannerActionClicked = true;
                    reload();
                    mJavaScriptApiTabs = null;
                } else if (bannerType == DSBannerView.BannerType.ERROR) {
                    addFieldButtonClicked();
                }
            }

            @Override
            public void onDismiss() {
                // Dismissing the banner moves on to the next tool tip.
                checkForNextToolTip();
            }
        });
    }

    @Override
    public void onDestroyView() {

        // Clear cached attachment if any before destroying the fragment
        getInterface().clearCachedAttachment();
        // dispose progress dialog
        hideLoading();

        // Remove reference of dialog from the memory.
        mProgress = null;
        mAutoTagLoadingDialog = null;
        if (mWebView != null) {
            if (mWebViewParent != null) {
                mWebViewParent.removeAllViews();
            }
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    private void checkForResponsiveSigningDefaultViewToolTip() {
        if (DSApplication.getInstance().getDsFeature().isEnabled(app.config.FeatureFlag.RESPONSIVE_SIGNING_DEFAULT_VIEW)) {
            if (mIsDefaultSigningResponsiveView != null) {
                setResponsiveSigning(mIsDefaultSigningResponsiveView);
            }
        }
    }

    /**
     * A refusal is only logged. A grant starts location updates.
     */
    @Override
    public void locationAccessGranted(boolean isPermissionRequestAccepted) {
        //  if the permission has been granted, start up the location service
        if (!isPermissionRequestAccepted) {
            AppLog.logDebug(TAG, "Location permission not granted");
        } else {
            AppLog.logDebug(TAG, "Location permission granted");
            setupLocationListener();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Locations are sent to the page only while signing is interactive, serialised through
        // DSSigningApiGeoLocation.
        if(mIsInteractible) {
            evaluateSigningApiMethod(
                    String.format("setGeoLocation(%s)", new Gson().toJson(new DSSigningApiGeoLocation(location))), null);
        }
    }
    /**
     * NO-OP for now
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * NO-OP for now
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * NO-OP for now
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Stops location updates and unregisters the connectivity receiver.
     */
    @Override
    public void onPause() {
        // Location updates stop. The connectivity receiver registered in onResume is unregistered
        // when a location manager is available.
        super.onPause();
        try{
            LocationManager lm = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
            if ( lm == null ){
                AppLog.logDebug(TAG, "Error accessing location manager.");
            } else {
                lm.removeUpdates(this);

                final Context ctx = getActivity();
                if (ctx != null) {
                    ctx.unregisterReceiver(mConnectivityReceiver);
                }
            }
        } catch (SecurityException e){
            AppLog.logError(TAG, "SecurityException thrown: " + e.getMessage());
        }
    }

    /**
     * Registers for connectivity changes.
     */
    @Override
    public void onResume() {
        // A fresh receiver is registered on each resume. When a connectivity change leaves no
        // connected network, the container is told that signing failed for lack of network.
        super.onResume();

        // Register broadcast receiver for connectivity changes
        final Context ctx = getActivity();
        if(ctx != null) {
            // Broadcast for network state changes
            mConnectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager connectivityManager =
                            (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // A missing network, or one that is unavailable or not connected, counts as
                    // offline.
                    if (networkInfo == null || !networkInfo.isAvailable()
                            || !networkInfo.isConnected()) {
                        // Network not available show error
                        DSSigningApiFragment.DSSigningApiFragmentDelegate interfaceDelegate = getInterface();
                        if(interfaceDelegate != null) {
                            interfaceDelegate.signingFailed(DSSigningApiFragmentImpl.this,
                            getString(R.string.Signing_RequiresNetworkConnection));
                        }
                    }
                }
            };
            ctx.registerReceiver(mConnectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void reload() {
        // Reloads the current page; onPageFinished then calls init on the new page again.
        mWebView.reload();
    }

    @Override
    public void menuItemClicked(String action) {
        // Applies the chosen clipboard action to the text captured at the last right click.
        DSUtil.processMenuOptions(mContextText, getContext(), action, mWebView);
    }

}
