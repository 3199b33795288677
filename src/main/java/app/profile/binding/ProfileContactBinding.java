/*
 * Declares the abstract contact-card binding: final references to every view of the contact layout
 * (root, the email, phone, company and address rows with their containers and labels) plus a
 * bindable profile. Subclasses pick these views out of one mapped array and pass them into the
 * protected constructor. They then implement setProfile, which pushes profile values into some of
 * the text views.
 */
package app.profile.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.profile.domain.models.ProfileModel;

/**
 * ProfileDetailsBinding casts its included contact binding to this type, so either subclass can
 * fill that slot.
 */
public abstract class ProfileContactBinding extends ViewDataBinding {

    @NonNull
    public final TextView addressLine1;
    @NonNull
    public final TextView addressLine2;
    @NonNull
    public final LinearLayout addressContainer;
    @NonNull
    public final TextView addressLabel;
    @NonNull
    public final ImageView addressLogo;
    @NonNull
    public final TextView cityStateZip;
    @NonNull
    public final TextView companyName;
    @NonNull
    public final LinearLayout companyContainer;
    @NonNull
    public final TextView companyLabel;
    @NonNull
    public final TextView country;
    @NonNull
    public final TextView email;
    @NonNull
    public final LinearLayout emailContainer;
    @NonNull
    public final TextView emailLabel;
    @NonNull
    public final TextView phone;
    @NonNull
    public final LinearLayout phoneContainer;
    @NonNull
    public final TextView phoneLabel;
    @NonNull
    public final LinearLayout rootContainer;
    /**
     * Holds the last profile passed to setProfile. It may be null, and subclasses read it again on
     * every rebind pass.
     */
    @Bindable
    protected ProfileModel profile;

    /**
     * The views are stored exactly as passed. _localFieldCount goes to ViewDataBinding, and the
     * subclasses shown pass 0 because they track no observable fields.
     */
    protected ProfileContactBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView addressLine1, TextView addressLine2, LinearLayout addressContainer
        , TextView addressLabel, ImageView addressLogo, TextView cityStateZip, TextView companyName
        , LinearLayout companyContainer, TextView companyLabel, TextView country, TextView email
        , LinearLayout emailContainer, TextView emailLabel, TextView phone
        , LinearLayout phoneContainer, TextView phoneLabel, LinearLayout rootContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.addressContainer = addressContainer;
        this.addressLabel = addressLabel;
        this.addressLogo = addressLogo;
        this.cityStateZip = cityStateZip;
        this.companyName = companyName;
        this.companyContainer = companyContainer;
        this.companyLabel = companyLabel;
        this.country = country;
        this.email = email;
        this.emailContainer = emailContainer;
        this.emailLabel = emailLabel;
        this.phone = phone;
        this.phoneContainer = phoneContainer;
        this.phoneLabel = phoneLabel;
        this.rootContainer = rootContainer;
    }

    /**
     * Implementations store the profile, set a dirty bit and request a rebind. Null is accepted;
     * the bound texts are then set from null values.
     */
    public abstract void setProfile(@Nullable ProfileModel Profile);

}
