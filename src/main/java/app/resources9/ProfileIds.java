/*
 * Six layout ids of the profile screens, each copied from the like-named R.layout field.
 */
package app.resources9;

import com.dalvoza.ink.R;

/** Layout resource ids of the profile screens (R.layout.*). */
public final class ProfileIds {
  public static final int new_country_state_spinner_item_row = R.layout.new_country_state_spinner_item_row;
  public static final int profile_home_container_fragment = R.layout.profile_home_container_fragment;
  /**
   * The layout that IdentityBindingBase.inflate passes to inflateInternal.
   */
  public static final int edit_profile_fragment = R.layout.edit_profile_fragment;
  public static final int view_profile_fragment = R.layout.view_profile_fragment;
  public static final int view_profile_name_container = R.layout.view_profile_name_container;
  public static final int view_user_details_container = R.layout.view_user_details_container;
}
