/*
 * Binds the web_view_fragment layout, a FrameLayout root holding a WebView and a progress bar,
 * with no variables or observed fields. The constructor maps three slots, passes the two views up,
 * keeps and tags the root, and marks the binding dirty. executeBindings only clears the mark.
 */
package ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources7.ViewIds;

public class WebViewFragmentBindingImpl extends WebViewFragmentBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * -1 sets every bit, so hasPendingBindings reports true until the first executeBindings.
     */
    private long dirtyFlags = -1L;
    private final FrameLayout root;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static  {
        // webView goes to slot 1 and webView_progress_bar to slot 2, with slot 0 for the root,
        // giving the 3 slots requested below.
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(ViewIds.webView, 1);
        VIEWS_WITH_IDS.put(ViewIds.webView_progress_bar, 2);
    }

    public WebViewFragmentBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, INCLUDES, VIEWS_WITH_IDS));
    }

    private WebViewFragmentBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Superclass order is web view then progress bar, matching slots 1 and 2.
        super(bindingComponent, view, 0,
                (WebView) bindings[1],
                (ProgressBar) bindings[2]
        );

        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets one pending mark. requestRebind then leads to executeBindings, which resets the
            // flags to 0.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
