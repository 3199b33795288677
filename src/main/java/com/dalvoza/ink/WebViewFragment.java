/*
 * Hosts a WebView in a dialog fragment and configures it from the Bundle built by newInstance:
 * JavaScript, cookie clearing, back behavior, state saving, the start URL or inline HTML, and
 * upload support. onCreate builds or reuses the WebView, applies settings and starts loading;
 * onCreateView hands the view to the host through WebHostCallbacks and registers the
 * activity-result launcher for file browsing. Load progress flows from the two client classes into
 * setLoading and a ProgressDialog unless the host shows its own. shouldOverrideUrlLoading reacts
 * to signing events, support, http and mailto links, and page file-chooser requests pass through
 * showFileChooser, the camera callbacks and fileCallback.
 */
package com.dalvoza.ink;

import app.chooser.FilePickerCallbackHandler;
import app.chooser.BrowseFilesDelegate;
import app.chooser.ChooserImage;
import app.chooser.PhotoChooserDelegate;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.analytics.FeatureArea;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.config.FeatureFlag;
import app.envelope.AppLog;
import app.envelope.UrlHelper;
import app.prefs2.SharedPrefsFactory;
import app.ui.fragments.ProfilePhotoDialog;
import app.ui3.WebViewHelper;
import app.ui5.ClipboardMenuDialog;

import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.ui.base.BaseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import app.util.logging.DsLogger;

/**
 * A is the host-callback type returned by getInterface(); subclasses can demand a richer host
 * interface through the protected constructor.
 */
