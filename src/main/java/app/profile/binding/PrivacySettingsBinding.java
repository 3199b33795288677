/*
 * Gives typed access to a privacy settings panel: a heading, two LinearLayout groups, and four
 * switches that each have their own label. bind looks up all eleven child views by ID. It either
 * returns a holder whose fields are all non-null or throws, so code using the fields never needs
 * null checks.
 */
package app.profile.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import app.resources9.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class PrivacySettingsBinding {
  /**
   * Kept private. It is the same view that was passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView heading;

  @NonNull
  public final LinearLayout settableSettings;

  /**
   * Each switch is paired with a TextView label, and bind requires both halves of every pair.
   */
  @NonNull
  public final SwitchCompat showAddressOption;

  @NonNull
  public final TextView showAddressOptionLabel;

  @NonNull
  public final SwitchCompat showCompanyTitleOption;

  @NonNull
  public final TextView showCompanyTitleOptionLabel;

  @NonNull
  public final SwitchCompat showIdentityOption;

  @NonNull
  public final TextView showIdentityOptionLabel;

  @NonNull
  public final SwitchCompat showUsageOption;

  @NonNull
  public final TextView showUsageOptionLabel;

  @NonNull
  public final LinearLayout unsettableSettings;

  private PrivacySettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView heading,
      @NonNull LinearLayout settableSettings, @NonNull SwitchCompat showAddressOption,
      @NonNull TextView showAddressOptionLabel, @NonNull SwitchCompat showCompanyTitleOption,
      @NonNull TextView showCompanyTitleOptionLabel, @NonNull SwitchCompat showIdentityOption,
      @NonNull TextView showIdentityOptionLabel, @NonNull SwitchCompat showUsageOption,
      @NonNull TextView showUsageOptionLabel, @NonNull LinearLayout unsettableSettings) {
    this.rootView = rootView;
    this.heading = heading;
    this.settableSettings = settableSettings;
    this.showAddressOption = showAddressOption;
    this.showAddressOptionLabel = showAddressOptionLabel;
    this.showCompanyTitleOption = showCompanyTitleOption;
    this.showCompanyTitleOptionLabel = showCompanyTitleOptionLabel;
    this.showIdentityOption = showIdentityOption;
    this.showIdentityOptionLabel = showIdentityOptionLabel;
    this.showUsageOption = showUsageOption;
    this.showUsageOptionLabel = showUsageOptionLabel;
    this.unsettableSettings = unsettableSettings;
  }

  @NonNull
  public static PrivacySettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.privacy_display_heading;
      TextView heading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = ViewIds.settable_settings;
      LinearLayout settableSettings = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (settableSettings == null) {
        break missingId;
      }

      id = ViewIds.show_address_option;
      SwitchCompat showAddressOption = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (showAddressOption == null) {
        break missingId;
      }

      id = ViewIds.show_address_option_text_label;
      TextView showAddressOptionLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (showAddressOptionLabel == null) {
        break missingId;
      }

      id = ViewIds.show_companyTitle_option;
      SwitchCompat showCompanyTitleOption = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (showCompanyTitleOption == null) {
        break missingId;
      }

      id = ViewIds.show_companyTitle_option_text_label;
      TextView showCompanyTitleOptionLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (showCompanyTitleOptionLabel == null) {
        break missingId;
      }

      id = ViewIds.show_identity_option;
      SwitchCompat showIdentityOption = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (showIdentityOption == null) {
        break missingId;
      }

      id = ViewIds.show_identity_option_text_label;
      TextView showIdentityOptionLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (showIdentityOptionLabel == null) {
        break missingId;
      }

      id = ViewIds.show_usage_option;
      SwitchCompat showUsageOption = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (showUsageOption == null) {
        break missingId;
      }

      id = ViewIds.show_usage_option_text_label;
      TextView showUsageOptionLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (showUsageOptionLabel == null) {
        break missingId;
      }

      id = ViewIds.unsettable_settings;
      LinearLayout unsettableSettings = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (unsettableSettings == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The root itself is cast to LinearLayout,
      // so a root of another type throws ClassCastException even when every child is present.
      return new PrivacySettingsBinding((LinearLayout) rootView, heading, settableSettings,
          showAddressOption, showAddressOptionLabel, showCompanyTitleOption,
          showCompanyTitleOptionLabel, showIdentityOption, showIdentityOptionLabel,
          showUsageOption, showUsageOptionLabel, unsettableSettings);
    }
    // Runs only after a break out of the block above. getResourceName turns the failing ID into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
