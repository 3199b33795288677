/*
 * Resolves the settings module's data-binding layouts to their generated binding classes. A layout
 * resource id is first mapped through INTERNAL_LAYOUT_ID_LOOKUP to a local constant from 1 to 15.
 * The view's tag string then picks the concrete binding, which lets one layout yield different
 * bindings per resource folder. getLayoutId goes the other way, from a tag to a layout id, through
 * TagLookup. collectDependencies names the mappers of other modules, and convertBrIdToString reads
 * a one-entry table.
 */
package com.dalvoza.settings.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.settings2.AboutBindingImpl;
import app.settings2.AccountSettingsContainerBindingImpl;
import app.settings2.AccountSettingsContainerLegacyBindingImpl;
import app.settings2.ChooseDateFormatBindingImpl;
import app.settings2.ChooseSvlBindingImpl;
import app.settings2.ContainerFragmentBindingImpl;
import app.settings2.DateFormatListRowBindingImpl;
import app.settings2.NotificationSettingsBinding;
import app.settings2.NotificationsBindingImpl;
import app.settings2.OfflineSettingsBinding;
import app.settings2.SecuritySettingsBinding;
import app.settings2.SettingsBindingImpl;
import app.settings2.SettingsCompactBindingImpl;
import app.settings2.SettingsFullBindingImpl;
import app.settings2.SettingsGeneralBindingImpl;
import app.settings2.SettingsSoundBindingImpl;
import app.settings2.UserInfoBindingImpl;
import app.resources4.LayoutIds;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for a key it doesn't hold,
   * so 0 is left to mean a layout this mapper doesn't handle.
   */
  private static final int LAYOUT_ABOUTACTIVITY = 1;

  private static final int LAYOUT_ACCOUNTSETTINGSCONTAINERFRAGMENT = 2;

  private static final int LAYOUT_ACCOUNTSETTINGSMODULEFRAGMENT = 3;

  private static final int LAYOUT_CHOOSEDATEFORMATFRAGMENT = 4;

  private static final int LAYOUT_CHOOSESVLFRAGMENT = 5;

  private static final int LAYOUT_DATEFORMATLISTROW = 6;

  private static final int LAYOUT_FRAGMENTSOUNDSETTINGS = 7;

  private static final int LAYOUT_GENERALSETTINGSFRAGMENT = 8;

  private static final int LAYOUT_NOTIFICATIONSETTINGSFRAGMENT = 9;

  private static final int LAYOUT_OFFLINESETTINGSFRAGMENT = 10;

  private static final int LAYOUT_SECURITYSETTINGSFRAGMENT = 11;

  private static final int LAYOUT_SETTINGSCONTAINERFRAGMENT = 12;

  private static final int LAYOUT_SETTINGSFRAGMENT = 13;

  private static final int LAYOUT_SIGNINGSETTINGSFRAGMENT = 14;

  private static final int LAYOUT_USERINFOACTIVITY = 15;

  // Maps layout resource ids to the local layout constants above.
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Capacity 15 matches the 15 puts here; each LayoutIds value must differ from the others,
    // since a repeated key would overwrite the earlier entry and leave one layout unreachable.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.about_activity, LAYOUT_ABOUTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.account_settings_container_fragment, LAYOUT_ACCOUNTSETTINGSCONTAINERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.account_settings_module_fragment, LAYOUT_ACCOUNTSETTINGSMODULEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.choose_dateformat_fragment, LAYOUT_CHOOSEDATEFORMATFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.choose_svl_fragment, LAYOUT_CHOOSESVLFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.date_format_list_row, LAYOUT_DATEFORMATLISTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_sound_settings, LAYOUT_FRAGMENTSOUNDSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.general_settings_fragment, LAYOUT_GENERALSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.notification_settings_fragment, LAYOUT_NOTIFICATIONSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.offline_settings_fragment, LAYOUT_OFFLINESETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.security_settings_fragment, LAYOUT_SECURITYSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.settings_container_fragment, LAYOUT_SETTINGSCONTAINERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.settings_fragment, LAYOUT_SETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.signing_settings_fragment, LAYOUT_SIGNINGSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.user_info_activity, LAYOUT_USERINFOACTIVITY);
  }

  /**
   * Builds the binding for a single-root view in two steps: layout id to local constant, then
   * exact tag comparison to choose a class. A registered layout with a null or unmatched tag
   * throws; an unregistered layout returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId comes back as 0, fails the check below and ends at the final return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for layouts this mapper knows; without it no variant can be chosen,
      // so a missing tag is an error rather than a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ABOUTACTIVITY: {
          // Tags have the form folder/name_index, e.g. "layout/about_activity_0" builds
          // AboutBindingImpl; any other value, even a differently qualified folder for the same
          // layout, throws.
          if ("layout/about_activity_0".equals(tag)) {
            return new AboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for about_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSETTINGSCONTAINERFRAGMENT: {
          // Two folders for one layout: the default "layout" tag builds
          // AccountSettingsContainerBindingImpl, while "layout-w960dp-land" builds the Legacy
          // binding; both tags are also listed in TagLookup.
          if ("layout/account_settings_container_fragment_0".equals(tag)) {
            return new AccountSettingsContainerBindingImpl(component, view);
          }
          if ("layout-w960dp-land/account_settings_container_fragment_0".equals(tag)) {
            return new AccountSettingsContainerLegacyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_settings_container_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSETTINGSMODULEFRAGMENT: {
          // This layout is bound by SettingsBindingImpl, not by a class named after the layout.
          if ("layout/account_settings_module_fragment_0".equals(tag)) {
            return new SettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_settings_module_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CHOOSEDATEFORMATFRAGMENT: {
          if ("layout/choose_dateformat_fragment_0".equals(tag)) {
            return new ChooseDateFormatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for choose_dateformat_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CHOOSESVLFRAGMENT: {
          if ("layout/choose_svl_fragment_0".equals(tag)) {
            return new ChooseSvlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for choose_svl_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DATEFORMATLISTROW: {
          if ("layout/date_format_list_row_0".equals(tag)) {
            return new DateFormatListRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for date_format_list_row is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSOUNDSETTINGS: {
          if ("layout/fragment_sound_settings_0".equals(tag)) {
            return new SettingsSoundBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sound_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_GENERALSETTINGSFRAGMENT: {
          if ("layout/general_settings_fragment_0".equals(tag)) {
            return new SettingsGeneralBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for general_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTIFICATIONSETTINGSFRAGMENT: {
          if ("layout/notification_settings_fragment_0".equals(tag)) {
            return new NotificationSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for notification_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_OFFLINESETTINGSFRAGMENT: {
          if ("layout/offline_settings_fragment_0".equals(tag)) {
            return new OfflineSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for offline_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SECURITYSETTINGSFRAGMENT: {
          if ("layout/security_settings_fragment_0".equals(tag)) {
            return new SecuritySettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for security_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSCONTAINERFRAGMENT: {
          if ("layout/settings_container_fragment_0".equals(tag)) {
            return new ContainerFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_container_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSFRAGMENT: {
          // Tags are compared for exact equality, so the order of the two checks doesn't change
          // the result: "layout-sw600dp/settings_fragment_0" gives SettingsCompactBindingImpl and
          // "layout/settings_fragment_0" gives SettingsFullBindingImpl.
          if ("layout-sw600dp/settings_fragment_0".equals(tag)) {
            return new SettingsCompactBindingImpl(component, view);
          }
          if ("layout/settings_fragment_0".equals(tag)) {
            return new SettingsFullBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGNINGSETTINGSFRAGMENT: {
          // signing_settings_fragment is bound by NotificationsBindingImpl.
          if ("layout/signing_settings_fragment_0".equals(tag)) {
            return new NotificationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for signing_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_USERINFOACTIVITY: {
          if ("layout/user_info_activity_0".equals(tag)) {
            return new UserInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_info_activity is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id isn't in INTERNAL_LAYOUT_ID_LOOKUP; every known layout
    // either returns a binding or throws inside the switch.
    return null;
  }

  /**
   * Multi-root variant of getDataBinder; it never builds a binding, and its only effect besides
   * returning null is the tag check on the first view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps views[0] from being
    // read out of range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; there is no switch here, so a known layout with a
      // valid tag still ends in null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as a tag that isn't in the table, so callers see 0 as
    // "not found" either way.
    if (tag == null) {
      return 0;
    }
    // For example, "layout-sw600dp/settings_fragment_0" and "layout/settings_fragment_0" both give
    // LayoutIds.settings_fragment. The null check avoids unboxing a missing entry, which would
    // throw NullPointerException.
    Integer tmpVal = TagLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added: the library's base adapters plus the billing and
    // core UI modules.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalvoza.billing.ui.DataBinderMapperImpl());
    result.add(new com.dalvoza.core.ui.DataBinderMapperImpl());
    return result;
  }

  // Maps view tags to layout resource ids.
  private static class TagLookup {
    /**
     * 17 entries for 15 layouts, because account_settings_container_fragment and settings_fragment
     * each have two folder variants; every tag here matches one accepted in getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      sKeys.put("layout/about_activity_0", LayoutIds.about_activity);
      sKeys.put("layout/account_settings_container_fragment_0", LayoutIds.account_settings_container_fragment);
      sKeys.put("layout-w960dp-land/account_settings_container_fragment_0", LayoutIds.account_settings_container_fragment);
      sKeys.put("layout/account_settings_module_fragment_0", LayoutIds.account_settings_module_fragment);
      sKeys.put("layout/choose_dateformat_fragment_0", LayoutIds.choose_dateformat_fragment);
      sKeys.put("layout/choose_svl_fragment_0", LayoutIds.choose_svl_fragment);
      sKeys.put("layout/date_format_list_row_0", LayoutIds.date_format_list_row);
      sKeys.put("layout/fragment_sound_settings_0", LayoutIds.fragment_sound_settings);
      sKeys.put("layout/general_settings_fragment_0", LayoutIds.general_settings_fragment);
      sKeys.put("layout/notification_settings_fragment_0", LayoutIds.notification_settings_fragment);
      sKeys.put("layout/offline_settings_fragment_0", LayoutIds.offline_settings_fragment);
      sKeys.put("layout/security_settings_fragment_0", LayoutIds.security_settings_fragment);
      sKeys.put("layout/settings_container_fragment_0", LayoutIds.settings_container_fragment);
      sKeys.put("layout-sw600dp/settings_fragment_0", LayoutIds.settings_fragment);
      sKeys.put("layout/settings_fragment_0", LayoutIds.settings_fragment);
      sKeys.put("layout/signing_settings_fragment_0", LayoutIds.signing_settings_fragment);
      sKeys.put("layout/user_info_activity_0", LayoutIds.user_info_activity);
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is present, so any other id yields null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * One-entry table from binding-resource ids to names; 0 is "_all" and nothing else is
   * registered.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }
}
