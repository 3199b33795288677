/*
 * Holds one final reference to each view of the profile editing layout, plus the nested progress
 * bar binding, all fixed when a subclass constructor passes them in. Two bindable variables sit
 * beside the views: the ProfileModel shown in the form and the EditIdentityFragment set as
 * handler. Subclasses implement both setters, and the getters only read the stored fields back.
 * The static inflate methods are the entry point: they inflate the edit_profile_fragment layout
 * through the data binding runtime and return the resulting binding typed as this base class.
 * Callers then set the profile and handler, and read input values straight from the public view
 * fields.
 */
package app.profile.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.profile.hilt.EditIdentityFragment;
import app.resources9.ProfileIds;
import com.dalvoza.profile.domain.models.ProfileModel;
import com.dalvoza.profile.ui.adapters.DSSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding of edit_profile_fragment. EditIdentityBinding (default layout) and IdentityEditBinding
 * (layout-w600dp) fill these views; nameContainer is absent in the w600dp layout.
 */
public abstract class IdentityBindingBase extends ViewDataBinding {
  /**
   * Both countrySpinner and countryInput point at country views, as stateSpinner and stateInput do
   * for state; each is a separate view, so code must update the one it means.
   */
  @NonNull
  public final DSSpinner countrySpinner;
  @NonNull
  public final LinearLayout addressContainer;
  @NonNull
  public final EditText cityInput;
  @NonNull
  public final EditText companyInput;
  @NonNull
  public final LinearLayout companyContainer;
  @NonNull
  public final EditText countryInput;
  @NonNull
  public final FrameLayout countryLayout;
  @NonNull
  public final TextInputLayout countryWrapper;
  @NonNull
  public final TextView nameText;
  @NonNull
  public final LinearLayout editIdentityFragment;
  @NonNull
  public final LinearLayout editIdentityFragmentContainer;
  @NonNull
  public final View imageBottomShadow;
  @NonNull
  public final ImageView initialsImage;
  @NonNull
  public final View initialsTouchTarget;
  @Nullable
  public final LinearLayout nameContainer;
  @NonNull
  public final LinearLayout nameContainerLayout;
  @NonNull
  public final EditText phoneInput;
  @NonNull
  public final LinearLayout phoneContainer;
  @NonNull
  public final ImageView profileImage;
  @NonNull
  public final ImageView profileImageEdit;
  @NonNull
  public final ImageView signatureImage;
  @NonNull
  public final View signatureInitialContainer;
  @NonNull
  public final View signatureTouchTarget;
  @NonNull
  public final EditText stateInput;
  @NonNull
  public final EditText address1Input;
  @NonNull
  public final EditText address2Input;
  /**
   * Typed as TextInputEditText while the other text inputs are plain EditText, so only this field
   * exposes the Material subclass without a cast.
   */
  @NonNull
  public final TextInputEditText titleInput;
  @NonNull
  public final EditText postalCodeInput;
  @NonNull
  public final RelativeLayout profileImageLayout;
  @NonNull
  public final FrameLayout initialsContainer;
  @NonNull
  public final EditText initialsHint;
  @NonNull
  public final ImageView editSignature;
  @NonNull
  public final FrameLayout signatureContainer;
  @NonNull
  public final EditText signatureHint;
  @NonNull
  public final TextInputLayout cityLayout;
  @NonNull
  public final TextInputLayout companyLayout;
  @NonNull
  public final TextInputLayout phoneLayout;
  @NonNull
  public final View stateCenter;
  @NonNull
  public final TextInputLayout stateLayout;
  @NonNull
  public final TextInputLayout address1Layout;
  @NonNull
  public final TextInputLayout address2Layout;
  @NonNull
  public final TextInputLayout titleLayout;
  @NonNull
  public final TextInputLayout postalCodeLayout;
  @NonNull
  public final TextView importContactButton;
  @NonNull
  public final TextView nameLabel;
  @NonNull
  public final ImageView editNameButton;
  @NonNull
  public final TextInputLayout nameWrapper;
  @NonNull
  public final TextView privacyHeading;
  /**
   * A nested binding for an included layout rather than a View; its views are reached through its
   * own fields.
   */
  @NonNull
  public final ProgressBarBinding progressBar;
  @NonNull
  public final SwitchCompat personalCheck;
  @NonNull
  public final SwitchCompat organizationCheck;
  @NonNull
  public final SwitchCompat profileCheck;
  @NonNull
  public final SwitchCompat usageCheck;
  @NonNull
  public final DSSpinner stateSpinner;
  @Bindable
  protected ProfileModel profile;

  @Bindable
  protected EditIdentityFragment handler;

