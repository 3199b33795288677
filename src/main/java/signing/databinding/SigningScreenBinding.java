package signing.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.view.DSBannerView;
import ui.binding2.ToolbarBaseBinding;

/**
 * Views of the signing screen (activity_signing_tsp): the toolbar and footer includes, the
 * containers, banner, tip, signature view and progress bar. SigningScreenBinding2 fills the
 * fields from its mapped slots; tagPaletteFragment is absent from that layout and stays null.
 */
public abstract class SigningScreenBinding extends ViewDataBinding {

    @NonNull
    public final ToolbarBaseBinding toolbar;

    @NonNull
    public final View searchTermToolTip;

    @NonNull
    public final FrameLayout signatureView;

    @NonNull
    public final DSBannerView signingBanner;

    @NonNull
    public final LinearLayout signingContainer;

    @NonNull
    public final FrameLayout signingContainerFrame;

    @NonNull
    public final FrameLayout signingContent;

    @NonNull
    public final FrameLayout errorFrame;

    @NonNull
    public final ProgressBar signingProgressBar;

    @NonNull
    public final TextView signingTip;

    @NonNull
    public final FrameLayout signingTipFrame;

    @NonNull
    public final LinearLayout footerLayout;

    @Nullable
    public final View tagPaletteFragment;

    @NonNull
    public final SigningToolbarBinding contentBinding;

    /**
     * Arguments are assigned by position and must keep this order.
     */
    protected SigningScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ToolbarBaseBinding toolbar, View searchTermToolTip, FrameLayout signatureView,
        DSBannerView signingBanner, LinearLayout signingContainer,
        FrameLayout signingContainerFrame, FrameLayout signingContent, FrameLayout errorFrame,
        ProgressBar signingProgressBar, TextView signingTip, FrameLayout signingTipFrame,
        LinearLayout footerLayout, View tagPaletteFragment, SigningToolbarBinding contentBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.searchTermToolTip = searchTermToolTip;
        this.signatureView = signatureView;
        this.signingBanner = signingBanner;
        this.signingContainer = signingContainer;
        this.signingContainerFrame = signingContainerFrame;
        this.signingContent = signingContent;
        this.errorFrame = errorFrame;
        this.signingProgressBar = signingProgressBar;
        this.signingTip = signingTip;
        this.signingTipFrame = signingTipFrame;
        this.footerLayout = footerLayout;
        this.tagPaletteFragment = tagPaletteFragment;
        this.contentBinding = contentBinding;
    }
}