public class WebViewFragment<A extends WebViewFragment.WebHostCallbacks>
    extends DSDialogFragment<A>
    implements DialogInterface.OnCancelListener,
    ClipboardMenuDialog.ClipboardMenuListener,
    ConfirmationDialogFragment.ConfirmationListener,
    BaseActivity.ICameraAccess,
    ProfilePhotoDialog.ProfilePhotoListener {

  /**
   * Callbacks into the parent activity
   */
  public interface WebHostCallbacks {

    /**
     * Return true if the host has handled showing the loading state
     */
    boolean isLoadingHandled(WebViewFragment fragment);

    /**
     * Attach the web view to the host
     */
    void onWebViewReady(WebViewFragment fragment, WebView view);

    /**
     * @param title Set the title on the action bar
     */
    void setPageTitle(WebViewFragment fragment, String title);

    /**
     * Invoked when a seemingly un-recoverable network error occurs
     */
    void onNetworkError();

  }

  public WebViewFragment() {
    // A class literal cannot carry a type parameter, so the no-argument form casts
    // WebHostCallbacks.class through the raw Class type.
    super((Class<A>) (Class) WebHostCallbacks.class);
  }

  protected WebViewFragment(Class<A> interfaceClass) {
    super(interfaceClass);
  }

  @Override
  public void onCameraSelected() {
    // Both fields are set only by showFileChooser, so without a pending chooser request nothing
    // is delivered.
    if (fileCallback != null && fileChooserParams != null) {
      // This path launches the gallery picker; a false return means no picker could start,
      // reported by a toast while fileCallback stays set.
      if (!filePickerHelper.launch(fileCallback, ChooserImage.GalleryImage.INSTANCE)) {
        Toast.makeText(requireContext(), R.string.Error_UnableToPickPhoto, Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public void onDeletePhoto() {
    // do nothing
  }

  @Override
  public void onPhotoOption(int resId) {
    ((BaseActivity) requireActivity()).requestCameraAccess(this);
  }

  @Override
  public void cameraAccessGranted(boolean hasAccess) {
    // With access and a pending chooser request, the camera capture starts. Without access, the
    // pending callback is completed with a camera result and no Uri, which handleFileResult turns
    // into null for the page, and the field is cleared so it cannot fire twice.
    if (hasAccess) {
      if (fileCallback != null && fileChooserParams != null) {
        if (!filePickerHelper.launch(fileCallback, ChooserImage.CameraImage.INSTANCE)) {
          Toast.makeText(requireContext(), R.string.Error_UnableToCapturePhoto, Toast.LENGTH_LONG).show();
        }
      }
    } else if (fileCallback != null) {
      fileCallback.invoke(ChooserImage.CameraImage.INSTANCE, null, null);
      fileCallback = null;
    }
  }

  // region File picker and photo
  private PhotoChooserDelegate filePickerHelper;
  private FilePickerCallbackHandler activityResultHandler;
  private ProfilePhotoDialog cameraDialog;
  private ActivityResultLauncher<Intent> activityResultLauncher;
  private WebChromeClient.FileChooserParams fileChooserParams;
  private Function3<ChooserImage, ? super List<? extends Uri>, Uri, Unit> fileCallback = null;
  DsLogger fileUploadConfig;

  public static final String CALLER_ACTIVITY = "callerActivity";
  public static final String ENABLE_UPLOAD = "enableUpload";

  /**
   * title is a string resource id, 0 meaning none. In onCreate link wins over html, and
   * loadBase64Html matters only for html. callerActivity is compared with
   * SigningActivity.class.toString(), so a caller passes a string like "class
   * com.dalvoza.ink.SigningActivity".
   */
  public static WebViewFragment newInstance(int title, String link, String html, boolean enablejavascript, boolean clearCookies, boolean closeOnBack, boolean loadBase64Html, boolean saveInstanceState, String callerActivity, boolean enableUpload) {
    WebViewFragment f = new WebViewFragment();

    Bundle bundle = new Bundle();
    bundle.putInt("com.dalvoza.ink.DSActivity.title", title);
    bundle.putSerializable(StartURL, link);
    bundle.putString("com.dalvoza.ink.DSActivity.html", html);
    bundle.putBoolean(IS_JAVASCRIPT_ENABLED, enablejavascript);
    bundle.putBoolean(NEEDS_CACHE_CLEAR, clearCookies);
    bundle.putBoolean(IS_CLOSED_ON_BACKPRESS, closeOnBack);
    bundle.putBoolean(LOAD_BASE_64_HTML, loadBase64Html);
    bundle.putBoolean(CAN_IT_SAVE_INSTANCE_STATE, saveInstanceState);
    bundle.putString(CALLER_ACTIVITY, callerActivity);
    bundle.putBoolean(ENABLE_UPLOAD, enableUpload);

    f.setArguments(bundle);
    return f;
  }

  /**
   * Empty hook for subclasses, called by PageViewClient when a page starts; onPageLoaded is its
   * counterpart at page finish.
   */
  protected void onPageLoadStarted() {
  }

  protected void onPageLoaded() {
  }

  /**
   * Synchronized together with showLoading and hideLoading, which share progressDialog; when the
   * host handles loading the dialog is null and progress is dropped.
   */
  protected synchronized void setProgress(int value) {
    if (progressDialog != null)
      progressDialog.setProgress(value);
  }

  /**
   * Last requested loading state, kept so onResume can show again the dialog that onPause
   * dismissed.
   */
  private boolean loadingShown;

  protected void setLoading(boolean visible) {
    this.loadingShown = visible;
    if (visible) {
      showLoading();
    } else {
      hideLoading();
    }
  }

  /**
   * When the host reports it handles loading, nothing is shown. The dialog is built once and
   * reused until hideLoading; its cancel listener is this fragment, so cancelling it stops loading
   * and closes the activity. Any exception, such as from a detached fragment, is ignored.
   */
  private synchronized void showLoading() {
    try {
      if (getInterface().isLoadingHandled(this)) {
        return;
      }
      if (progressDialog == null) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getString(R.string.dswebactivity_loading));
        progressDialog.setOnCancelListener(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOwnerActivity(getActivity());
      }

      progressDialog.show();
    } catch (Throwable error) {
    }
  }

  private synchronized void hideLoading() {
    try {
      // Nulling the field makes the next showLoading build a new dialog.
      if (progressDialog != null) {
        progressDialog.dismiss();
        progressDialog = null;
      }
    } catch (Throwable error) {
    }
  }

  public static final String TAG = "v0";
  private static final String IS_JAVASCRIPT_ENABLED = "com.dalvoza.ink.DSWebActivity.javascript";
  private static final String IS_CLOSED_ON_BACKPRESS = "com.dalvoza.ink.DSWebActivity.closeOnBack";

  private static final String LOAD_BASE_64_HTML = "com.dalvoza.ink.DSWebActivity.loadBase64Html";

  private static final String NEEDS_CACHE_CLEAR = "com.dalvoza.ink.DSWebActivity.clear.cookies";
  private static final String CAN_IT_SAVE_INSTANCE_STATE = "com.dalvoza.ink.DSWebActivity.SaveInstanceState";
  private static final String StartURL = "com.dalvoza.ink.DSWebActivity.StartURL";

  private boolean clearCookies;
  private boolean closeOnBack;
  private ProgressDialog progressDialog;
  private WebView webView;
  private WebSettings webSettings;

  /**
   * True when onCreate finds a WebView already present on this instance; onCreateView then does
   * not hand it to the host again.
   */
  private boolean webViewReused;

  /**
   * Consumes long clicks on the web view.
   *
   * @param webView Web View reference
   * @return always true, so the long click is consumed
   */
  private static boolean allowLongClick(View webView) {
    return true;
  }

  private String selectedText;

  private void onTextSelected(String text) {
    // The processed text is kept in the field so menuItemClicked can act on it after the user
    // picks a clipboard option; nothing happens once detached.
    String selectedText = DSUtil.processSelectedString(text);

    if (getActivity() != null) {
      this.selectedText = selectedText;
      ClipboardMenuDialog optionsDialog = new ClipboardMenuDialog();
      optionsDialog.setListener(this);
      optionsDialog.show(getChildFragmentManager(), ClipboardMenuDialog.getLOGTAG());
    }
  }

  private boolean onSecondaryClick(View v, MotionEvent event) {
    // Only installed on ChromeOS. A right-button release reads the page selection through
    // JavaScript, and the result arrives asynchronously in onTextSelected; returning false lets
    // the WebView still process the event.
    if (event.getAction() == MotionEvent.ACTION_BUTTON_RELEASE && event.getActionButton() == MotionEvent.BUTTON_SECONDARY) {
      String js = "(function getSelectedText(){return window.getSelection().toString()})()";
      webView.evaluateJavascript(js, text -> onTextSelected(text));
    }
    return false;
  }

  @Override
  public void menuItemClicked(String menuOption) {
    DSUtil.processMenuOptions(selectedText, getContext(), menuOption, webView);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Called when the progress dialog is cancelled: loading stops and the host activity finishes;
    // failures are ignored.
    try {
      webView.stopLoading();
      getActivity().finish();
    } catch (Throwable error) {
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Cookies are cleared unless the caller passed false; closeOnBack defaults to false.
    clearCookies = getArguments().getBoolean(NEEDS_CACHE_CLEAR, true);
    closeOnBack = getArguments().getBoolean(IS_CLOSED_ON_BACKPRESS, false);
    filePickerHelper = new PhotoChooserDelegate(requireActivity(), false, fileUploadConfig);

    if (webView == null) {
      // With closeOnBack set, canGoBack always reports false, so back closes the screen instead of
      // stepping through page history.
      webView = new WebView(getActivity()) {
        @Override
        public boolean canGoBack() {
          if (closeOnBack) {
            return false;
          } else {
            return super.canGoBack();
          }
        }
      };
    } else {
      webViewReused = true;
    }

    webView.setId(R.id.webview);

    // When the restrictions store reports this setting enabled, long clicks are consumed and
    // disabled, so the WebView's own long-press handling does not run.
    if (SharedPrefsFactory.restrictionsStore(getActivity()).isEmbeddedBrowserEnabled()) {
      webView.setOnLongClickListener(WebViewFragment::allowLongClick);
      webView.setLongClickable(false);
      webView.setHapticFeedbackEnabled(false);
    }
    webView.setWebChromeClient(createChromeClient());
    webView.setWebViewClient(createViewClient());

    if (DSUtil.isChromeOS()) {
      webView.setOnGenericMotionListener(
          (view, event) -> onSecondaryClick(view, event));
    }

    String callerActivity = null;
    if (getArguments() != null) {
      callerActivity = getArguments().getString(CALLER_ACTIVITY);
    }
    // Pages are always loaded without the cache, form data and passwords are not saved, and file
    // access is off; JavaScript is on only if requested.
    webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(getArguments().getBoolean(IS_JAVASCRIPT_ENABLED, false));
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setSaveFormData(false);
    webSettings.setSavePassword(false);
    webSettings.setAllowFileAccess(false);
    final String userAgent = webSettings.getUserAgentString();
    if (userAgent != null) {
      // Identify our webview to our server by extending the default user agent.
      final String newAgent = userAgent + ", Examplecorp";
      webSettings.setUserAgentString(newAgent);
    }

    // Enable DomStorage
    if (callerActivity != null && callerActivity.equalsIgnoreCase(SigningActivity.class.toString()) && DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_DOM_STORAGE)) {
      AppLog.logDebug(TAG, "Enabling DOM Storage");
      webSettings.setDomStorageEnabled(true);
    }

    // Turn off scroll bars
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

    // Enable filterTouchesWhenObscured flag for webView
    webView.getRootView().setFilterTouchesWhenObscured(true);

    // Clear out cookies from previous use
    if (clearCookies) {
      DSUtil.clearWebViewCookies();
    }

    // Restore or load page
    if (savedInstanceState != null && webView.restoreState(savedInstanceState) != null) {
    } else {
      String link = getArguments().getString(StartURL);
      String html = getArguments().getString("com.dalvoza.ink.DSActivity.html");
      boolean isLoadBase64 = getArguments().getBoolean(LOAD_BASE_64_HTML, false);
      if (link != null) {
        loadUrl(link);
      } else if (html != null) {
        if (isLoadBase64) {
          loadHtmlBase64(html);
        } else {
          loadHtml(html);
        }
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // onWebViewReady is where the host places the view in its layout.
    if (!webViewReused) {
      getInterface().onWebViewReady(this, webView);
    }
    cameraDialog = ProfilePhotoDialog.Companion.newInstance(false, R.string.Edit_profile_photo);

    // Activity results from the file-browse flow go through forwardActivityResult to the handler
    // built on the next line, which owns the launcher.
    activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::forwardActivityResult);
    activityResultHandler = new FilePickerCallbackHandler(requireContext(), new BrowseFilesDelegate(requireContext()), activityResultLauncher);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroy() {
    // The WebView is taken out of its parent and emptied before destroy, since it must not stay
    // attached to the view hierarchy when destroyed.
    ViewParent vp = getWebView().getParent();
    if (vp instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) vp;
      vg.removeView(getWebView());
    }
    getWebView().removeAllViews();
    getWebView().destroy();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Calls hideLoading directly rather than setLoading, so loadingShown keeps its value for
    // onResume.
    hideLoading();
  }

  @Override
  public void onResume() {
    super.onResume();
    try {
      // Verify connection exists
      if (!DSApplication.getInstance().isConnected()) {
        Toast.makeText(getActivity().getApplicationContext(),
            getString(R.string.dsapplication_cannot_connect),
            Toast.LENGTH_SHORT).show();
        getActivity().finish();
      } else {
        if (this.loadingShown) {
          showLoading();
        }
      }

      // Set the page title in the action bar
      int title = getArguments().getInt("com.dalvoza.ink.DSActivity.title");
      if (title != 0) {
        try {
          getInterface().setPageTitle(this, getString(title));
        } catch (Exception e) {
          getInterface().setPageTitle(this, getString(R.string.app_name));
        }
      }
    } catch (Throwable t) {
    }
  }

  /**
   * History is saved unless the caller explicitly passed false.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // If the Activity wants us to save the instance state, save it
    if (getArguments() != null && getArguments().getBoolean(CAN_IT_SAVE_INSTANCE_STATE, true)) {
      webView.saveState(outState);
    }
  }

  /**
   * Overridable factory; the return type requires a subclass of the inner client, so file-chooser
   * and progress handling stay in place.
   */
  protected WebViewFragment<A>.FileChooserChromeClient createChromeClient() {
    return new FileChooserChromeClient();
  }


  /**
   * Overridable factory for the page client; overrides must extend PageViewClient.
   */
  protected WebViewFragment<A>.PageViewClient createViewClient() {
    return new PageViewClient();
  }

  @Override
  public void genericConfirmationPositiveAction(String tag) {
    // Only the tags of the dialogs shown by shouldOverrideUrlLoading close the activity on the
    // positive button; other tags are ignored.
    if ("DidHandleURL".equals(tag) || "IDCheckFailed".equals(tag) || "SigningExceptionDialog".equals(tag)) {
      if (getActivity() != null) {
        getActivity().finish();
      }
    }
  }

  @Override
  public void genericConfirmationNeutralAction(String tag) {

  }

  @Override
  public void genericConfirmationNegativeAction(String tag) {

  }

  @Override
  public void genericConfirmationBackPressed(String tag) {
    // Do nothing
  }


  public WebView getWebView() {
    return webView;
  }

  // Used when custom behavior needs to happen when user logs in
  protected boolean shouldEndSessionOnLogin() {
    return true;
  }

  public void loadHtml(String html) {
    webView.loadData(html, "text/html", "UTF-8");
    // Every load turns the loading indicator on; PageViewClient.onPageFinished turns it off.
    setLoading(true);
  }

  public void loadUrl(String url) {
    // Cookies are cleared before every URL load when the flag is set, not only the first.
    if (clearCookies) {
      DSUtil.clearWebViewCookies();
    }
    webView.loadUrl(url);
    setLoading(true);
  }

  public void loadHtmlBase64(String html) {
    // Encoding to base64 passes the markup through loadData byte for byte, and the mime type
    // declares UTF-8, so non-ASCII text such as accented letters renders as written.
    String base64 = Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    webView.loadData(base64, "text/html; charset=utf-8", "base64");
    setLoading(true);
  }

  protected class PageViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView w, String url) {
      setLoading(false);
      // Relayout after loading lets the view adjust to the new content before the subclass hook
      // runs.
      w.requestLayout();
      onPageLoaded();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
      onPageLoadStarted();

      // Loading the login page ends the session, unless a subclass opts out.
      Uri u = Uri.parse(url);
      // E.g. a URL ending in "/MemberLogin.aspx?x=1" has last segment "MemberLogin.aspx": a toast
      // is shown, loading stops, the activity finishes and setLoading(true) is skipped.
      String last = u.getLastPathSegment();
      if (last != null) {
        if (last.startsWith("MemberLogin.aspx") && shouldEndSessionOnLogin()) {
          Toast.makeText(getActivity(),
              getString(R.string.dswebactivity_Login_forced_session_end),
              Toast.LENGTH_LONG).show();

          webView.stopLoading();

          if (getActivity() != null) {
            getActivity().finish();
          }
          return;
        }
      }
      setLoading(true);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      try {
        setLoading(false);

        showErrorDialog(getString(R.string.dswebactivity_page_load_error), description, true);

        // Host-lookup and bad-URL errors are also passed to the host as network errors; any
        // exception, such as getString on a detached fragment, is ignored.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
            || errorCode == WebViewClient.ERROR_BAD_URL) {
          getInterface().onNetworkError();
        }
      } catch (Throwable t) {
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Delegates to the fragment's public method so subclasses can change routing without
      // replacing the client.
      return WebViewFragment.this.shouldOverrideUrlLoading(view, url);
    }
  }

  protected class FileChooserChromeClient extends WebChromeClient {

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
                                    JsResult result) {
      // Confirming accepts every before-unload prompt, so the page leaves without asking the user.
      result.confirm();
      return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // newProgress runs from 0 to 100 and becomes the horizontal progress value.
      setProgress(newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
      // Multiple selection is set on the helper before the chooser opens and is used by its later
      // launch.
      filePickerHelper.setAllowMultiple(WebViewHelper.INSTANCE.isMultipleFileMode(fileChooserParams));

      return showFileChooser(webView, callback, fileChooserParams);
    }
  }

  /**
   * Drive the way the dialog to choose (and capture or open an image)
   * is displayed.
   */
  public boolean showFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
    // Returning true commits to completing filePathCallback later through fileCallback; with
    // uploads off (the default) false is returned and the page's request gets no answer from here.
    if (getArguments() != null && getArguments().getBoolean(ENABLE_UPLOAD)) {
      if (getActivity() instanceof BaseActivity) {
        BaseActivity activity = (BaseActivity) getActivity();

        final boolean hasCameraPermission = activity.isCameraPermissionAlreadyGranted();
        // called back with the chosen files, which are passed on to the page
        fileCallback = (chooserImage, uris, uri) -> handleFileResult(filePathCallback, chooserImage, uris, uri);
        this.fileChooserParams = fileChooserParams;

        if (hasCameraPermission) {
          // The photo-options dialog reports back through onCameraSelected for the gallery or
          // onPhotoOption for the camera.
          cameraDialog.show(getChildFragmentManager(), ProfilePhotoDialog.TAG);
        } else {
          // The result comes back through cameraAccessGranted.
          activity.requestCameraAccess(this);
        }
      }
      return true;
    } else {
      return false;
    }
  }

  private void forwardActivityResult(ActivityResult result) {
    // Results that arrive before onCreateView has created the handler are dropped.
    if (activityResultHandler != null) {
      activityResultHandler.onActivityResult(result);
    }
  }

  /**
   * E.g. a gallery pick of two files passes a two-element array, a camera capture passes a
   * one-element array, and a cancelled pick passes null.
   */
  private static Unit handleFileResult(ValueCallback filePathCallback, ChooserImage chooserImage, List<? extends Uri> uris, Uri uri) {
    // Gallery picks deliver the list and camera captures deliver the single uri. An empty or null
    // result completes the callback with null.
    if (chooserImage instanceof ChooserImage.GalleryImage) {
      if (uris != null && !uris.isEmpty()) {
        filePathCallback.onReceiveValue(uris.toArray(new Uri[0]));
      } else {
        filePathCallback.onReceiveValue(null);
      }
    } else {
      if (uri != null) {
        filePathCallback.onReceiveValue(new Uri[]{uri});
      } else {
        filePathCallback.onReceiveValue(null);
      }
    }
    return null;
  }

  public boolean shouldOverrideUrlLoading(WebView webView, String url) {
    // Signing events are checked only with this flag on, a SigningActivity caller and an "event"
    // query parameter; otherwise the support page, http and mailto rules apply. E.g.
    // "...?event=signing_complete" logs analytics and finishes the activity.
    boolean enableUnsupportedSignFlow = DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_UNSUPPORTED_ENVELOPES_IN_WEBVIEW);
    final String callerActivity;
    String querystring = null;

    if(getArguments() != null){
      callerActivity = getArguments().getString(CALLER_ACTIVITY);
    }else{
      callerActivity = null;
    }

    try{
      if(enableUnsupportedSignFlow && url != null && SigningActivity.class.toString().equalsIgnoreCase(callerActivity)) {
        Uri u = Uri.parse(url);
        if(u != null) {
          querystring = u.getQueryParameter("event");
        }
      }
    }catch(Exception ex){
      // A parse failure leaves querystring null, so the signing branch is skipped.
      AppLog.logError(TAG, "Unable to parse url");
    }

    if(enableUnsupportedSignFlow && querystring!= null && callerActivity !=null &&
      callerActivity.equals(SigningActivity.class.toString()) && getActivity() != null){
      if ("signing_complete".contentEquals(querystring) || "viewing_complete".contentEquals(querystring)) {
        DSAnalyticsUtil.getTrackerInstance(getActivity())
            .track(AnalyticsEvent.Finish_Signing_Webview, FeatureArea.Signing, AnalyticsProperty.Country_Code,
                Locale.getDefault().getCountry());
        // Completion events close the activity after tracking; cancel, timeout, expiry and decline
        // close it without tracking. An unlisted event falls through to return false and the page
        // loads it.
        getActivity().finish();
        return true;
      } else if ("cancel".contentEquals(querystring) || "session_timeout".contentEquals(querystring) || "ttl_expired".contentEquals(querystring) ||
          "decline".contentEquals(querystring)) {
        getActivity().finish();
        return true;
      } else if ("access_code_failed".contentEquals(querystring)) {
        showDialog("DidHandleURL", getString(R.string.Network_AccessCodeFailed),
            getString(R.string.Documents_Error_WrongAccessCode),
            getString(R.string.General_Got_It), null, null, false);
        return true;
      }else if("id_check_failed".contentEquals(querystring)){
        showDialog("IDCheckFailed",
            getString(R.string.SigningAPI_id_check_failed_title),
            getString(R.string.SigningAPI_id_check_failed_message),
            getString(R.string.General_Got_It),
            null, null);
        return true;
      }else if("exception".contentEquals(querystring)){
        showDialog("SigningExceptionDialog", getString(R.string.Documents_Error_DocumentErrorOccurred),
            getString(R.string.Documents_Loading_Error_Message),
            getString(android.R.string.cancel),
            null, null);
        return true;
      }
    }else if (url != null && url.equalsIgnoreCase("https://support.examplecorp.example/home")) {
      // For the support home page, the language code is inserted into the path.
      webView.loadUrl(url.replace("/home", "/" + UrlHelper.getSupportLanguage(getActivity()) + "/home"));
      return true;
    } else if (url != null && url.startsWith("http://")) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      webView.getContext().startActivity(intent);
      return true;
    } else if (url != null && url.trim().startsWith("mailto:")) {
      Uri emailUri = Uri.parse(url);
      final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, emailUri);
      // Shows an error instead of the chooser when no app can handle SENDTO; the link is consumed
      // either way.
      if (getActivity().getPackageManager().queryIntentActivities(emailIntent, 0).isEmpty()) {
        showErrorDialog(getString(R.string.missing_email_app),
            getString(R.string.missing_email_app_detail), false);
      } else {
        startActivity(Intent.createChooser(emailIntent, getString(R.string.Common_Action_SendEmail)));
      }
      return true;
    }
    // false lets the WebView load the URL itself.
    return false;
  }

}