  /**
   * Many parameters share a type (EditText, TextInputLayout, LinearLayout, ImageView), so a
   * subclass that passes them out of order still compiles but wires the wrong view to a field; the
   * parameter order here is the contract.
   */
  protected IdentityBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      DSSpinner countrySpinner,
      LinearLayout addressContainer,
      EditText cityInput,
      EditText companyInput,
      LinearLayout companyContainer,
      EditText countryInput,
      FrameLayout countryLayout,
      TextInputLayout countryWrapper,
      TextView nameText,
      LinearLayout editIdentityFragment,
      LinearLayout editIdentityFragmentContainer,
      View imageBottomShadow,
      ImageView initialsImage,
      View initialsTouchTarget,
      LinearLayout nameContainer,
      LinearLayout nameContainerLayout,
      EditText phoneInput,
      LinearLayout phoneContainer,
      ImageView profileImage,
      ImageView profileImageEdit,
      ImageView signatureImage,
      View signatureInitialContainer,
      View signatureTouchTarget,
      EditText stateInput,
      EditText address1Input,
      EditText address2Input,
      TextInputEditText titleInput,
      EditText postalCodeInput,
      RelativeLayout profileImageLayout,
      FrameLayout initialsContainer,
      EditText initialsHint,
      ImageView editSignature,
      FrameLayout signatureContainer,
      EditText signatureHint,
      TextInputLayout cityLayout,
      TextInputLayout companyLayout,
      TextInputLayout phoneLayout,
      View stateCenter,
      TextInputLayout stateLayout,
      TextInputLayout address1Layout,
      TextInputLayout address2Layout,
      TextInputLayout titleLayout,
      TextInputLayout postalCodeLayout,
      TextView importContactButton,
      TextView nameLabel,
      ImageView editNameButton,
      TextInputLayout nameWrapper,
      TextView privacyHeading,
      ProgressBarBinding progressBar,
      SwitchCompat personalCheck,
      SwitchCompat organizationCheck,
      SwitchCompat profileCheck,
      SwitchCompat usageCheck,
      DSSpinner stateSpinner) {
    // The super call must come first in Java; it hands the binding component, root view and local
    // field count to ViewDataBinding before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.countrySpinner = countrySpinner;
    this.addressContainer = addressContainer;
    this.cityInput = cityInput;
    this.companyInput = companyInput;
    this.companyContainer = companyContainer;
    this.countryInput = countryInput;
    this.countryLayout = countryLayout;
    this.countryWrapper = countryWrapper;
    this.nameText = nameText;
    this.editIdentityFragment = editIdentityFragment;
    this.editIdentityFragmentContainer = editIdentityFragmentContainer;
    this.imageBottomShadow = imageBottomShadow;
    this.initialsImage = initialsImage;
    this.initialsTouchTarget = initialsTouchTarget;
    this.nameContainer = nameContainer;
    this.nameContainerLayout = nameContainerLayout;
    this.phoneInput = phoneInput;
    this.phoneContainer = phoneContainer;
    this.profileImage = profileImage;
    this.profileImageEdit = profileImageEdit;
    this.signatureImage = signatureImage;
    this.signatureInitialContainer = signatureInitialContainer;
    this.signatureTouchTarget = signatureTouchTarget;
    this.stateInput = stateInput;
    this.address1Input = address1Input;
    this.address2Input = address2Input;
    this.titleInput = titleInput;
    this.postalCodeInput = postalCodeInput;
    this.profileImageLayout = profileImageLayout;
    this.initialsContainer = initialsContainer;
    this.initialsHint = initialsHint;
    this.editSignature = editSignature;
    this.signatureContainer = signatureContainer;
    this.signatureHint = signatureHint;
    this.cityLayout = cityLayout;
    this.companyLayout = companyLayout;
    this.phoneLayout = phoneLayout;
    this.stateCenter = stateCenter;
    this.stateLayout = stateLayout;
    this.address1Layout = address1Layout;
    this.address2Layout = address2Layout;
    this.titleLayout = titleLayout;
    this.postalCodeLayout = postalCodeLayout;
    this.importContactButton = importContactButton;
    this.nameLabel = nameLabel;
    this.editNameButton = editNameButton;
    this.nameWrapper = nameWrapper;
    this.privacyHeading = privacyHeading;
    this.progressBar = progressBar;
    this.personalCheck = personalCheck;
    this.organizationCheck = organizationCheck;
    this.profileCheck = profileCheck;
    this.usageCheck = usageCheck;
    this.stateSpinner = stateSpinner;
  }

  /**
   * Abstract so each layout variant's binding stores the model in its own way; getProfile only
   * returns the stored field.
   */
  public abstract void setProfile(@Nullable ProfileModel profile);

  @Nullable
  public ProfileModel getProfile() {
    return profile;
  }

  /**
   * Same split as setProfile: the subclass stores the fragment, and getHandler reads the field
   * back, null until set.
   */
  public abstract void setHandler(@Nullable EditIdentityFragment handler);

  @Nullable
  public EditIdentityFragment getHandler() {
    return handler;
  }

  @NonNull
  public static IdentityBindingBase inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IdentityBindingBase inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the edit_profile_fragment id from ProfileIds with the given root
    // and attachToRoot, and the data binding runtime returns the binding class of the layout
    // variant picked for the current configuration, cast to this base type.
    return ViewDataBinding.<IdentityBindingBase>inflateInternal(inflater, ProfileIds.edit_profile_fragment, root, attachToRoot, component);
  }
}
