/*
 * Abstract ViewDataBinding base that exposes thirteen views of a signing layout as public final
 * fields. A subclass maps the inflated layout and passes each view in through the constructor.
 * ViewDataBinding then handles the rest of the binding machinery.
 */
package signing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public abstract class SigningLayoutBinding extends androidx.databinding.ViewDataBinding {

    public final ImageView iconImage;

    public final LinearLayout titleLayout;

    public final LinearLayout footerLayout;

    public final LinearLayout bannerLayout;

    public final LottieAnimationView progressAnimation;

    public final Button submitButton;

    public final ImageView closeImage;

    public final ScrollView contentScroll;

    public final LinearLayout optionsLayout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView bodyText;

    public final TextView footerText;

    /**
     * localFieldCount goes to ViewDataBinding and sets how many observable local fields a subclass
     * may register.
     */
    protected SigningLayoutBinding(Object bindingComponent, View view, int localFieldCount,
                                   ImageView iconImage, LinearLayout titleLayout,
                                   LinearLayout footerLayout, LinearLayout bannerLayout,
                                   LottieAnimationView progressAnimation, Button submitButton,
                                   ImageView closeImage, ScrollView contentScroll,
                                   LinearLayout optionsLayout, TextView titleText,
                                   TextView subtitleText, TextView bodyText, TextView footerText) {
        // Each view is stored exactly as given, so a null argument leaves that field null. Because
        // the fields are final, they cannot be reassigned later.
        super(bindingComponent, view, localFieldCount);

        this.iconImage = iconImage;

        this.titleLayout = titleLayout;

        this.footerLayout = footerLayout;

        this.bannerLayout = bannerLayout;

        this.progressAnimation = progressAnimation;

        this.submitButton = submitButton;

        this.closeImage = closeImage;

        this.contentScroll = contentScroll;

        this.optionsLayout = optionsLayout;

        this.titleText = titleText;

        this.subtitleText = subtitleText;

        this.bodyText = bodyText;

        this.footerText = footerText;

    }


}
