/*
 * Shows a web page or an HTML string in a WebView that it builds in onCreate and hands to the host
 * through IDSWeb.setContentView, with JavaScript and cookie clearing taken from the creation
 * arguments. A modal horizontal progress dialog tracks each load: loadUrl and loadHtml raise a
 * flag and show it, DSWebChromeClient feeds it progress, and DSWebViewClient hides it when the
 * page finishes or fails. The flag survives pause, so onResume shows the dialog again while a load
 * is pending, unless the device is offline, in which case the activity closes. Cancelling the
 * dialog, or being redirected to the login page, stops loading and finishes the activity.
 */
package com.dalvoza.ink;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogFragment;

public class DSWebFragment<IWeb extends DSWebFragment.IDSWeb> extends DSDialogFragment<IWeb> implements DialogInterface.OnCancelListener {
    public static final String TAG = DSWebFragment.class.getSimpleName();
    private ProgressDialog m_ProgressDialog;
    private WebView m_WebView;
    private boolean mShouldShowProgressDialog;
    private boolean mClearCookies;
    private boolean mHasLayout;

    /**
     * Packs the options into the argument bundle read by onCreate; when both url and html are
     * given, onCreate loads only the url.
     */
    public static DSWebFragment newInstance(String title, String url, String html, boolean JSEnabled, boolean clearCookies) {
        DSWebFragment dswf = new DSWebFragment();
        Bundle b = new Bundle();
        b.putString("com.dalvoza.ink.DSActivity.title", title);
        b.putSerializable("com.dalvoza.ink.DSWebActivity.StartURL", url);
        b.putString("com.dalvoza.ink.DSActivity.html", html);
        b.putBoolean("com.dalvoza.ink.DSWebActivity.javascript", JSEnabled);
        b.putBoolean("com.dalvoza.ink.DSWebActivity.clear.cookies", clearCookies);
        dswf.setArguments(b);
        return dswf;
    }

    public DSWebFragment() {
        // The raw cast lets the public constructor pass the base interface where Class<IWeb> is
        // expected, because a type parameter has no class literal.
        super((Class)IDSWeb.class);
    }

    protected DSWebFragment(Class<IWeb> intr) {
        super(intr);
    }

    public interface IDSWeb {
        public void setTitle(DSWebFragment request, String title);
        public void setContentView(DSWebFragment request, WebView webView);
        public boolean isFinishing(DSWebFragment request);
        public void checkResetCustomUrl();
    }

    protected DSWebChromeClient createWebChromeClient() {
        return new DSWebChromeClient();
    }

