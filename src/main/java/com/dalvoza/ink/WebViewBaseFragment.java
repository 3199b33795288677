package com.dalvoza.ink;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalvoza.common.DSFragment;
import com.dalvoza.common.DSUtil;

/**
 * A fragment that owns a web view but no layout: the host places the web view through
 * WebListener.attachWebView and hears of the page title. The arguments are those of
 * DSWebActivity: start URL or html, javascript and clearing of cookies. Subclasses decide which
 * URLs they handle themselves (shouldOverrideUrlLoading) and may give their own chrome client.
 */
public abstract class WebViewBaseFragment<A extends WebViewBaseFragment.WebListener> extends DSFragment<A> {

    private static final String ARG_START_URL = "com.dalvoza.ink.DSWebActivity.StartURL";
    private static final String ARG_HTML = "com.dalvoza.ink.DSActivity.html";
    private static final String ARG_JAVASCRIPT = "com.dalvoza.ink.DSWebActivity.javascript";
    private static final String ARG_CLEAR_COOKIES = "com.dalvoza.ink.DSWebActivity.clear.cookies";

    private WebView webView;

    public interface WebListener {
        /**
         * True when the host is detached or finishing; no other callback is made then.
         */
        boolean isActivityGone(WebViewBaseFragment fragment);

        void attachWebView(WebViewBaseFragment fragment, WebView view);

        void onTitleChanged(WebViewBaseFragment fragment, String title);
    }

    protected WebViewBaseFragment(Class<A> listenerClass) {
        super(listenerClass);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        webView = new WebView(requireActivity());
        webView.setId(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(args.getBoolean(ARG_JAVASCRIPT, false));
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSaveFormData(false);
        settings.setAllowFileAccess(false);
        webView.setWebViewClient(new BaseViewClient());
        webView.setWebChromeClient(createChromeClient());

        if (args.getBoolean(ARG_CLEAR_COOKIES, true)) {
            DSUtil.clearWebViewCookies();
        }

        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            Object link = args.get(ARG_START_URL);
            String html = args.getString(ARG_HTML);
            if (link != null) {
                webView.loadUrl(link.toString());
            } else if (html != null) {
                webView.loadData(html, "text/html", "UTF-8");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host owns the layout; the web view goes into it in onStart.
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView.getParent() == null && !getInterface().isActivityGone(this)) {
            getInterface().attachWebView(this, webView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public void onDestroy() {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        super.onDestroy();
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * False lets the web view load the URL itself.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * Loading the server's login page ends the session unless a subclass opts out.
     */
    protected boolean shouldEndSessionOnLogin() {
        return true;
    }

    protected FileChooserChromeClient createChromeClient() {
        return new FileChooserChromeClient();
    }

    private void reportTitle(String title) {
        if (title != null && !getInterface().isActivityGone(this)) {
            getInterface().onTitleChanged(this, title);
        }
    }

    private class BaseViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            String last = url != null ? Uri.parse(url).getLastPathSegment() : null;
            if (last != null && last.startsWith("MemberLogin.aspx") && shouldEndSessionOnLogin()) {
                view.stopLoading();
                if (!getInterface().isActivityGone(WebViewBaseFragment.this)) {
                    Toast.makeText(getActivity(), getString(R.string.dswebactivity_Login_forced_session_end), Toast.LENGTH_LONG).show();
                    getActivity().finish();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            reportTitle(view.getTitle());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return WebViewBaseFragment.this.shouldOverrideUrlLoading(view, url);
        }
    }

    protected class FileChooserChromeClient extends WebChromeClient {
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            // Leaving a page never waits on the page's own prompt.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            reportTitle(title);
        }
    }
}
