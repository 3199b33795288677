/*
 * Abstract binding that holds final references to a WebView and its ProgressBar, assigned once in
 * the protected constructor.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

public abstract class WebViewBinding extends ViewDataBinding {

    // views
    public final WebView webView;
    public final ProgressBar webViewProgressBar;

    /**
     * Both references come from the subclass, which maps them from the inflated layout.
     */
    protected WebViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , WebView webView
        , ProgressBar webViewProgressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
        this.webViewProgressBar = webViewProgressBar;
    }
}