    protected DSWebViewClient createWebViewClient() {
        return new DSWebViewClient();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cookies are cleared unless the caller passed false; this flag gates every later
        // clearCookies call.
        mClearCookies = getArguments().getBoolean("com.dalvoza.ink.DSWebActivity.clear.cookies", true);

        // A WebView already held by this same instance is reused, and mHasLayout then stops
        // onCreateView from giving it to the host a second time.
        if (m_WebView == null) {
            m_WebView = new WebView(getActivity());
        }
        else {
            mHasLayout = true;
        }

        // the WebView needs an ID to save and restore its state
        m_WebView.setId(R.id.webview);

        m_WebView.setWebChromeClient(createWebChromeClient());
        m_WebView.setWebViewClient(createWebViewClient());
        // JavaScript stays off unless the arguments enable it.
        m_WebView.getSettings().setJavaScriptEnabled(getArguments().getBoolean("com.dalvoza.ink.DSWebActivity.javascript", false));
        m_WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        m_WebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        m_WebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; nl-nl; Desire_A8181 Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        m_WebView.getSettings().setSaveFormData(false);
        m_WebView.getSettings().setSavePassword(false);
        m_WebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // CookieSyncManager must exist before CookieManager is used on the older API levels
        // handled in clearCookies.
        CookieSyncManager.createInstance(getActivity());

        clearCookies();

        String title = getArguments().getString("com.dalvoza.ink.DSActivity.title");

        if (title != null) {
            ((IDSWeb)getInterface()).setTitle(this, title);
        }

        // After recreation the saved back/forward state is restored instead of starting a new
        // load, so no progress dialog is raised here.
        if (savedInstanceState != null) {
            m_WebView.restoreState(savedInstanceState);
        }
        else {
            String url = getArguments().getString("com.dalvoza.ink.DSWebActivity.StartURL");
            String html = getArguments().getString("com.dalvoza.ink.DSActivity.html");
            if (url != null) {
                loadUrl(url);
            }
            else if (html != null) {
                loadHtml(html);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host places the WebView in its own layout; the base class still supplies the
        // returned view.
        if (!mHasLayout) {
            ((IDSWeb)getInterface()).setContentView(this, m_WebView);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Each load clears cookies first, if enabled, so the new page starts without an earlier
     * session, then records that a load is pending.
     */
    public void loadUrl(String url) {
        clearCookies();
        m_WebView.loadUrl(url);
        setShouldShowProgressDialog(true);
    }

    public void loadHtml(String html) {
        clearCookies();
        m_WebView.loadData(html, "text/html", "UTF-8");
        setShouldShowProgressDialog(true);
    }

    /**
     * Writes the WebView history into outState, which onCreate later passes to restoreState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        m_WebView.saveState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any exception from the connectivity check, toast or dialog is swallowed so resuming
        // never crashes the host.
        try {
            if (!((DSApplication)getActivity().getApplication()).isConnected()) {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.dsapplication_cannot_connect),
                        Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
            else if (mShouldShowProgressDialog) {
                showProgressDialog();
            }
        }
        catch (Throwable e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dropped on pause but mShouldShowProgressDialog is kept, so onResume
        // recreates it if the page is still loading.
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        // detach and destroy the WebView to release its resources
        ViewParent webViewParent = getWebView().getParent();

        // The view is removed from its parent before destroy so the layout no longer refers to a
        // destroyed WebView.
        if (webViewParent instanceof ViewGroup) {
            ((ViewGroup)webViewParent).removeView(getWebView());
        }

        getWebView().removeAllViews();
        getWebView().destroy();

        super.onDestroy();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean Handled = false;
        if (null != url) {
            if (url.startsWith("http://")) {
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                Handled = true;
            }
        }
        return Handled;
    }

    public WebView getWebView() {
        return m_WebView;
    }

    /**
     * Stores the pending-load flag that onResume consults, then shows or dismisses the dialog to
     * match it.
     */
    protected void setShouldShowProgressDialog(boolean show) {
        mShouldShowProgressDialog = show;

        if (mShouldShowProgressDialog) {
            showProgressDialog();
        }
        else {
            dismissProgressDialog();
        }
    }

    /**
     * Progress before the dialog exists, or after it was dismissed, is dropped.
     */
    protected synchronized void setDialogProgress(int progress) {
        if (m_ProgressDialog != null) {
            m_ProgressDialog.setProgress(progress);
        }
    }

    /**
     * The url is ignored here; subclasses may override to build a page-specific message.
     */
    protected String getLoadingMessage(String url) {
        return getString(R.string.dswebactivity_loading);
    }

    protected boolean shouldLoginForceSessionEnd() {
        return true;
    }

    protected void clearCookies() {
        if(mClearCookies) {
            CookieManager cookieManager = CookieManager.getInstance();
            // From Lollipop on, removal is asynchronous and the null callback means nothing waits
            // for it to finish.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookies(null);
            }
            else {
                cookieManager.removeAllCookie();
            }
        }
    }

    private synchronized void showProgressDialog() {
        try {
            // No dialog is shown once the host reports it is finishing, since showing on a closing
            // window can fail.
            if (!((IDSWeb)getInterface()).isFinishing(this)) {
                // The dialog is created once per show cycle, and its message uses the URL current
                // at that moment; back cancels it through onCancel, while touches outside it do
                // nothing.
                if (m_ProgressDialog == null) {
                    m_ProgressDialog = new ProgressDialog(getActivity());
                    m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    m_ProgressDialog.setMessage(getLoadingMessage(m_WebView.getUrl()));
                    m_ProgressDialog.setOnCancelListener(this);
                    m_ProgressDialog.setCanceledOnTouchOutside(false);
                    m_ProgressDialog.setOwnerActivity(getActivity());
                }

                m_ProgressDialog.show();
            }
        }
        catch (Throwable e) {
        }
    }

    private synchronized void dismissProgressDialog() {
        try {
            if (m_ProgressDialog != null) {
                m_ProgressDialog.dismiss();
                // Clearing the reference makes the next show build a fresh dialog with a current
                // loading message.
                m_ProgressDialog = null;
            }
        }
        catch (Throwable e) {
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            m_WebView.stopLoading();
            getActivity().finish();
        }
        catch (Throwable e) {
        }
    }

    protected class DSWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Clears the pending flag so a later resume does not show the dialog again;
            // requestLayout makes the WebView measure the finished content.
            setShouldShowProgressDialog(false);
            view.requestLayout();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return DSWebFragment.this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Being sent to the login page means the session was forced to end:
            // tell the user and close instead of showing that page.
            Uri uri = Uri.parse(url);
            String uriSuffix = uri.getLastPathSegment();
            if(uriSuffix != null && uriSuffix.startsWith("MemberLogin.aspx") && shouldLoginForceSessionEnd()){
                Toast.makeText(getActivity(),
                        getString(R.string.dswebactivity_Login_forced_session_end),
                        Toast.LENGTH_LONG).show();
                view.stopLoading();
                getActivity().finish();
            }
            else {
                DSWebFragment.this.setShouldShowProgressDialog(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                // The dialog goes away first so the error dialog is not hidden behind it.
                DSWebFragment.this.setShouldShowProgressDialog(false);
                showErrorDialog(
                        getString(R.string.dswebactivity_page_load_error),
                        description, true);
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_BAD_URL) {
                    // likely error accessing the server, give the user the possibility to re-enter their own server url
                    ((IDSWeb) getInterface()).checkResetCustomUrl();
                }
            }
            catch (Throwable t) {
            }
        }
    }

    protected class DSWebChromeClient extends WebChromeClient {

        public DSWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView progress runs from 0 to 100, matching the ProgressDialog's default maximum.
            DSWebFragment.this.setDialogProgress(newProgress);
        }
    }
}
