/*
 * Turns a document handed to the app into loaded Document objects, then either returns them to an
 * in-app caller or offers share-in choices. handleIntent picks the source from the launching
 * intent's action: a nested chooser, camera or other app started for request 18, the ML Kit
 * scanner, the photo picker, or a dropped file. Each resulting intent goes through
 * storeAndLoadIntent and processIntent into the view model's pendingIntents queue, which
 * DocumentLoader drains one intent at a time on loader id 0. onLoadFinished and onScanSuccess hand
 * each result to sendLoadedData, which collects documents, shows error dialogs and builds
 * resultIntent. onCreate must resolve the signed-in user before any intent is handled.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.DocumentFactory;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSLoaderManager;
import com.dalvoza.common.DSTelemetryLogger;
import com.dalvoza.common.DSUtil;
import com.dalvoza.common.DSPasswordProtectedPDFException;
import com.dalvoza.common.exceptions.DropboxLinkException;
import com.dalvoza.common.exceptions.FileSizeException;
import com.dalvoza.common.UnsupportedFileExtensionException;
import com.dalvoza.common.exceptions.UnsupportedMIMETypeException;
import com.dalvoza.core.data.scan.ScanHelper;
import com.dalvoza.core.data.scan.ScanMode;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.ink.scan.ScanViewerActivity;
import com.dalvoza.ink.utils.PDFHelper;
import com.dalvoza.onboarding.OnboardingActivation;
import com.dalvoza.onboarding.OnboardingWelcome;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanner;
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult;

import javax.inject.Inject;

import app.analytics.AnalyticsEvent;
import app.util.logging.DsLogger;
import app.analytics.AnalyticsProperty;
import app.analytics.EventType;
import app.analytics.FeatureArea;
import app.chooser.ChooserImage;
import app.chooser.PhotoChooserDelegate;
import app.config.FeatureFlag;
import app.prefs2.SharedPrefsFactory;
import analytics.events.AnalyticsData;
import app.ui5.DebouncedClickListener;
import app.envelope.AppLog;
import app.envelope.CropHelper;
import app.envelope.EnvelopeUtils2;
import app.envelope.ViewUtils;
import signing.IntentDocumentViewModel;

import kotlin.Unit;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

import kotlin.jvm.functions.Function3;

/**
 * A dialog-styled screen that is also the loader callback for DocumentLoader, the listener for
 * generic confirmation dialogs keyed by a dialog type string, the receiver of storage-access
 * answers and the failure listener of the scanner's start task. Results from other screens return
 * through request codes 18 (document sources), 19 (onboarding) and 20 (upload).
 */
