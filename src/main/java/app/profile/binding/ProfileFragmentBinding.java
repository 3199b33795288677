/*
 * Declares the data-binding base for the profile screen. It exposes public view fields for the
 * layout, scroll view, progress bar and dividers, holders for the nested sections, and a bindable
 * profile that subclasses set through setProfile. inflate returns whatever subclass the data
 * binding library creates for view_profile_fragment, cast to this type, and that subclass fills
 * the fields through the protected constructor.
 */
package app.profile.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources9.ProfileIds;

import com.dalvoza.profile.domain.models.ProfileModel;

public abstract class ProfileFragmentBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final PrivacySettingsBinding privacySettings;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final ProfileNameBinding identityBinding;

  @NonNull
  public final IdentityImageBinding identityImage;

  @NonNull
  public final UsageHistoryBinding contentBinding;

  @NonNull
  public final ProfileContactBinding settingsBinding;

  @Bindable
  protected ProfileModel profile;

  protected ProfileFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layout, PrivacySettingsBinding privacySettings, ScrollView scrollView,
      ProgressBar progressBar, View divider, View divider2, ProfileNameBinding identityBinding,
      IdentityImageBinding identityImage, UsageHistoryBinding contentBinding,
      ProfileContactBinding settingsBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layout = layout;
    this.privacySettings = privacySettings;
    this.scrollView = scrollView;
    this.progressBar = progressBar;
    this.divider = divider;
    this.divider2 = divider2;
    this.identityBinding = identityBinding;
    this.identityImage = identityImage;
    this.contentBinding = contentBinding;
    this.settingsBinding = settingsBinding;
  }

  public abstract void setProfile(@Nullable ProfileModel profile);

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default DataBindingComponent from DataBindingUtil, which may be null when none has
    // been set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The view is inflated with no parent and is not attached, so the caller must add getRoot() to
    // a container itself.
    return (ProfileFragmentBinding) ViewDataBinding.inflateInternal(inflater, ProfileIds.view_profile_fragment, null, false, component);
  }
}
