/*
 * Abstract binding for a signing screen. It holds final references to the content, banner,
 * progress, overlay, action and footer views and to four included-layout bindings, all assigned
 * once in the protected constructor. It has no variables, inflate factory or binding logic of its
 * own. A subclass passes the mapped views in and performs any updates.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.view.DSBannerView;

import signing.databinding.ToolTipLayoutBindingBase;
import ui.binding2.ToolbarBaseBinding;

public abstract class SigningBinding extends ViewDataBinding {

    // views
    public final DSBannerView bannerView;
    public final FrameLayout actionFrame;
    public final FrameLayout bannerFrame;
    public final LinearLayout contentLayout;
    public final LinearLayout footerLayout;
    public final FrameLayout footerFrame;
    public final FrameLayout overlayFrame;
    public final FrameLayout pageFrame;
    public final ProgressBar progressBar;
    public final FrameLayout progressFrame;
    public final TextView statusText;
    // included layouts
    @Nullable
    public final ToolTipLayoutBindingBase toolbarBinding;
    @Nullable
    public final ToolTipLayoutBindingBase sideMenuBinding;
    @Nullable
    public final DocumentNavigationToolbarBinding tabBinding;
    @Nullable
    public final ToolbarBaseBinding signerView;

    /**
     * Parameter order differs from field order. toolbarBinding and sideMenuBinding share the type
     * ToolTipLayoutBindingBase, and several FrameLayout arguments sit next to each other, so
     * swapped arguments compile without error.
     */
    protected SigningBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ToolTipLayoutBindingBase toolbarBinding
        , ToolTipLayoutBindingBase sideMenuBinding
        , FrameLayout bannerFrame
        , DSBannerView bannerView
        , LinearLayout contentLayout
        , FrameLayout progressFrame
        , FrameLayout pageFrame
        , FrameLayout overlayFrame
        , ProgressBar progressBar
        , TextView statusText
        , FrameLayout actionFrame
        , ToolbarBaseBinding signerView
        , DocumentNavigationToolbarBinding tabBinding
        , LinearLayout footerLayout
        , FrameLayout footerFrame
    ) {
        // The local field count is passed straight to ViewDataBinding, which uses it for
        // observed-field tracking.
        super(_bindingComponent, _root, _localFieldCount);
        // The four included bindings are marked @Nullable, so subclasses may pass null for any of
        // them and callers must check.
        this.toolbarBinding = toolbarBinding;
        this.sideMenuBinding = sideMenuBinding;
        this.bannerFrame = bannerFrame;
        this.bannerView = bannerView;
        this.contentLayout = contentLayout;
        this.progressFrame = progressFrame;
        this.pageFrame = pageFrame;
        this.overlayFrame = overlayFrame;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.actionFrame = actionFrame;
        this.signerView = signerView;
        this.tabBinding = tabBinding;
        this.footerLayout = footerLayout;
        this.footerFrame = footerFrame;
    }
}
