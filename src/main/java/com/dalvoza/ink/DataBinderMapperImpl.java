/*
 * Turns an inflated layout's root view into the binding object for that layout, and maps tag
 * strings back to layout resource IDs. getDataBinder first converts a resource ID to a small local
 * number through INTERNAL_LAYOUT_ID_LOOKUP and switches on it. It then compares the root view's
 * tag with the tag strings of that layout's variants to pick the concrete binding class.
 * getLayoutId works the other way through InnerLayoutIdLookup, and convertBrIdToString names
 * binding variable IDs through InnerBrLookup. collectDependencies returns the mappers of further
 * packages. All tables are static, filled once at class initialization and only read afterwards.
 */
package com.dalvoza.ink;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding.BulletItemBinding;
import app.binding.SigningGroupBinding;
import app.binding.AddAccountsBinding;
import app.binding.PriceUpgradeBindingImpl;
import app.binding.ToolbarActionBinding;
import app.binding.SendingToolbarBinding;
import app.binding.LargeScreenActionBinding;
import app.binding.EnvelopeTypeInfoBindingImpl;
import app.binding.UserAccountItemBinding;
import app.binding.NarValidationBindingImpl;
import app.binding.ConsentBindingImpl;
import app.binding.ContactListItemBindingImpl;
import app.binding.RadioOptionsHeaderBindingImpl;
import app.binding.RadioOptionsFooterBindingImpl;
import app.binding.PlanUpgradeHeaderBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local IDs start at 1 rather than 0 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as a layout this mapper does not own; a constant of 0 would make its
   * layout unreachable.
   */
  private static final int LAYOUT_ACCOUNTS = 0X1;

  private static final int LAYOUT_ACTIVITYONBOARDINGWELCOME = 0X2;

  private static final int LAYOUT_ACTIVITYPLANUPGRADE = 0X3;

  private static final int LAYOUT_BOTTOMACTIONHOLDER = 0X4;

  private static final int LAYOUT_EDITTEXTFRAGMENT = 0X5;

  private static final int LAYOUT_ENVELOPETYPEINFO = 0X6;

  private static final int LAYOUT_FRAGMENTNARVALIDATION = 0X7;

  private static final int LAYOUT_FRAGMENTNEWSENDINGADDRECIPIENTS = 0X8;

  private static final int LAYOUT_FRAGMENTPLANUPGRADE = 0X9;

  private static final int LAYOUT_FRAGMENTRADIOOPTIONS = 0XA;

  private static final int LAYOUT_FRAGMENTTRANSACTIONS = 0XB;

  private static final int LAYOUT_ITEMHEADERFRAGMENTPLANUPGRADE = 0XC;

  private static final int LAYOUT_ITEMPLANUPGRADEDETAIL = 0XD;

  private static final int LAYOUT_ITEMPRICEUPGRADE = 0XE;

  private static final int LAYOUT_ITEMRADIOOPTIONS = 0XF;

  private static final int LAYOUT_LAYOUTNEWSCANFEATURE = 0X10;

  private static final int LAYOUT_LAYOUTTOOLBARFOOTER = 0X11;

  private static final int LAYOUT_LOGINSINGLEUSERACCOUNTROW = 0X12;

  private static final int LAYOUT_LOGINUSERACCOUNTROW = 0X13;

  private static final int LAYOUT_LOGINUSERROW = 0X14;

  private static final int LAYOUT_MULTICHANNELDELIVERYCONSENT = 0X15;

  private static final int LAYOUT_NEWSENDINGCONTACTLISTITEM = 0X16;

  private static final int LAYOUT_PRIMARYHOMETOOLBAR = 0X17;

  private static final int LAYOUT_SIGNINGACTIVITY = 0X18;

  private static final int LAYOUT_SIGNINGGROUPINFO = 0X19;

  private static final int LAYOUT_SIMPLESENDINGTOOLBAR = 0X1A;

  private static final int LAYOUT_SIMPLESENDINGTOOLBARHOLDER = 0X1B;

  private static final int LAYOUT_SINGLEUSERACCOUNTS = 0X1C;

  /**
   * At 0x1D, or 29, this is the highest local ID and equals the number of layouts. A new layout
   * needs the value 0x1E, a put in the static block below, a case in getDataBinder and tag keys in
   * InnerLayoutIdLookup; without the put, getDataBinder returns null for it.
   */
  private static final int LAYOUT_FRAGMENTACCOUNTSDIALOG = 0X1D;

  /**
   * The capacity of 29 equals the number of local IDs, so the array holds every entry without
   * growing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

  static {
    // Keys are R.layout resource IDs and values are the local IDs above. SparseIntArray keeps its
    // keys sorted, so the order of these puts has no effect, but a repeated key would replace the
    // earlier value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accounts, LAYOUT_ACCOUNTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding_welcome, LAYOUT_ACTIVITYONBOARDINGWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_plan_upgrade, LAYOUT_ACTIVITYPLANUPGRADE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_action_holder, LAYOUT_BOTTOMACTIONHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_text_fragment, LAYOUT_EDITTEXTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.envelope_type_info, LAYOUT_ENVELOPETYPEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_nar_validation, LAYOUT_FRAGMENTNARVALIDATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_sending_add_recipients, LAYOUT_FRAGMENTNEWSENDINGADDRECIPIENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_plan_upgrade, LAYOUT_FRAGMENTPLANUPGRADE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_radio_options, LAYOUT_FRAGMENTRADIOOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_transactions, LAYOUT_FRAGMENTTRANSACTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_header_fragment_plan_upgrade, LAYOUT_ITEMHEADERFRAGMENTPLANUPGRADE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_plan_upgrade_detail, LAYOUT_ITEMPLANUPGRADEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_price_upgrade, LAYOUT_ITEMPRICEUPGRADE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_radio_options, LAYOUT_ITEMRADIOOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_new_scan_feature, LAYOUT_LAYOUTNEWSCANFEATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toolbar_footer, LAYOUT_LAYOUTTOOLBARFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_single_user_account_row, LAYOUT_LOGINSINGLEUSERACCOUNTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_user_account_row, LAYOUT_LOGINUSERACCOUNTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_user_row, LAYOUT_LOGINUSERROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.multi_channel_delivery_consent, LAYOUT_MULTICHANNELDELIVERYCONSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_sending_contact_list_item, LAYOUT_NEWSENDINGCONTACTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.primary_home_toolbar, LAYOUT_PRIMARYHOMETOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.signing_activity, LAYOUT_SIGNINGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.signing_group_info, LAYOUT_SIGNINGGROUPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.simple_sending_tool_bar, LAYOUT_SIMPLESENDINGTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.simple_sending_tool_bar_holder, LAYOUT_SIMPLESENDINGTOOLBARHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.single_user_accounts, LAYOUT_SINGLEUSERACCOUNTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_accounts_dialog, LAYOUT_FRAGMENTACCOUNTSDIALOG);
  }

  /**
   * Builds a new list of new mapper instances on each call; nothing is cached in this class.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 11 matches the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(11);
    // The first mapper comes from the data binding library's base adapters package; the others
    // come from further packages, in the order they are added.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalvoza.billing.ui.DataBinderMapperImpl());
    result.add(new com.dalvoza.core.ui.DataBinderMapperImpl());
    result.add(new com.dalvoza.dh.ui.DataBinderMapperImpl());
    result.add(new com.dalvoza.envelope.ui.DataBinderMapperImpl());
    result.add(new com.dalvoza.onboarding.ui.DataBinderMapperImpl());
    result.add(new com.dalvoza.profile.ui.DataBinderMapperImpl());
    result.add(new com.dalvoza.settings.ui.DataBinderMapperImpl());
    result.add(new com.dalvoza.signature.ui.DataBinderMapperImpl());
    result.add(new com.dalvoza.signing.ui.DataBinderMapperImpl());
    result.add(new com.hbb20.countrypicker.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a resource ID outside the table, get returns the default 0, the check below fails, and
    // the method falls through to return null, meaning this mapper has no binding for that layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so a missing tag on a known
      // layout throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each tag has the form "<folder>/<layout name>_0". For example,
      // R.layout.fragment_radio_options looks up to 0xA (10). The tag
      // "layout-sw600dp/fragment_radio_options_0" then selects
      // RadioOptionsFooterBindingImpl, while "layout/fragment_radio_options_0" selects
      // RadioOptionsHeaderBindingImpl.
      switch(localizedLayoutId) {
        // Each case calls equals on a string literal with the tag as its argument. A tag that is
        // not a String, or a tag from another layout or folder, fails every check and reaches the
        // IllegalArgumentException, whose message includes the tag received.
        case  LAYOUT_ACCOUNTS: {
          if ("layout/accounts_0".equals(tag)) {
            return new AddAccountsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for accounts is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYONBOARDINGWELCOME: {
          if ("layout/activity_onboarding_welcome_0".equals(tag)) {
            return new app.binding.WelcomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_onboarding_welcome is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPLANUPGRADE: {
          if ("layout/activity_plan_upgrade_0".equals(tag)) {
            return new app.binding.PlanUpgradeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_plan_upgrade is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMACTIONHOLDER: {
          if ("layout/bottom_action_holder_0".equals(tag)) {
            return new LargeScreenActionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_action_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITTEXTFRAGMENT: {
          if ("layout/edit_text_fragment_0".equals(tag)) {
            return new app.binding.EditTextFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_text_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ENVELOPETYPEINFO: {
          if ("layout/envelope_type_info_0".equals(tag)) {
            return new EnvelopeTypeInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for envelope_type_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNARVALIDATION: {
          if ("layout/fragment_nar_validation_0".equals(tag)) {
            return new NarValidationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_nar_validation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWSENDINGADDRECIPIENTS: {
          if ("layout/fragment_new_sending_add_recipients_0".equals(tag)) {
            return new app.binding.DeliveryOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_sending_add_recipients is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLANUPGRADE: {
          if ("layout/fragment_plan_upgrade_0".equals(tag)) {
            return new PriceUpgradeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_plan_upgrade is invalid. Received: " + tag);
        }
        // The two tags differ in their folder prefix, so at most one branch can match and the
        // order of the two checks does not change the result.
        case  LAYOUT_FRAGMENTRADIOOPTIONS: {
          if ("layout-sw600dp/fragment_radio_options_0".equals(tag)) {
            return new RadioOptionsFooterBindingImpl(component, view);
          }
          if ("layout/fragment_radio_options_0".equals(tag)) {
            return new RadioOptionsHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_radio_options is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRANSACTIONS: {
          if ("layout/fragment_transactions_0".equals(tag)) {
            return new binding.FragmentTransactionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_transactions is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHEADERFRAGMENTPLANUPGRADE: {
          if ("layout/item_header_fragment_plan_upgrade_0".equals(tag)) {
            return new PlanUpgradeHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_header_fragment_plan_upgrade is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPLANUPGRADEDETAIL: {
          if ("layout/item_plan_upgrade_detail_0".equals(tag)) {
            return new BulletItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_plan_upgrade_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPRICEUPGRADE: {
          if ("layout/item_price_upgrade_0".equals(tag)) {
            return new app.binding.UpgradeYearlyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_price_upgrade is invalid. Received: " + tag);
        }
        // The same pattern as fragment_radio_options: "layout-sw600dp/item_radio_options_0" yields
        // TabTextRadioBinding and "layout/item_radio_options_0" yields TabSelectableBinding. In
        // InnerLayoutIdLookup, both tags map back to R.layout.item_radio_options.
        case  LAYOUT_ITEMRADIOOPTIONS: {
          if ("layout-sw600dp/item_radio_options_0".equals(tag)) {
            return new app.binding.TabTextRadioBinding(component, view);
          }
          if ("layout/item_radio_options_0".equals(tag)) {
            return new app.binding.TabSelectableBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_radio_options is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNEWSCANFEATURE: {
          if ("layout/layout_new_scan_feature_0".equals(tag)) {
            return new app.binding.TryItNowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_new_scan_feature is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOOLBARFOOTER: {
          if ("layout/layout_toolbar_footer_0".equals(tag)) {
            return new app.binding.DocumentNavigationToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINSINGLEUSERACCOUNTROW: {
          if ("layout/login_single_user_account_row_0".equals(tag)) {
            return new app.binding.LoginSingleUserAccountRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_single_user_account_row is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINUSERACCOUNTROW: {
          if ("layout/login_user_account_row_0".equals(tag)) {
            return new UserAccountItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for login_user_account_row is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINUSERROW: {
          if ("layout/login_user_row_0".equals(tag)) {
            return new app.binding.LoginUserRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_user_row is invalid. Received: " + tag);
        }
        case  LAYOUT_MULTICHANNELDELIVERYCONSENT: {
          if ("layout/multi_channel_delivery_consent_0".equals(tag)) {
            return new ConsentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for multi_channel_delivery_consent is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWSENDINGCONTACTLISTITEM: {
          if ("layout/new_sending_contact_list_item_0".equals(tag)) {
            return new ContactListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for new_sending_contact_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIMARYHOMETOOLBAR: {
          if ("layout/primary_home_toolbar_0".equals(tag)) {
            return new app.binding.HomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for primary_home_toolbar is invalid. Received: " + tag);
        }
        // signing_activity has a landscape variant. A root tagged "layout-land/signing_activity_0"
        // gets SigningActivityBindingLandImpl and one tagged "layout/signing_activity_0" gets
        // SigningActivityBindingImpl, both from the binding package rather than app.binding.
        case  LAYOUT_SIGNINGACTIVITY: {
          if ("layout-land/signing_activity_0".equals(tag)) {
            return new binding.SigningActivityBindingLandImpl(component, view);
          }
          if ("layout/signing_activity_0".equals(tag)) {
            return new binding.SigningActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for signing_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGNINGGROUPINFO: {
          if ("layout/signing_group_info_0".equals(tag)) {
            return new SigningGroupBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for signing_group_info is invalid. Received: " + tag);
        }
        case  LAYOUT_SIMPLESENDINGTOOLBAR: {
          if ("layout/simple_sending_tool_bar_0".equals(tag)) {
            return new ToolbarActionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for simple_sending_tool_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_SIMPLESENDINGTOOLBARHOLDER: {
          if ("layout/simple_sending_tool_bar_holder_0".equals(tag)) {
            return new SendingToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for simple_sending_tool_bar_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_SINGLEUSERACCOUNTS: {
          if ("layout/single_user_accounts_0".equals(tag)) {
            return new app.binding.SwitchAccountsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for single_user_accounts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNTSDIALOG: {
          if ("layout/fragment_accounts_dialog_0".equals(tag)) {
            return new app.binding.FragmentAccountsDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_accounts_dialog is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for a layout ID missing from INTERNAL_LAYOUT_ID_LOOKUP, since every one of the
    // 29 local IDs has a case that either returns or throws.
    return null;
  }

  /**
   * Receives the several root views of a layout that has more than one root; it checks the same
   * table but reads only the tag of views[0].
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        // As in the single-view overload, a known layout whose first view has no tag throws rather
        // than returning null.
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for a known layout with a tagged first view the method still
      // reaches the final return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same result as a tag with no entry, so callers cannot tell the two
    // apart.
    if (tag == null) {
      return 0;
    }
    // The Integer is checked for null before unboxing, because HashMap.get returns null for a tag
    // with no entry.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ID 0 has a name, so SparseArray.get yields null for any other ID.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The module's bindings bind no variables of their own, so only _all is named.
   */
  private static class InnerBrLookup {
    /**
     * Sized for its single entry.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holds one key per layout variant: 32 tags for 29 layouts, because fragment_radio_options,
   * item_radio_options and signing_activity each have two tags for the same resource ID. As a
   * nested static class it is initialized on first access to sKeys, so the table is built on the
   * first getLayoutId call with a non-null tag rather than when the outer class loads.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(31);

    static {
      sKeys.put("layout/accounts_0", R.layout.accounts);
      sKeys.put("layout/activity_onboarding_welcome_0", R.layout.activity_onboarding_welcome);
      sKeys.put("layout/activity_plan_upgrade_0", R.layout.activity_plan_upgrade);
      sKeys.put("layout/bottom_action_holder_0", R.layout.bottom_action_holder);
      sKeys.put("layout/edit_text_fragment_0", R.layout.edit_text_fragment);
      sKeys.put("layout/envelope_type_info_0", R.layout.envelope_type_info);
      sKeys.put("layout/fragment_nar_validation_0", R.layout.fragment_nar_validation);
      sKeys.put("layout/fragment_new_sending_add_recipients_0", R.layout.fragment_new_sending_add_recipients);
      sKeys.put("layout/fragment_plan_upgrade_0", R.layout.fragment_plan_upgrade);
      // The sw600dp tag and the default tag both resolve to R.layout.fragment_radio_options, so
      // getLayoutId cannot tell which variant a tag came from; only getDataBinder separates them,
      // by comparing the tag itself.
      sKeys.put("layout-sw600dp/fragment_radio_options_0", R.layout.fragment_radio_options);
      sKeys.put("layout/fragment_radio_options_0", R.layout.fragment_radio_options);
      sKeys.put("layout/fragment_transactions_0", R.layout.fragment_transactions);
      sKeys.put("layout/item_header_fragment_plan_upgrade_0", R.layout.item_header_fragment_plan_upgrade);
      sKeys.put("layout/item_plan_upgrade_detail_0", R.layout.item_plan_upgrade_detail);
      sKeys.put("layout/item_price_upgrade_0", R.layout.item_price_upgrade);
      sKeys.put("layout-sw600dp/item_radio_options_0", R.layout.item_radio_options);
      sKeys.put("layout/item_radio_options_0", R.layout.item_radio_options);
      sKeys.put("layout/layout_new_scan_feature_0", R.layout.layout_new_scan_feature);
      sKeys.put("layout/layout_toolbar_footer_0", R.layout.layout_toolbar_footer);
      sKeys.put("layout/login_single_user_account_row_0", R.layout.login_single_user_account_row);
      sKeys.put("layout/login_user_account_row_0", R.layout.login_user_account_row);
      sKeys.put("layout/login_user_row_0", R.layout.login_user_row);
      sKeys.put("layout/multi_channel_delivery_consent_0", R.layout.multi_channel_delivery_consent);
      sKeys.put("layout/new_sending_contact_list_item_0", R.layout.new_sending_contact_list_item);
      sKeys.put("layout/primary_home_toolbar_0", R.layout.primary_home_toolbar);
      // Likewise, the landscape and default tags both return R.layout.signing_activity.
      sKeys.put("layout-land/signing_activity_0", R.layout.signing_activity);
      sKeys.put("layout/signing_activity_0", R.layout.signing_activity);
      sKeys.put("layout/signing_group_info_0", R.layout.signing_group_info);
      sKeys.put("layout/simple_sending_tool_bar_0", R.layout.simple_sending_tool_bar);
      sKeys.put("layout/simple_sending_tool_bar_holder_0", R.layout.simple_sending_tool_bar_holder);
      sKeys.put("layout/single_user_accounts_0", R.layout.single_user_accounts);
      sKeys.put("layout/fragment_accounts_dialog_0", R.layout.fragment_accounts_dialog);
    }
  }
}