public class LoadDocActivity extends Hilt_LoadDocActivity implements
        androidx.loader.app.LoaderManager.LoaderCallbacks<Object>, GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface,
        BaseActivity.IStorageAccess,
        OnFailureListener {

    /**
     * getSimpleName gives "LoadDocActivity", and every action, extra and key below is built from
     * it, so ACTION_ADD_DOCUMENT is "LoadDocActivity.AddDocument". The class literal keeps this
     * value when a subclass such as LoadExternalDocActivity runs.
     */
    private static final String TAG = LoadDocActivity.class.getSimpleName();

    /**
     * Injected field; it is first read after super.onCreate, where it is handed to the
     * PhotoChooserDelegate.
     */
    @Inject
    DsLogger dsLogger;

    /**
     * The intent nested under Intent.EXTRA_INTENT of the launching intent. handleIntent starts it
     * or reads its output URI, setIntentData stores the chosen URI in it, sendLoadedData clears
     * that data before returning it inside resultIntent, and storageAccessGranted loads it again
     * once permission is granted.
     */
    private Intent originalIntent;

    /**
     * True only when the screen was started with ACTION_DROP_DOC_FROM_INTENT; sendLoadedData then
     * reports drag-and-drop success or failure to analytics.
     */
    private boolean isDropDocFlow;

    /** An error dialog is showing; saved under KEY_ERROR_DIALOG so a recreated screen shows it again. */
    private boolean mIsErrorDialogShown;

    /**
     * Keeps track of the currently loading intent.
     */
    private Intent currentIntent;

    /**
     * Built by sendLoadedData once the last queued document has loaded; it carries the document
     * list that the library and get-a-signature buttons forward, and is returned through setResult
     * when EXTRA_FROM_INK is set. It is saved across recreation, and a non-null restored value
     * makes onCreate show the share view at once.
     */
    private Intent resultIntent;

    /**
     * Holds currentIntent in the saved state only while loader 0 is running, so a recreated screen
     * restarts loading that intent instead of handling the launching intent again.
     */
    private static final String KEY_LOADER = TAG+".loader";

    /**
     * Marks an intent as ready to load; processIntent ignores intents with no action and clears
     * the action when done, so an intent object is loaded once.
     */
    public static final String ACTION_ADD_DOCUMENT = TAG+".AddDocument";

    /**
     * Tells handleIntent to launch the nested intent, or the scanner or photo picker in its place,
     * and to load whatever comes back.
     */
    public static final String ACTION_GRAB_DOC_FROM_INTENT = TAG+".GrabDocFromIntent";

    /**
     * Set on intents to the home and sending screens that carry the loaded document list.
     */
    public static final String ACTION_SHARE_IN = TAG+".shareIn";

    /**
     * When true, sendLoadedData returns the documents to the caller with setResult and finishes
     * instead of showing the share view. It is read from getIntent(), so each path that replaces
     * the activity's intent copies the flag first.
     */
    public static final String EXTRA_FROM_INK = TAG+".fromInk";

    /**
     * Put on the UploadActivity intent started for signing.
     */
    public static final String EXTRA_SKIP_LOAD = TAG+".skipLoad";

    /**
     * A signer's attachment: EXTRA_INTENT holds the file chooser that the signing page asked for,
     * and the chosen document goes straight back to the signing screen.
     */
    public static final String ACTION_GET_ATTACHMENT = TAG+".GetAttachment";

    /**
     * In the attachment flow its value is copied into EXTRA_FROM_INK, which decides whether the
     * result goes back to the caller.
     */
    public static final String EXTRA_SIGNING_ATTACHMENT = TAG+".signingAttachment";

    /**
     * Saved-state key for resultIntent.
     */
    private static final String KEY_INTENT = TAG+".intent";

    /**
     * Saved-state key for mIsErrorDialogShown.
     */
    private static final String KEY_ERROR_DIALOG = TAG+".errorDialog";

    /**
     * Saved-state key for lastException; onCreate replays the saved error through sendLoadedData
     * so the same dialog is rebuilt.
     */
    private static final String KEY_EXCEPTION_DATA = TAG+".exceptionData";

    /**
     * The nested intent's data is repackaged as an ACTION_ADD_DOCUMENT intent and loaded like any
     * other file.
     */
    public static final String ACTION_DROP_DOC_FROM_INTENT = TAG+".DropDocFromIntent";

    /**
     * Interval handed to DebouncedClickListener for the three share-in buttons; the cancel button
     * is bound without it.
     */
    private static final Long CLICK_DEBOUNCE_MS = 1000L;

    /**
     * Created by showLoading in onCreate and not cancelable; hideLoading dismisses it when a
     * document or an error arrives, and again in onDestroy.
     */
    private ProgressDialog loadingDialog;

    /**
     * Holds the share-in choices; shown once documents are loaded for a caller without
     * EXTRA_FROM_INK and hidden when loading fails.
     */
    private View loadShareView;

    /**
     * Obtained from ViewModelProvider, so its pendingIntents queue and documents list outlive a
     * configuration change while the activity's own fields do not.
     */
    private IntentDocumentViewModel viewModel;
    /**
     * Output location read from the nested intent's MediaStore.EXTRA_OUTPUT. It is loaded when a
     * result comes back without data, has its orientation corrected before loading, and is carried
     * across configuration changes through onRetainDSNonConfigurationInstance.
     */
    private Uri documentUri;

    /**
     * Set when launching the nested intent failed with a Permission Denial message. While it is
     * true, a cancelled or empty result does not finish the screen, so the explanatory dialog
     * stays up; that dialog's buttons reset it.
     */
    private boolean permissionDenied;
    /**
     * Last error delivered by the loader; saved and replayed in onCreate.
     */
    private Exception lastException;
    /**
     * Created in onCreate and launched only for nested intents from media, photo or gallery
     * packages.
     */
    private PhotoChooserDelegate sourcePicker;
    /**
     * The picker callback is kept in one field so the same function object is passed on each
     * launch; it forwards to onSourceResult.
     */
    private final Function3<ChooserImage, ? super List<? extends Uri>, Uri,
            Unit> onSourceChosen = this::onSourceResult;

    /**
     * Handles the photo picker's answer; sources other than GalleryImage are ignored. A null or
     * empty list means nothing was picked and finishes the screen unless a permission dialog is
     * showing. Otherwise only the first URI is loaded: it is stored in the nested intent, wrapped
     * in a new add-document intent that becomes the activity's intent, and passed to
     * storeAndLoadIntent. Returns null as its Unit result.
     */
    private Unit onSourceResult(ChooserImage source, List<? extends Uri> list, Uri uri) {
        if (source instanceof ChooserImage.GalleryImage) {
            if (list == null || list.isEmpty()) {
                if (!permissionDenied) {
                    finish();
                }
            } else {
                Intent loadImageIntent = new Intent();
                if (documentUri != null) {
                    // CropHelper.fixOrientation reports whether it rewrote the camera image;
                    // grants on documentUri are revoked only in that case.
                    boolean imageRotated = CropHelper.fixOrientation(documentUri, this);
                    if (imageRotated) {
                        // clear photo's uri permission to write
                        revokeUriPermission(documentUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                loadImageIntent.setData(list.get(0));
                setIntentData(list.get(0));
                // The intent was just created, so its action is always null here and becomes
                // ACTION_ADD_DOCUMENT.
                if (loadImageIntent.getAction() == null) {
                    loadImageIntent.setAction(ACTION_ADD_DOCUMENT);
                }
                Intent ownIntent = getIntent();
                // The flag is copied from the current intent before setIntent replaces it, since
                // sendLoadedData reads EXTRA_FROM_INK from getIntent().
                loadImageIntent.putExtra(EXTRA_FROM_INK, Boolean.valueOf(ownIntent.getBooleanExtra(EXTRA_FROM_INK, false)));
                setIntent(loadImageIntent);
                storeAndLoadIntent(loadImageIntent);
            }
        }
        return null;
    }

    /**
     * currentIntent is what onSaveInstanceState stores under KEY_LOADER if the loader is still
     * running when state is saved.
     */
    private void storeAndLoadIntent(Intent intent) {
        // Keep track of the current vs new intents.
        currentIntent = intent;
        processIntent(intent);
    }

    /**
     * Dispatches on the launching intent once a user is known. A source blocked by settings only
     * gets a dialog. Otherwise the action chooses a path; after it, a saved KEY_LOADER intent
     * restarts loading, else a non-empty pendingIntents queue resumes at its head, and only when
     * both are absent is the intent itself passed to storeAndLoadIntent.
     */
    private void handleIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if ( intent != null)  {
            if (isInaccessibleIntent(intent)) {
                  // Both the positive button and back press on this dialog finish the screen.
                  showDialog("DocumentCannotBeAccessed", getString(R.string.LoadDoc_document_cannot_accessed),
                            getString(R.string.LoadDoc_document_no_permission_to_document_repository),
                            getString(R.string.details_ok),
                            null, null, false);
            } else {
            originalIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);

            if (originalIntent != null) {

                // Only logs which component would handle the nested intent.
                ComponentName componentName = originalIntent.resolveActivity(getPackageManager());
                if (componentName != null) {
                    AppLog.logDebug(TAG, "Previous intent's package name is " + componentName.getPackageName()
                                 + " class name is " + componentName.getClassName());
                }
            }

            String action = intent.getAction();
            // launched internally, result from scan, or existing pdf doc
            if (intent.getParcelableExtra("com.dalvoza.ink.DSApplication.document") != null) {
                // An intent that already carries a document goes through the request-18 result
                // path as if a source app had returned it, so it gets the same action,
                // EXTRA_FROM_INK handling and loading.
                onActivityResult(18, Activity.RESULT_OK, intent);
                // check if it is called from an external source
            } else if (action != null &&
                    ACTION_GRAB_DOC_FROM_INTENT.contentEquals(action)) {
                // The camera output URI must be known before the camera returns, because a result
                // without data makes onActivityResult load documentUri instead.
                if (originalIntent != null) {
                    documentUri = originalIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                }

                // Clearing the action makes the later storeAndLoadIntent call do nothing for this
                // launching intent, since processIntent skips intents without an action; the
                // document arrives through the launched app's result instead.
                intent.setAction(null);

                try {
                    String packageName;
                    // A nested intent aimed at ScanViewerActivity is replaced by the ML Kit
                    // scanner, whose result returns through scanLauncher rather than request 18.
                    if (originalIntent != null && getBaseContext() != null
                            && originalIntent.getComponent() != null
                            && originalIntent.getComponent().equals(
                            new ComponentName(getBaseContext(), ScanViewerActivity.class))) {
                        ScanHelper.INSTANCE.setCurrentScanFlow(ScanMode.LOAD_DOC_ACTIVITY);
                        launchScan();
                    } else {
                        if(originalIntent != null) {
                                // getCallingActivity is non-null only when this screen was started
                                // for a result; the nested intent is launched only if that caller
                                // is this app's own package, otherwise the attempt is tracked and
                                // the screen closes.
                                ComponentName componentName = getCallingActivity();
                                if (componentName != null && componentName.getPackageName() != null &&
                                        componentName.getPackageName().equals(getPackageName())) {
                                    ComponentName callingComponent = originalIntent.getComponent();
                                    // requireNonNull throws into the catch below when the nested
                                    // intent names no component.
                                    Objects.requireNonNull(callingComponent);
                                    // Package names are lowercased and matched by substring, so a
                                    // component in a package such as com.example.photos contains
                                    // "photo" and goes to the photo picker.
                                    packageName = callingComponent.getPackageName().toLowerCase();
                                    if (packageName.contains("media") ||
                                            packageName.toLowerCase().toLowerCase().contains("photo") ||
                                            packageName.toLowerCase().toLowerCase().contains("gallery")) {
                                        // gallery apps are handled by the photo picker
                                        if (!sourcePicker.launch(onSourceChosen, ChooserImage.GalleryImage.INSTANCE)) {
                                            // If the picker cannot be launched only a toast is
                                            // shown; the screen stays open.
                                            Toast.makeText(this, R.string.Error_UnableToPickPhoto,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        // result should come back to us
                                        startActivityForResult(originalIntent, 18);
                                    }
                                } else {
                                    trackLoadDocIntentError(componentName);
                                    Toast.makeText(getApplicationContext(), R.string.BuildEnvelope_error_coming_from_login,
                                            Toast.LENGTH_LONG).show();
                                    finish();
                                }
                        } else {
                            String error;
                            if (originalIntent == null) {
                                error = "Intent is null";
                            } else if (originalIntent.getPackage() != null) {
                                error = "Intent package is null";
                            } else {
                                error = originalIntent.getPackage();
                            }
                            // Reached when there is no nested intent; the error is logged and a
                            // toast shown, but the screen is not finished.
                            AppLog.logErrorAtThrowable(101, TAG,
                                    "No apps can perform this action", new Exception(error));
                            Toast.makeText(DSApplication.getInstance().getApplicationContext(),
                                    getString(R.string.Sharing_no_Sharing_apps), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    // Any failure to start the nested intent lands here. Only a message containing
                    // "Permission Denial" shows a dialog and sets permissionDenied; telemetry with
                    // the message is sent for every failure.
                    if (ex.getMessage() != null && ex.getMessage().contains("Permission Denial")) {
                        permissionDenied = true;
                        showDialog("Permission Denial", null,
                                getString(R.string.BuildEnvelope_activity_the_application_you_chose_did_not_grant_ds_permission),
                                getString(R.string.auto_tagging_got_it), null, null, true);
                    }
                    HashMap<String, String> userMap =
                            new HashMap<>();
                    userMap.put("Feature", "sending");
                    userMap.put("Reason", ex.getMessage());
                    DSTelemetryLogger dsTelemetryLogger = DSApplication.getInstance().getDSTelemetryLogger();
                    EventType eventType = EventType.SCREEN;
                    dsTelemetryLogger.sendSingleTelemetryEvent(eventType.getCategory(), eventType.getEventName(),
                            userMap, new HashMap<>());
                }
            } else if (action != null &&
                    ACTION_GET_ATTACHMENT.contentEquals(action)) {
                // The chooser's result (request code 18) loads like any added document; as an
                // in-app caller the signing screen gets it back at once.
                intent.setAction(null);
                // The flag goes on the activity's own intent, which onActivityResult copies onto
                // the returned data before loading, so sendLoadedData sees it.
                intent.putExtra(EXTRA_FROM_INK, intent.getBooleanExtra(EXTRA_SIGNING_ATTACHMENT, false));
                try {
                    // A launch failure is logged and closes the screen, unlike the grab path.
                    startActivityForResult(originalIntent, 18);
                } catch (Exception ex) {
                    AppLog.logErrorAtThrowable(101, TAG, "No apps can perform this action", ex);
                    Toast.makeText(DSApplication.getInstance().getApplicationContext(),
                            getString(R.string.Sharing_no_Sharing_apps), Toast.LENGTH_SHORT).show();
                    finish();
                }
                // drag and drop docs to application
            } else if (action != null &&
                    ACTION_DROP_DOC_FROM_INTENT.contentEquals(action)) {
                // The launching intent is swapped for a fresh add-document intent holding the
                // dropped file's URI. It has no EXTRA_FROM_INK, so the share view is shown after
                // loading, and because it keeps its action the final storeAndLoadIntent call loads
                // it.
                isDropDocFlow = true;
                intent = new Intent();
                intent.setAction(ACTION_ADD_DOCUMENT);
                intent.setData(originalIntent.getData());
                setIntent(intent);

            }

            // On recreation with a saved KEY_LOADER intent, loader 0 restarts on that intent and
            // the method returns, skipping the queue and the launching intent.
            if (savedInstanceState != null) {
                String key = KEY_LOADER;
                if (savedInstanceState.getParcelable(key) != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(Intent.EXTRA_INTENT, savedInstanceState.getParcelable(key));
                    getSupportLoaderManager().restartLoader(0, bundle, this);
                    return;
                }

            }

            // A surviving queue means loading was cut off; loading resumes at its head, which
            // onLoadFinished removes when done.
            if (!viewModel.pendingIntents.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(Intent.EXTRA_INTENT, viewModel.pendingIntents.peek());
                getSupportLoaderManager().restartLoader(0, bundle, this);
            } else {
                storeAndLoadIntent(intent);
            }
            }
        }
    }

    /**
     * Remove progress bar indicating loading in progress.
     */
    private void hideLoading() {
        // Dismisses only a showing dialog, so the calls from success, error and onDestroy can
        // overlap without effect.
        crashlytics.log("hideLoading");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Decides whether a source app is blocked. A package name is checked with
     * DSUtil.isPackageDisabled; with no package, the authority is checked with
     * DSUtil.isImportAppDisabled and then used as the name. If not yet blocked and the
     * restrictions store has a non-empty allowed list, DSUtil.isPackageRestrictedByAFW decides.
     * With both arguments null the result is false, since the allowed-list check needs a name.
     */
    private boolean isRestrictedSource(String packageName, String authority) {
        boolean isRestrictedApp;
        if (packageName != null) {
            isRestrictedApp = DSUtil.isPackageDisabled(SharedPrefsFactory.generalSettingsStore(this),
                    packageName);
        } else if (authority != null) {
            isRestrictedApp = DSUtil.isImportAppDisabled(SharedPrefsFactory.generalSettingsStore(this),
                    authority);
            packageName = authority;
        }else {
            isRestrictedApp = false;
        }
        String[] appNameRestrictionArray = SharedPrefsFactory.restrictionsStore(this).getAllowedUrls();

        if (!isRestrictedApp &&
                appNameRestrictionArray != null && appNameRestrictionArray.length > 0 && packageName != null) {
            isRestrictedApp = DSUtil.isPackageRestrictedByAFW(appNameRestrictionArray, packageName,  getPackageName());
        }

        return isRestrictedApp;
    }

    /**
     * Derives the source app from the URI path: the segment right after the first one equal to
     * "data", ignoring case, is taken as the package, so
     * /storage/emulated/0/Android/data/com.example.app/files/a.pdf yields com.example.app. A path
     * with no such segment falls back to the URI's authority; an intent without data uses the
     * authority of its EXTRA_STREAM URI.
     */
    private boolean isInaccessibleIntent(Intent intent) {

        if (intent.getData() != null) {
            String path [] = intent.getData().getPath().split("/");
            String packageName = null;
            boolean foundDataPath = false;

            // If "data" is the last segment, packageName stays null and isRestrictedSource(null,
            // null) returns false.
            for (String node : path) {
                if (!foundDataPath) {
                    if (node.equalsIgnoreCase("data")) {
                        foundDataPath = true;
                    }
                } else {
                    packageName = node;
                    break;
                }
            }

            if  (foundDataPath) {
                return isRestrictedSource(packageName, null);
            }

            if (intent.getData().getAuthority() != null) {
                return isRestrictedSource(null, intent.getData().getAuthority());
            } else {
                return false;
            }
        } else if (intent.getExtras() != null) {
            Uri uri =  intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri == null) {
                return false;
            }

            return isRestrictedSource(null, uri.getAuthority());
         }  else {
            return false;
        }
    }

    /**
     * True only for a URI, from the data or else from EXTRA_STREAM, whose resolver MIME type
     * starts with image/, is listed in Document.SUPPORTED_IMAGE_MIME_TYPES_SCANNING and whose
     * stream decodes to a bitmap. Such images go to ScanViewerActivity instead of the loader. Any
     * failure while opening or decoding counts as not an image.
     */
    private boolean isImageIntent(Intent intent) {
        Uri imageUri = intent.getData();

        if (imageUri == null) {
            if (intent.getExtras() == null) {
                return false;
            } else {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    return  false;
                }
            }
        }

        String mimeType = getContentResolver().getType(imageUri);
        if (!TextUtils.isEmpty(mimeType)) {
            // The file has an image MIMETYPE, but we should test if it is an image as well to open an InputStream,
            // since it can crash if we don't decode an Image
            if (mimeType.startsWith("image/") && Document.SUPPORTED_IMAGE_MIME_TYPES_SCANNING.contains(mimeType)) {
            try (InputStream is =  DSApplication.getInstance().getContentResolver().openInputStream(imageUri)) {

                // If the bitmap cannot be decoded, the file is not an image
                if (is == null) {
                    AppLog.logError(TAG, "Unable to open an InputStream for file to test if it is an image or not.");
                    return false;
                }

                // The whole image is decoded just to test it; the bitmap is then dropped.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (bitmap == null) {
                    AppLog.logInfo(TAG, "The file has an image MIMETYPE but is not an image.");
                    return false;
                }

            } catch (Exception ex) {
                AppLog.logErrorThrowable(TAG, "Error in processing Bitmap data", ex);
                return false;
            }

            return true;
        } else {
            return  false;
            }
        }
        return false;
    }

    /**
     * Wraps the scanner's IntentSender so scanLauncher starts it; its answer reaches onScanResult.
     */
    private void launchScanIntentSender(IntentSender intentSender) {
        scanLauncher.launch(new IntentSenderRequest.Builder(intentSender).build());
    }

    /**
     * Invoked when we want to scan new document
     */
    public void launchScan() {
        // Asks ML Kit for a full-mode scanner that allows gallery import and returns a PDF.
        // Getting the start intent is asynchronous: success hands the IntentSender to
        // launchScanIntentSender, failure calls onFailure. An exception thrown while setting this
        // up is only tracked as Scan_Launch_Error with the current scan mode, and the screen stays
        // open.
        try {
            GmsDocumentScanner scanner = GmsDocumentScanning.getClient(new GmsDocumentScannerOptions.Builder()
                    .setGalleryImportAllowed(true)
                    .setResultFormats(GmsDocumentScannerOptions.RESULT_FORMAT_PDF)
                    .setScannerMode(GmsDocumentScannerOptions.SCANNER_MODE_FULL)
                    .build());

            Task<IntentSender> scanResult = scanner.getStartScanIntent(this);
            scanResult.addOnSuccessListener(this::launchScanIntentSender).addOnFailureListener(this);
        } catch (Exception e) {
            HashMap<AnalyticsProperty, String> eventAttributes = new HashMap<>();
            eventAttributes.put(AnalyticsProperty.Error,
                    e.getMessage());
            eventAttributes.put(AnalyticsProperty.Scan_Mode, ScanHelper.INSTANCE.getCurrentScanFlow().getRequestType());
            AnalyticsData launchError = new AnalyticsData(AnalyticsEvent.Scan_Launch_Error,
                    FeatureArea.Scan, eventAttributes);
            dsAnalytics.track(launchError);
        }
    }

    /**
     * Failure of the scanner's start task: the alert offers to update Google Play services, and
     * Scan_Error is tracked with the error message and scan mode.
     */
    @Override
    public void onFailure(Exception e) {
        showAlertIfRequired(e.getMessage(), getString(R.string.update_google_play_services),
                getString(R.string.update_now));
        HashMap<AnalyticsProperty, String> eventAttributes = new HashMap<>();
        eventAttributes.put(AnalyticsProperty.Error, e.getMessage());
        eventAttributes.put(AnalyticsProperty.Scan_Mode, ScanHelper.INSTANCE.getCurrentScanFlow().getRequestType());
        AnalyticsData launchError = new AnalyticsData(AnalyticsEvent.Scan_Error,
                FeatureArea.Scan, eventAttributes);
                dsAnalytics.track(launchError);
    }

    /**
     * Create and load a document from data returned by a Loader.
     * <p>
     * Data can be an Exception or a document. If an exception, the document was unable to be
     * created. If data is a document, it is the next document retrieved from the queue of pending intents.
     */
    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Object> objectLoader, Object data) {
        // The finished loader is destroyed first, and the queue head is removed because it is the
        // intent just loaded. If more intents wait, loader 0 restarts on the next before the data
        // is passed on, so sendLoadedData sees a started loader and a false isLastIntent and holds
        // back resultIntent until the final document. An empty queue makes remove throw
        // NoSuchElementException; the data is still sent as the last intent.
        crashlytics.log("onLoadFinished, data is " + data);
        getSupportLoaderManager().destroyLoader(objectLoader.getId());

        boolean isLastIntent = true;
        try {
            Intent intent = viewModel.pendingIntents.remove();
            if (intent != null) {
                // Clearing the action stops the loaded intent from being processed again.
                intent.setAction(null);
            }
            if (!viewModel.pendingIntents.isEmpty()) {
                isLastIntent = false;
                intent = viewModel.pendingIntents.peek();
                Bundle bundle = new Bundle();
                bundle.putParcelable(Intent.EXTRA_INTENT, intent);
                DSLoaderManager loaderManager = getSupportLoaderManager();
                loaderManager.restartLoader(0, bundle, this);

            }
        } catch (NoSuchElementException ex) {
            AppLog.logErrorThrowable(TAG, "Could not find element to remove in workQueue", ex);
        }

        sendLoadedData(data, isLastIntent );
    }

    /**
     * No loader data is kept outside sendLoadedData, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Object> loader) {
    }

    /**
     * Called when either
     * <ul>
     *     <li>A scan document has been created and must bind data from the Viewer</li>
     *     <li>An image document has been created internally and must bind data from Loader or we get
     *     result on getting an image back from external app</li>
     * </ul>
     *
     */
    private void sendLoadedData(Object data, boolean isLastIntent) {
        // resultIntent is rebuilt on each call and stays null for an error or a document that is
        // not the last. A Document is appended to viewModel.documents, so the list grows across
        // calls; when loader 0 is gone, stopped or this is the last intent, resultIntent gets
        // ACTION_ADD_DOCUMENT, the nested intent with its data cleared, and the full list. An
        // Exception picks a dialog by its type.
        resultIntent = null;
        if (data instanceof Document) {
            crashlytics.log("sendLoadedData, data is a Document");
            Document document = (Document) data;

            viewModel.documents.add(document);
            androidx.loader.content.Loader<?> loader = getSupportLoaderManager().getLoader(0);
            // Example with two queued files: the first result arrives after onLoadFinished
            // restarted loader 0 for the second, with isLastIntent false, so no resultIntent; the
            // second arrives with isLastIntent true and resultIntent carries both documents.
            if (loader == null || !loader.isStarted() || isLastIntent) {
                // only launch sign with empty intent
                resultIntent = new Intent();
                resultIntent.setAction(ACTION_ADD_DOCUMENT);
                if (originalIntent != null) {
                    originalIntent.setData(null);
                    resultIntent.putExtra(Intent.EXTRA_INTENT, originalIntent);
                }
                resultIntent.putParcelableArrayListExtra("com.dalvoza.ink.DSApplication.document",
                        viewModel.documents);
             }
        } else if (data instanceof Exception) {

            // Set for any error; onCreate uses it to rebuild the dialog from lastException and to
            // skip handleIntent.
            mIsErrorDialogShown = true;
            Exception e = (Exception) data;
            String message = e.getMessage();
            if (data instanceof UnsupportedMIMETypeException) {
                AppLog.logInfoAt(101,
                        TAG, String.format("Error creating document: %s", ((UnsupportedMIMETypeException) data).getMessage()));

                showDialog("FileNotSupportedDialog", getString(R.string.Home_Drag_Drop_file_not_supported_title),
                        getString(R.string.Home_Drag_Drop_file_not_supported),
                        getString(R.string.General_Got_It), null, null, true);

            } else if (data instanceof UnsupportedFileExtensionException) {
                showDialog("FileNotSupportedDialog", getString(R.string.Home_Drag_Drop_file_not_supported_title),
                        getString(R.string.Home_Drag_Drop_file_not_supported),
                        getString(R.string.General_Got_It), null, null, true);
            } else if (data instanceof DropboxLinkException) {

                // show error message
                showErrorDialog(getString(R.string.BuildEnvelope_activity_dropbox_links_unsupported),
                        getString(R.string.BuildEnvelope_activity_try_exporting), true);
            } else if (data instanceof FileSizeException ) {

                    // show error message
                    showErrorDialog(getString(R.string.BuildEnvelope_activity_file_too_large),
                            null, true);
            } else if (data instanceof DSPasswordProtectedPDFException) {

                // show error message
                showErrorDialog(getString(R.string.Error_PasswordProtectedPDF),
                        null, true);
            } else if (data instanceof IllegalArgumentException ) {

                showErrorDialog(getString(R.string.BuildEnvelope_activity_there_was_an_error_retrieving),
                null, true);
            } else if (data instanceof SecurityException) {
                AppLog.logErrorThrowable(TAG, "Security Exception occurred while creating the document", e);

                // The positive button requests storage access, whose answer reaches
                // storageAccessGranted; the negative button finishes.
                showDialog("PermissionRequired", getString(R.string.LoadDoc_document_permission_required),
                        getString(R.string.LoadDoc_grant_permission),
                        getString(R.string.Common_Grant), getString(R.string.Common_Action_Cancel), null);
            } else if (data instanceof FileNotFoundException &&
                            (message != null && message.toLowerCase().contains("permission denied"))) {
                // Checked before the IOException branch because FileNotFoundException is an
                // IOException; one whose message lacks "permission denied" falls through to that
                // branch.
                AppLog.logErrorThrowable(TAG, "Storage permission denied when trying to write the imported file into our app's internal storage", e);
                showDialog("PermissionRequired", getString(R.string.LoadDoc_document_permission_required),
                        getString(R.string.LoadDoc_grant_permission),
                        getString(R.string.Common_Grant), getString(R.string.Common_Action_Cancel), null);
            } else if (data instanceof IOException) {
                    AppLog.logErrorThrowable(TAG, "IO Exception occurred while creating the document", e);
                    showErrorDialog(getString(R.string.BuildEnvelope_activity_there_was_an_error_retrieving),
                            null, true);
            } else if (data instanceof PDFHelper.PdfHelperException) {
                    AppLog.logErrorThrowable(TAG, "Exception occurred while creating the document from a pdf file", e);
                    showErrorDialog(getString(R.string.BuildEnvelope_activity_there_was_an_error_retrieving),
                            null, true);
            } else {
                AppLog.logErrorThrowable(TAG, "Exception occurred while creating the document", e);
                showErrorDialog(getString(R.string.BuildEnvelope_activity_there_was_an_error_retrieving),
                        null, true);
            }
        }

        // An error hides the loading dialog and share view and keeps the exception for replay;
        // without EXTRA_FROM_INK the share view appears; with it the screen returns resultIntent
        // and finishes, but only once resultIntent exists.
        boolean isFromInk = getIntent().getBooleanExtra(EXTRA_FROM_INK,  false);
        if (data instanceof Exception) {
            hideLoading();
            loadShareView.setVisibility(View.GONE);
            lastException = (Exception) data;
            if (isDropDocFlow) {
            DSAnalyticsUtil.getTrackerInstance(this).track(
                    AnalyticsEvent.Drag_and_drop_fail, FeatureArea.Sending,
                    AnalyticsProperty.Error_state, lastException.getMessage());
            }
        } else if (!isFromInk) {
            hideLoading();
            loadShareView.setVisibility(View.VISIBLE);
            if (isDropDocFlow) {
                DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Drag_and_drop_success,
                        FeatureArea.Sending
                        );
            }
        } else if (resultIntent != null){
            setResult(RESULT_OK, resultIntent);
            finish();
        }

    }

    /**
     * Builds a temporary envelope signed by the user alone: every loaded document is added, the
     * current user is the only recipient, and status and sent time are set to sent now. With no
     * documents only a toast is shown.
     */
    private void sendDocumentsForSigning() {
        if(viewModel.documents.isEmpty()){
            Toast.makeText(this, getString(R.string.General_Error), Toast.LENGTH_SHORT).show();
            return;
        }
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).sendSignAndReturnEvent();

        Envelope envelope = new TempEnvelope();
        // Create new envelope, populated with all loaded documents
        for (Document doc : viewModel.documents) {
            envelope.addDocument(doc);
        }
        Document document = viewModel.documents.get(0) ;
        envelope.setRecipients(Collections.singletonList(EnvelopeUtils2.buildSelfRecipient(DSApplication.getInstance().getCurrentUser(),
                envelope)));
        envelope.setStatus(Envelope.Status.SENT);
        envelope.setSent(Calendar.getInstance().getTime());
        String subject = document.getName();
        // A name longer than 100 characters is cut to its first 99: a 150-character name becomes
        // 99 characters, while one of exactly 100 is kept whole.
        if (subject != null && subject.length() > 100) {
            subject = subject.substring(0, 99);
        }
        envelope.setSubject(subject);
        envelope.setEmailBlurb(envelope.getFirstDocName());

        // Offline, only a toast is shown and the screen stays. Online, the envelope is handed over
        // through UploadActivity.setPendingEnvelope before the upload screen starts for request
        // 20, whose result opens signing.
        if (DSApplication.getInstance().isConnected()) {
            // Upload envelope
            String uploadMsg = "Starting UploadActivity from " + getClass().getSimpleName() +
                    ". File Extension " + document.getFileExtension() +
                    " envelope is " + envelope;
            crashlytics.log(uploadMsg);
            UploadActivity.setPendingEnvelope(envelope);
            Intent intent = new Intent(this, UploadActivity.class);
            intent.putExtra(EXTRA_SKIP_LOAD, true);
            intent.putExtra("UploadActivity.UploadLog", "Starting UploadActivity from " + getClass().getSimpleName() +
                    " File Extension " + document.getFileExtension() +
                    " envelope is " + envelope);
            startActivityForResult(intent, 20);
        } else {
            Toast.makeText(this, getString(R.string.dsapplication_cannot_connect), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the loaded documents to the library.
     */
    private Unit onLibraryClicked(View view) {
        // Forwards the document list from resultIntent to the home screen with ACTION_SHARE_IN and
        // closes this screen. Returns null as its Unit result.
        DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Import_selection, FeatureArea.Sending,
                AnalyticsProperty.Import_option, "Add to library");
        Intent intent = DSUtil.createHomeActivityIntent(LoadDocActivity.this);
        intent.setAction(ACTION_SHARE_IN);
        intent.putParcelableArrayListExtra("com.dalvoza.ink.DSApplication.document",
                resultIntent.getParcelableArrayListExtra("com.dalvoza.ink.DSApplication.document"));
        startActivity(intent);
        finish();
        return null;
    }

    /**
     * Checks the user's signature before signing the loaded documents.
     */
    private Unit onSignClicked(View view) {
        // checkUserSignature leads to signatureChecked, which uploads the documents for signing.
        DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Import_selection, FeatureArea.Sending,
                AnalyticsProperty.Import_option, "Sign now");
        checkUserSignature();
        return null;
    }

    private Unit onBeaClicked(View view) {
        // When sending is limited to templates, only a toast is shown and the screen stays;
        // otherwise the documents go to the sending flow with ACTION_SHARE_IN and this screen
        // closes.
        if (SharedPrefsFactory.generalSettingsStore(this).isSendOnlyUsingTemplates()) {
            Toast.makeText(this, R.string.NewSending_send_only_using_template, Toast.LENGTH_LONG).show();
        } else {
            DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Import_selection, FeatureArea.Sending,
                    AnalyticsProperty.Import_option, "Get a signature");
            Intent intent = DSUtil.getSendingFlowIntent(this);
            intent.setAction(ACTION_SHARE_IN);
            intent.putParcelableArrayListExtra("com.dalvoza.ink.DSApplication.document", resultIntent.
                    getParcelableArrayListExtra("com.dalvoza.ink.DSApplication.document"));
            startActivity(intent);
            finish();
        }
        return null;
    }

    private void onCancelClicked(View view) {
        finish();
    }

    /**
     * Each share-in button is bound only if the layout has it, as onCreate checks first, wrapping
     * its handler in DebouncedClickListener with CLICK_DEBOUNCE_MS.
     */
    private void bindLibraryButton() {
        findViewById(R.id.sharein_activity_library_button)
                .setOnClickListener(new DebouncedClickListener(CLICK_DEBOUNCE_MS, this::onLibraryClicked));
    }

    private void bindSignButton() {
        findViewById(R.id.sharein_activity_sign_button)
                .setOnClickListener(new DebouncedClickListener(CLICK_DEBOUNCE_MS, this::onSignClicked));
    }

    private void bindBeaButton() {
        findViewById(R.id.sharein_activity_bea_button)
                .setOnClickListener(new DebouncedClickListener(CLICK_DEBOUNCE_MS, this::onBeaClicked));
    }
    /**
     * Build and show progress bar.
     */
    private void showLoading() {
        // The dialog cannot be cancelled by touch or back, so it stays until hideLoading runs or
        // the screen is destroyed. onCreate shows it before any intent is handled.
        crashlytics.log("showLoading");
        loadingDialog = ProgressDialog.show(this, null,
                getString(R.string.LoadDoc_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminateDrawable(
                androidx.core.content.res.ResourcesCompat.getDrawable(getResources(),
                        R.drawable.ds_progress, null));
    }

    /**
     * Handle a document given to us from an Intent.
     */
    private void processIntent(Intent intent) {
        // Only intents with an action are handled. One carrying a document is sent on directly; an
        // image goes to ScanViewerActivity with a new-session flag and returns on request 18;
        // anything else joins pendingIntents. Loader 0 is started only when absent or stopped,
        // because a running loader reaches the queued intent from onLoadFinished: a file arriving
        // while another loads is simply queued and loaded next.
        if (intent != null && intent.getAction() != null) {
            Document document = intent.getParcelableExtra("com.dalvoza.ink.DSApplication.document");

            if (document != null) {
                sendLoadedData(document, false);
            } else {
                // intercept images before calling the loader
                if (isImageIntent(intent)) {
                    // make sure to pass the data along that a new scan Session has started when launching the scan viewer, to avoid
                    // retrieving a previous scan session
                    Intent scanViewerIntent = new Intent(this, ScanViewerActivity.class);
                    scanViewerIntent.putExtra(Intent.EXTRA_INTENT, intent);
                    scanViewerIntent.putExtra("param_new_scan_session", true);
                    startActivityForResult(scanViewerIntent, 18);
                } else {
                    if (intent.getAction() != null) {
                        viewModel.pendingIntents.add(intent);
                    }
                    if (intent.getAction() != null &&
                            (getSupportLoaderManager().getLoader(0) == null || !getSupportLoaderManager().getLoader(0).isStarted())) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Intent.EXTRA_INTENT, intent);
                        getSupportLoaderManager().restartLoader(0, // ID of the loader
                                bundle, this);
                    }
                }
            }

            // The action is cleared last, so handling the same intent again, for instance from a
            // later handleIntent call, does nothing.
            intent.setAction(null);
        }
    }

    /**
     * Positive buttons: the not-supported and cannot-access dialogs close the screen, Permission
     * Denial closes it and resets permissionDenied, PermissionRequired asks for storage access;
     * other dialog types go to the base class.
     */
    @Override
    public void genericConfirmationPositiveAction(String dialogType) {
            switch (dialogType) {
                case "FileNotSupportedDialog":
                case "DocumentCannotBeAccessed":
                    finish();
                    break;
                case "Permission Denial":
                    finish();
                    // finish only schedules closing, so the reset still runs.
                    permissionDenied = false;
                    break;
                case "PermissionRequired":
                    requestStorageAccess(this);
                    break;
                default:
                    super.genericConfirmationPositiveAction(dialogType);
                    break;
            }
    }

    /**
     * Only the PermissionRequired dialog reacts to its negative button, by closing the screen.
     */
    @Override
    public void genericConfirmationNegativeAction(String dialogType) {

        switch (dialogType) {

            case "PermissionRequired": finish();

        }
    }

    /**
     * Back on the Permission Denial or cannot-access dialog closes the screen; other dialog types
     * ignore back here.
     */
    @Override
    public void genericConfirmationBackPressed(String dialogType) {
        switch (dialogType) {
            case "Permission Denial": finish(); permissionDenied = false; break;

            case "DocumentCannotBeAccessed": finish();

        }
     }

    /**
     * Builds one Document from one intent on a background thread. A thrown exception is returned
     * as the result, so onLoadFinished and sendLoadedData receive successes and failures through
     * the same path.
     */
    private static class DocumentLoader extends androidx.loader.content.AsyncTaskLoader<Object> {
        DocumentLoader(Context context, Intent intent) {
            super(context);
            this.intent = intent;
        }

        private final Intent intent;
        /**
         * Set only after a successful build; a restart after success does not load again, while a
         * failed load runs again when the loader starts.
         */
        private boolean documentLoaded;

        @Override
        public Object loadInBackground() {
            try {
                Document document = DocumentFactory.buildDocument(intent);
                documentLoaded = true;
                return document;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onStartLoading() {
            if (!documentLoaded) {
                forceLoad();
            }
        }

    }

    /**
     * Hands documentUri to the recreated instance, where restoreRetainedUri reads it back.
     */
    @Override
    protected Object onRetainDSNonConfigurationInstance() {
        return documentUri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        // dim background

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ViewUtils.applyDialogWindowStyle(this);

        super.onCreate(savedInstanceState);
        // sourcePicker and the injected dsLogger are ready after super.onCreate and before any
        // path that may launch the picker.
        sourcePicker = new PhotoChooserDelegate(this, false, dsLogger);
        Intent intent = getIntent();
        // In the LoadExternalDocActivity subclass, shared text containing "redirect_uri" is
        // rejected with a login-error toast and the screen closes before anything else is set up.
        if (this instanceof LoadExternalDocActivity) {
            Bundle inputBundle = intent.getExtras();
            if (inputBundle != null) {
                CharSequence sharedText = inputBundle.getCharSequence(Intent.EXTRA_TEXT);
                if (sharedText instanceof String && sharedText.toString().contains("redirect_uri")) {
                    Toast.makeText(getApplicationContext(), R.string.BuildEnvelope_error_coming_from_login, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }
        }
        // Must be obtained before handleIntent, which reads pendingIntents.
        viewModel = new ViewModelProvider(this).get(IntentDocumentViewModel.class);

        // START DIALOG STYLE

        // Add forced width of dialog to intent bundle
        int forcedDialogWidthPx = (int) getResources().getDimension(R.dimen.config_dialogMaxWidth);
        intent.putExtra("forceOverrideWidth", forcedDialogWidthPx);

        // This styling needs to happen after (at least) setting the `forceOverrideWidth`
        // value in the intent bundle.
        ViewUtils.applyDialogWindowStyle(this);

        // END DIALOG STYLE

        setContentView(R.layout.activity_load_doc);

        // The loading dialog is shown on every start, including restores; the restore steps below
        // hide it when documents or an error already exist. The result then defaults to
        // RESULT_CANCELED, so closing without a document reports a cancel.
        showLoading();

        // default result for this activity
        setResult(RESULT_CANCELED);

        if (findViewById(R.id.sharein_activity_sign_button) != null) {
            bindSignButton();
        }
        if (findViewById(R.id.sharein_activity_library_button) != null) {
            bindLibraryButton();
        }
        if (findViewById(R.id.sharein_activity_bea_button) != null) {
            bindBeaButton();
        }

        loadShareView = findViewById(R.id.load_share_view);
        findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClicked);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Restores resultIntent, the error flag and the last exception.
        if (savedInstanceState != null) {
            resultIntent = savedInstanceState.getParcelable(KEY_INTENT);
            mIsErrorDialogShown = savedInstanceState.getBoolean(KEY_ERROR_DIALOG);
            lastException = (Exception) savedInstanceState.getSerializable(KEY_EXCEPTION_DATA);
        }

        // A restored resultIntent means documents were already loaded, so the share view is shown
        // without loading again.
        if (resultIntent != null) {
            hideLoading();
            loadShareView.setVisibility(View.VISIBLE);
        }

        // The error dialog is rebuilt by passing the saved exception back through sendLoadedData.
        if (mIsErrorDialogShown ) {
            if (lastException != null) {
                sendLoadedData(lastException, false);
            }

        }

        // get the document uri retained across configuration changes
        restoreRetainedUri();

        // Loading waits for a user. A non-empty stored session label without a user goes to
        // activation; no label registers loginCompleteReceiver and starts onboarding for request
        // 19; a user awaiting activation goes to activation; otherwise handleIntent runs, unless
        // an error dialog is being rebuilt.
        User user = DSApplication.getInstance().getCurrentUser();
        if (user ==  null) {
            if (SharedPrefsFactory.loginStore(DSApplication.getInstance()).getSessionLabel() != null &&
                    !SharedPrefsFactory.loginStore(DSApplication.getInstance()).getSessionLabel().isEmpty()) {
                Intent intentActivation = new Intent(this, OnboardingActivation.class);
                startActivity(intentActivation);
            } else {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.dalvoza.ink.ACTION_LOGIN_COMPLETE_FROM_LOAD_DOC");
                LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(loginCompleteReceiver, intentFilter);
                Toast.makeText(getApplicationContext(), R.string.BuildEnvelope_activity_please_login,
                        Toast.LENGTH_LONG).show();

                Intent onboardingintent = new Intent(this, OnboardingWelcome.class);
                onboardingintent.putExtra(String.valueOf(Activity.RESULT_CANCELED), true);
                startActivityForResult(onboardingintent, 19);
            }
        } else if (user.getM_IsAwaitingActivation()) {
            Intent intentActivation = new Intent(this, OnboardingActivation.class);
            startActivity(intentActivation);
        } else if (!mIsErrorDialogShown) {
            handleIntent(savedInstanceState);
        }

        // checkAndDisplayReLoginScreen runs only on first creation, not after recreation.
        if (savedInstanceState == null) {
            checkAndDisplayReLoginScreen();
        }

    }

    /**
     * Every restartLoader call in this class puts the intent under Intent.EXTRA_INTENT, which the
     * loader is built from.
     */
    @Override
    public androidx.loader.content.Loader<Object> onCreateLoader(int i, Bundle bundle) {
        return new DocumentLoader(this, (Intent) bundle.getParcelable(Intent.EXTRA_INTENT));
    }

    /**
     * Used for breadcrumb logs at the loading, dialog and upload steps.
     */
    private final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();


    /**
     * Handles the scanner's result. RESULT_OK with a PDF URI goes to onScanSuccess; OK without one
     * shows an attachment error toast. Exceptions while reading the result are only tracked as
     * Scan_Doc_Gen_Error. A cancel closes the screen unless a permission dialog is up; other
     * result codes do nothing.
     */
    private void onScanResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            try {
                GmsDocumentScanningResult scanningResult =
                        GmsDocumentScanningResult.fromActivityResultIntent(result.getData());
                if (scanningResult != null  && scanningResult.getPdf() != null &&
                        scanningResult.getPdf().getUri() != null) {
                    Uri pdfUri = scanningResult.getPdf().getUri();
                    onScanSuccess(result, scanningResult.getPdf().getPageCount(), pdfUri );
                } else {
                    AppLog.logError(TAG, "error adding document");
                    Toast.makeText(DSApplication.getInstance().getApplicationContext(),
                            getString(R.string.Signing_activity_attachment_error), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                HashMap<AnalyticsProperty, String> eventAttributes = new HashMap<>();
                eventAttributes.put(AnalyticsProperty.Error, e.getMessage());
                eventAttributes.put(AnalyticsProperty.Scan_Mode, ScanHelper.INSTANCE.getCurrentScanFlow().getRequestType());
                DSAnalyticsUtil.getTrackerInstance(
                        DSApplication.getInstance()).track(
                        AnalyticsEvent.Scan_Doc_Gen_Error, FeatureArea.Scan,
                        eventAttributes);
            }
        } else {
            if (result.getResultCode() == Activity.RESULT_CANCELED && !permissionDenied) {
                finish();
            }
        }
    }

    /**
     * Makes the scanner's result intent the activity's intent, with ACTION_ADD_DOCUMENT if it had
     * none and EXTRA_FROM_INK copied from the old intent, then builds the Document from the PDF
     * URI on this thread rather than through DocumentLoader and sends it as the last intent.
     * Scan_Success is tracked with the page count, for example "3" for a three-page scan.
     */
    private void onScanSuccess(ActivityResult result, int pageCount, Uri pdfUri) {
        setIntentData(pdfUri);
        Intent scanData = result.getData();
        if (scanData.getAction() == null) {
            scanData.setAction(ACTION_ADD_DOCUMENT);
        }
        Intent ownIntent = getIntent();
        scanData.putExtra(EXTRA_FROM_INK, Boolean.valueOf(ownIntent.getBooleanExtra(EXTRA_FROM_INK, false)));
        setIntent(scanData);
        sendLoadedData(DocumentFactory.buildDocumentFromURI(pdfUri, dsAnalytics), true);
        HashMap<AnalyticsProperty, String> eventAttributes = new HashMap<>();
        eventAttributes.put(AnalyticsProperty.Page_Count, "" + pageCount);
        eventAttributes.put(AnalyticsProperty.Scan_Mode, ScanHelper.INSTANCE.getCurrentScanFlow().getRequestType());
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(
                AnalyticsEvent.Scan_Success, FeatureArea.Scan, eventAttributes);
    }

    /**
     * Adds the calling package and the nested component's class and package only when each is
     * present; the event is tracked even with no attributes.
     */
    private void trackLoadDocIntentError(ComponentName callingActivity) {
        HashMap<AnalyticsProperty, String> eventAttributes = new HashMap<>();
        if (callingActivity != null) {
            eventAttributes.put(AnalyticsProperty.Load_Doc_Calling_Activity, callingActivity.getPackageName());
        }
        if (originalIntent != null && originalIntent.getComponent() != null) {
            if (originalIntent.getComponent().getClassName() != null) {
                eventAttributes.put(AnalyticsProperty.Load_Doc_Class_Name, originalIntent.getComponent().getClassName());
            }
            if (originalIntent.getComponent().getPackageName() != null) {
                eventAttributes.put(AnalyticsProperty.Load_Doc_Package_Name,
                        originalIntent.getComponent().getPackageName());
            }
        }
        AnalyticsData intentError = new AnalyticsData(AnalyticsEvent.Load_Doc_Intent_Error,
                FeatureArea.Sending, eventAttributes);
        dsAnalytics.track(intentError);
    }

    /**
     * Registered in a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires.
     */
    private final androidx.activity.result.ActivityResultLauncher<IntentSenderRequest> scanLauncher =
            registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult(),
                    this::onScanResult);

    /**
     * Registered only in onCreate when there is neither a user nor a session label; onDestroy
     * unregisters it.
     */
    private final BroadcastReceiver loginCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatchUserLoaded(LoadDocActivity.this, intent);
        }
    };

    /**
     * Static entry to the private onUserLoaded; the receiver calls through it.
     */
    static void dispatchUserLoaded(LoadDocActivity activity, Intent intent) {
        activity.onUserLoaded(intent);
    }

    /**
     * A User in the "User" extra becomes the current user; without one the app's current user is
     * used. Awaiting activation opens activation, still no user restarts onboarding for request
     * 19, and otherwise handleIntent runs with no saved state, so the KEY_LOADER restore step is
     * skipped.
     */
    private void onUserLoaded(Intent intent ) {
        User user = intent.getParcelableExtra("User");
        if (user == null) {
            user = DSApplication.getInstance().getCurrentUser();
        } else {
            DSApplication.getInstance().setCurrentUser(user);
        }
        if (user != null && user.getM_IsAwaitingActivation()) {
            startActivity(new Intent(this, OnboardingActivation.class));
        } else if (user == null) {
            Intent onboardingIntent = new Intent(this, OnboardingWelcome.class);
            onboardingIntent.putExtra(String.valueOf(Activity.RESULT_CANCELED), true);
            startActivityForResult(onboardingIntent, 19);
        } else {
            handleIntent(null);
        }
    }

    /**
     * Restores the retained NonConfiguration instance data from a previously paused
     * activity instance.
     *
     */
    private void restoreRetainedUri() {
        // Null on a fresh start, when nothing was retained.
        documentUri = (Uri) getLastRetainedDSNonConfigurationInstance();
    }

    /**
     * Stores a chosen URI in the nested intent; does nothing without a nested intent or URI.
     */
    private void setIntentData(Uri uri) {
        if (originalIntent != null && uri != null) {
            originalIntent.setData(uri);
        }
    }

    /**
     * Handles result from camera/gallery app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 18 is the result of any document source started here, including
        // ScanViewerActivity. On RESULT_OK a missing data intent becomes an empty one, a camera
        // file's orientation is corrected, and a result without a URI falls back to documentUri.
        // The data gets ACTION_ADD_DOCUMENT and EXTRA_FROM_INK from the current intent, becomes
        // the activity's intent and is loaded. Request 19 is onboarding; request 20 is the upload
        // started by sendDocumentsForSigning.
        switch (requestCode) {
            case 18:
                if (resultCode == Activity.RESULT_OK) {

                    if (data == null) {
                        data = new Intent();
                    }

                    if (documentUri != null) {
                        boolean imageRotated = CropHelper.fixOrientation(documentUri, this);
                        if (imageRotated) {
                            // clear photo's uri permission to write
                            revokeUriPermission(documentUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                    }

                    // if result code is aosp camera, then data will be null, so
                    // we set data to our current file uri
                    if (data.getData() == null) {
                        data.setData(documentUri);
                        data.setAction(ACTION_ADD_DOCUMENT);
                        setIntentData(documentUri);
                        // Cleared after use so a later result without data does not load the same
                        // camera file again.
                        documentUri = null;
                    } else {
                        setIntentData(data.getData());
                    }

                    if (data.getAction() == null) {
                        data.setAction(ACTION_ADD_DOCUMENT);
                    }
                    Intent ownIntent = getIntent();
                    data.putExtra(EXTRA_FROM_INK, Boolean.valueOf(ownIntent.getBooleanExtra(EXTRA_FROM_INK, false)));
                    setIntent(data);
                    storeAndLoadIntent(data);
                } else if (resultCode == Activity.RESULT_CANCELED && !permissionDenied) {
                    // If failed, kill activity so back button goes back.
                    // If another source was chosen to scan, permission was denied, so don't finish the activity.
                    finish();
                }
                break;
            case 19:
                if (resultCode == Activity.RESULT_OK) {//onboarding successfully complete
                    onUserLoaded(data);
                }
                break;
            case 20:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // A successful upload with an envelope_id opens signing, with the
                        // ONLINE_SIGNING flag choosing between the two signing screens, and sets
                        // RESULT_OK. Without an envelope_id the screen still finishes, keeping the
                        // RESULT_CANCELED default.
                        if (data != null && data.getParcelableExtra("envelope_id") != null) {
                            //start signing activity
                            if (DSApplication.getInstance().getDsFeature()
                                    .isEnabled(FeatureFlag.ONLINE_SIGNING)) {
                                Intent signingIntent = com.dalvoza.signing.ui.SigningActivity
                                        .createIntent(this, (ParcelUuid) data.getParcelableExtra("envelope_id"),
                                                true, false, false, false, null,
                                                null, null);
                                startActivity(signingIntent);
                            } else {
                                Intent signingIntent = SigningActivity.
                                        createSigningIntent(this, (ParcelUuid) data.getParcelableExtra("envelope_id"), true);
                                startActivity(signingIntent);
                            }
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            setResult(RESULT_OK);
                        }

                        finish();
                    }
                    break;

                    // RESULT_FIRST_USER means the upload failed: the screen closes with
                    // RESULT_CANCELED and returns before the base class sees the result.
                    case Activity.RESULT_FIRST_USER: {
                        //upload failed
                        Toast.makeText(getApplicationContext(),
                                R.string.Upload_SendingFailed, Toast.LENGTH_SHORT)
                                .show();

                        setResult(RESULT_CANCELED);
                        finish();
                        return;
                    }
                }
                // Reached for request 20 with any result code but RESULT_FIRST_USER.
                super.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's home button closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered on every destroy, whether or not onCreate registered it.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(loginCompleteReceiver);
        // Dismissing here keeps the dialog from outliving the window it belongs to.
        hideLoading();
        // Destroying loader 0 drops any load still running, which is why onSaveInstanceState
        // stores the running intent under KEY_LOADER for the recreated screen.
        if(getSupportLoaderManager().getLoader(0) != null) {
            getSupportLoaderManager().destroyLoader(0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Only a running loader's intent is saved; it is currentIntent, the last intent passed to
        // storeAndLoadIntent.
        if (getSupportLoaderManager().getLoader(0) != null && getSupportLoaderManager().getLoader(0).isStarted()) {
            bundle.putParcelable(KEY_LOADER, currentIntent);
        }
        // Saved even when null, so a restore shows the share view only if documents were loaded.
        bundle.putParcelable(KEY_INTENT, resultIntent);

        bundle.putBoolean(KEY_ERROR_DIALOG, mIsErrorDialogShown);
        bundle.putSerializable(KEY_EXCEPTION_DATA, lastException);
        super.onSaveInstanceState(bundle);
    }

    /*
        Called once the user's signature has been checked.
    */
    @Override
    protected void signatureChecked() {
       // Reached from onSignClicked through checkUserSignature; starts the upload for request 20.
       sendDocumentsForSigning();
    }

    /**
     * Answer to the PermissionRequired dialog: a grant reloads the nested intent, which holds the
     * URI stored by setIntentData; a refusal, or no nested intent, closes the screen.
     */
    @Override
    public void storageAccessGranted(boolean result) {
        if (result && originalIntent != null) {
                storeAndLoadIntent(originalIntent);
        } else {
            AppLog.logDebug(TAG, "Storage permission to access file not granted.");
            finish();
        }
    }
}
