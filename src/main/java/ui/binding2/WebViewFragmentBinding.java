/*
 * Exposes the web view and progress bar of the web_view_fragment data-bound layout. inflate() uses
 * the default binding component. inflateWithComponent() inflates with a null parent and without
 * attaching, so the returned root has no parent and no layout params from one.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources7.LayoutIds;

public abstract class WebViewFragmentBinding extends ViewDataBinding {
    public final ProgressBar progressBar;
    public final WebView webView;

    protected WebViewFragmentBinding(Object obj, View view, int i, WebView webView, ProgressBar progressBar) {
        super(obj, view, i);
        this.webView = webView;
        this.progressBar = progressBar;
    }

    @Deprecated
    public static WebViewFragmentBinding inflateWithComponent(LayoutInflater inflater, Object obj) {
        return (WebViewFragmentBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.web_view_fragment, null, false, obj);
    }

    public static WebViewFragmentBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }
}
