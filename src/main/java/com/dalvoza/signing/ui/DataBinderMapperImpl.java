/*
 * Turns layout resource ids and view tags into data binding objects for this module's layouts, and
 * answers the reverse lookups from tag to layout id and from binding variable id to name.
 * getDataBinder first maps a layout id to a local index from 1 to 30 through layoutIdMap. It then
 * reads the root view's tag and picks the binding class written for that exact resource variant,
 * such as a landscape or sw600dp file. getLayoutId goes the other way, from a tag string to a
 * layout id, through the LayoutTagMap holder. collectDependencies hands the framework the mappers
 * of other packages, and every table is static, filled once when its class initializes and only
 * read afterwards.
 */
package com.dalvoza.signing.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import signing.databinding.BannerBinding;
import signing.databinding.ButtonBarBinding;
import signing.databinding.ConfirmSignerFragmentBindingImpl;
import signing.databinding.ConsumerDisclosureBinding2;
import signing.databinding.ConsumerDisclosureBindingImpl;
import signing.databinding.DeclineOptionsItemBindingImpl;
import signing.databinding.DeclineReasonBindingImpl;
import signing.databinding.DeclineReasonDialogAltBinding;
import signing.databinding.DeclineReasonDialogBinding;
import signing.databinding.EmailComposeBinding;
import signing.databinding.EmailFooterBinding;
import signing.databinding.EmailMessageBinding2;
import signing.databinding.EmailMessageItemBinding;
import signing.databinding.EmailSendFooterBinding;
import signing.databinding.FragmentSigningBindingImpl;
import signing.databinding.ForestsDialogContentBinding;
import signing.databinding.ForestsPanelBinding;
import signing.databinding.ForestsSheetBinding;
import signing.databinding.LinearActionButtonsAltBinding;
import signing.databinding.LinearActionButtonsBinding;
import signing.databinding.PostSigningContentBindingImpl;
import signing.databinding.PrivateMessageBinding;
import signing.databinding.PrivateMessageItemBinding;
import signing.databinding.RelativeActionButtonsBinding;
import signing.databinding.ShareSourcesBinding;
import signing.databinding.ShareWithOthersContentBinding;
import signing.databinding.ShareWithOthersTabBinding;
import signing.databinding.SignAndReturnPostSigningBinding;
import signing.databinding.SignAndReturnPostSigningBindingImpl;
import signing.databinding.SignAndReturnPostSigningLayoutBinding;
import signing.databinding.SignAndReturnPostSigningSignedBindingImpl;
import signing.databinding.SignerListBinding;
import signing.databinding.SignerListRowBindingImpl;
import signing.databinding.SigningContentBindingImpl;
import signing.databinding.SigningFragmentBindingImpl;
import signing.databinding.SigningLabelBindingImpl;
import signing.databinding.SigningScreenBinding2;
import signing.databinding.SigningToolbarBindingImpl;
import signing.databinding.SigningWebViewBindingImpl;
import signing.databinding.SourceRowBinding;
import signing.databinding.ToolTipBinding;
import signing.databinding.ToolTipNewWithActionBinding;
import signing.databinding.ToolbarAndContentBinding;

/**
 * Keeps no instance state, so every instance reads the same static tables and answers identically.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps each LayoutIds value handled here to a local index from 1 to 30, which the switch in
   * getDataBinder uses as its case label. SparseIntArray.get returns 0 for a missing key, so
   * indices start at 1 and 0 means the layout is not handled here. The initial capacity of 30
   * equals the number of entries put below.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(30);

  static {
    // Each index must match the case of the same number in getDataBinder. A new layout needs a put
    // here, a case there and its tags in LayoutTagMap; without all three, its lookups return null
    // or 0.
    layoutIdMap.put(LayoutIds.activity_sign_and_return_email, 1);
    layoutIdMap.put(LayoutIds.activity_signing_tsp, 2);
    layoutIdMap.put(LayoutIds.confirm_signer_fragment_layout, 3);
    layoutIdMap.put(LayoutIds.consumer_disclosure_buttons_layout, 4);
    layoutIdMap.put(LayoutIds.consumer_disclosure_private_email_message_layout, 5);
    layoutIdMap.put(LayoutIds.decline_dialog_buttons_layout, 6);
    layoutIdMap.put(LayoutIds.decline_options_header_item, 7);
    layoutIdMap.put(LayoutIds.decline_options_list_item, 8);
    layoutIdMap.put(LayoutIds.docusign_for_forests_bottom_sheet, 9);
    layoutIdMap.put(LayoutIds.docusign_for_forests_dialog, 10);
    layoutIdMap.put(LayoutIds.email_toolbar_footer, 11);
    layoutIdMap.put(LayoutIds.fragment_decline_to_sign_layout, 12);
    layoutIdMap.put(LayoutIds.fragment_email_message_layout, 13);
    layoutIdMap.put(LayoutIds.fragment_private_message_layout, 14);
    layoutIdMap.put(LayoutIds.fragment_signing_api, 15);
    layoutIdMap.put(LayoutIds.layout_search_term_tooltip, 16);
    layoutIdMap.put(LayoutIds.post_signing_activity, 17);
    layoutIdMap.put(LayoutIds.post_signing_content, 18);
    layoutIdMap.put(LayoutIds.share_item, 19);
    layoutIdMap.put(LayoutIds.share_sources_dialog, 20);
    layoutIdMap.put(LayoutIds.share_with_others_bottom_sheet, 21);
    layoutIdMap.put(LayoutIds.share_with_others_dialog_tab, 22);
    layoutIdMap.put(LayoutIds.sign_and_return_post_signing_layout, 23);
    layoutIdMap.put(LayoutIds.sign_and_return_post_signing_signed, 24);
    layoutIdMap.put(LayoutIds.signer_list_fragment, 25);
    layoutIdMap.put(LayoutIds.signer_list_row, 26);
    layoutIdMap.put(LayoutIds.signing_banner_layout, 27);
    layoutIdMap.put(LayoutIds.signing_default_signing_responsive_view_tooltip_layout_v2, 28);
    layoutIdMap.put(LayoutIds.signing_fragment, 29);
    layoutIdMap.put(LayoutIds.toolbar_footer, 30);
  }

  /**
   * Builds a new list on each call holding five mappers: the data binding library's base adapters
   * mapper and four from other com.dalvoza ui packages. The framework can ask them about layouts
   * and ids that this mapper answers with null or 0.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 equals the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalvoza.core.ui.DataBinderMapperImpl());
    result.add(new com.dalvoza.dh.ui.DataBinderMapperImpl());
    result.add(new com.dalvoza.envelope.ui.DataBinderMapperImpl());
    result.add(new com.dalvoza.signature.ui.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a layout with a single root view and returns null when layoutId is not
   * in layoutIdMap. For a mapped layout the view must carry a tag, and the tag alone decides the
   * class. Example: LayoutIds.fragment_decline_to_sign_layout maps to 12, and a tag of
   * "layout-land/fragment_decline_to_sign_layout_0" fails the first two checks of case 12 and
   * matches the third, returning a DeclineReasonDialogAltBinding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId that is not in the map reads as 0, so control skips the whole block and reaches
    // the final return null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be handled here, so views of other
      // layouts never reach the exception below.
      final Object tag = view.getTag();
      // A root view without a tag cannot be matched to any variant, so this is a hard error rather
      // than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each index the map can yield, 1 through 30, has a case, and each case either returns a
      // binding or throws. Within a case the checks test exact string equality, so their order
      // does not change which one matches.
      switch(localizedLayoutId) {
        case  1: {
          // Tags take the form folder/name_0, where the folder carries the resource qualifier.
          // Because equals is called on the literal, a tag that is not a String fails every check
          // and reaches the throw.
          if("layout/activity_sign_and_return_email_0".equals(tag)) {
            return new EmailComposeBinding(component, view);
          }
          // The message includes the received tag, so a view inflated from a file this table does
          // not list shows its tag in the exception.
          throw new IllegalArgumentException("The tag for activity_sign_and_return_email is invalid. Received: " + tag);
        }
        // This layout has a default and a landscape variant, and they map to unrelated binding
        // classes. The same layoutId can therefore yield either type, and a caller that casts the
        // result must handle both.
        case  2: {
          if("layout/activity_signing_tsp_0".equals(tag)) {
            return new SigningScreenBinding2(component, view);
          }
          if("layout-land/activity_signing_tsp_0".equals(tag)) {
            return new SigningFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_signing_tsp is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/confirm_signer_fragment_layout_0".equals(tag)) {
            return new ConfirmSignerFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for confirm_signer_fragment_layout is invalid. Received: " + tag);
        }
        // Three variants, landscape, sw600dp and default, each get their own class. The device
        // configuration decides which file is inflated, and that file's tag decides the class
        // here.
        case  4: {
          if("layout-land/consumer_disclosure_buttons_layout_0".equals(tag)) {
            return new LinearActionButtonsBinding(component, view);
          }
          if("layout-sw600dp/consumer_disclosure_buttons_layout_0".equals(tag)) {
            return new LinearActionButtonsAltBinding(component, view);
          }
          if("layout/consumer_disclosure_buttons_layout_0".equals(tag)) {
            return new RelativeActionButtonsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for consumer_disclosure_buttons_layout is invalid. Received: " + tag);
        }
        // Default and sw600dp variants return different classes.
        case  5: {
          if("layout/consumer_disclosure_private_email_message_layout_0".equals(tag)) {
            return new ConsumerDisclosureBindingImpl(component, view);
          }
          if("layout-sw600dp/consumer_disclosure_private_email_message_layout_0".equals(tag)) {
            return new ConsumerDisclosureBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for consumer_disclosure_private_email_message_layout is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/decline_dialog_buttons_layout_0".equals(tag)) {
            return new ButtonBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for decline_dialog_buttons_layout is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/decline_options_header_item_0".equals(tag)) {
            return new SigningLabelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for decline_options_header_item is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/decline_options_list_item_0".equals(tag)) {
            return new DeclineOptionsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for decline_options_list_item is invalid. Received: " + tag);
        }
        // Landscape and default variants of the bottom sheet return different classes.
        case  9: {
          if("layout-land/docusign_for_forests_bottom_sheet_0".equals(tag)) {
            return new ForestsSheetBinding(component, view);
          }
          if("layout/docusign_for_forests_bottom_sheet_0".equals(tag)) {
            return new ForestsPanelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for docusign_for_forests_bottom_sheet is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/docusign_for_forests_dialog_0".equals(tag)) {
            return new ForestsDialogContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for docusign_for_forests_dialog is invalid. Received: " + tag);
        }
        // The sw540dp variant is checked before the default, but since both are exact matches the
        // order has no effect.
        case  11: {
          if("layout-sw540dp/email_toolbar_footer_0".equals(tag)) {
            return new EmailFooterBinding(component, view);
          }
          if("layout/email_toolbar_footer_0".equals(tag)) {
            return new EmailSendFooterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for email_toolbar_footer is invalid. Received: " + tag);
        }
        // Three variants, sw600dp, default and landscape, each map to a separate class, so code
        // using the result must not assume a single type.
        case  12: {
          if("layout-sw600dp/fragment_decline_to_sign_layout_0".equals(tag)) {
            return new DeclineReasonBindingImpl(component, view);
          }
          if("layout/fragment_decline_to_sign_layout_0".equals(tag)) {
            return new DeclineReasonDialogBinding(component, view);
          }
          if("layout-land/fragment_decline_to_sign_layout_0".equals(tag)) {
            return new DeclineReasonDialogAltBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_decline_to_sign_layout is invalid. Received: " + tag);
        }
        // The sw600dp and default variants map to different classes here and in case 14 below.
        case  13: {
          if("layout-sw600dp/fragment_email_message_layout_0".equals(tag)) {
            return new EmailMessageItemBinding(component, view);
          }
          if("layout/fragment_email_message_layout_0".equals(tag)) {
            return new EmailMessageBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_email_message_layout is invalid. Received: " + tag);
        }
        case  14: {
          if("layout-sw600dp/fragment_private_message_layout_0".equals(tag)) {
            return new PrivateMessageItemBinding(component, view);
          }
          if("layout/fragment_private_message_layout_0".equals(tag)) {
            return new PrivateMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_private_message_layout is invalid. Received: " + tag);
        }
        case  15: {
          if("layout/fragment_signing_api_0".equals(tag)) {
            return new SigningWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signing_api is invalid. Received: " + tag);
        }
        case  16: {
          if("layout/layout_search_term_tooltip_0".equals(tag)) {
            return new ToolTipBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_search_term_tooltip is invalid. Received: " + tag);
        }
        // The second tag's folder combines a minimum width of 960dp with landscape orientation;
        // that file gets SigningContentBindingImpl and every other configuration gets
        // ToolbarAndContentBinding.
        case  17: {
          if("layout/post_signing_activity_0".equals(tag)) {
            return new ToolbarAndContentBinding(component, view);
          }
          if("layout-w960dp-land/post_signing_activity_0".equals(tag)) {
            return new SigningContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for post_signing_activity is invalid. Received: " + tag);
        }
        case  18: {
          if("layout/post_signing_content_0".equals(tag)) {
            return new PostSigningContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for post_signing_content is invalid. Received: " + tag);
        }
        case  19: {
          if("layout/share_item_0".equals(tag)) {
            return new SourceRowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for share_item is invalid. Received: " + tag);
        }
        case  20: {
          if("layout/share_sources_dialog_0".equals(tag)) {
            return new ShareSourcesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for share_sources_dialog is invalid. Received: " + tag);
        }
        case  21: {
          if("layout/share_with_others_bottom_sheet_0".equals(tag)) {
            return new ShareWithOthersContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for share_with_others_bottom_sheet is invalid. Received: " + tag);
        }
        case  22: {
          if("layout/share_with_others_dialog_tab_0".equals(tag)) {
            return new ShareWithOthersTabBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for share_with_others_dialog_tab is invalid. Received: " + tag);
        }
        // The classes are not paired with the layouts their names suggest. Index 23,
        // sign_and_return_post_signing_layout, returns SignAndReturnPostSigningSignedBindingImpl,
        // while index 24 below covers the _signed layout. Check this table rather than relying on
        // a class name.
        case  23: {
          if("layout/sign_and_return_post_signing_layout_0".equals(tag)) {
            return new SignAndReturnPostSigningSignedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sign_and_return_post_signing_layout is invalid. Received: " + tag);
        }
        // Three variants, default, sw540dp and landscape, each with a different class.
        case  24: {
          if("layout/sign_and_return_post_signing_signed_0".equals(tag)) {
            return new SignAndReturnPostSigningBindingImpl(component, view);
          }
          if("layout-sw540dp/sign_and_return_post_signing_signed_0".equals(tag)) {
            return new SignAndReturnPostSigningLayoutBinding(component, view);
          }
          if("layout-land/sign_and_return_post_signing_signed_0".equals(tag)) {
            return new SignAndReturnPostSigningBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sign_and_return_post_signing_signed is invalid. Received: " + tag);
        }
        case  25: {
          if("layout/signer_list_fragment_0".equals(tag)) {
            return new SignerListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for signer_list_fragment is invalid. Received: " + tag);
        }
        case  26: {
          if("layout/signer_list_row_0".equals(tag)) {
            return new SignerListRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for signer_list_row is invalid. Received: " + tag);
        }
        case  27: {
          if("layout/signing_banner_layout_0".equals(tag)) {
            return new BannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for signing_banner_layout is invalid. Received: " + tag);
        }
        case  28: {
          if("layout/signing_default_signing_responsive_view_tooltip_layout_v2_0".equals(tag)) {
            return new ToolTipNewWithActionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for signing_default_signing_responsive_view_tooltip_layout_v2 is invalid. Received: " + tag);
        }
        case  29: {
          if("layout/signing_fragment_0".equals(tag)) {
            return new FragmentSigningBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for signing_fragment is invalid. Received: " + tag);
        }
        case  30: {
          if("layout/toolbar_footer_0".equals(tag)) {
            return new SigningToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_footer is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutIdMap has no entry for layoutId, since every mapped index returns or
    // throws inside its case; the null lets another mapper handle the layout.
    return null;
  }

  /**
   * Handles layouts whose binding spans several root views, and returns null on every path: for a
   * null or empty array, for an unmapped layout, and for a mapped layout whose first view has a
   * tag. Its only effect is the check below, which throws when a mapped layout's first view has no
   * tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // The null test comes before the length read, so both a null array and an empty one skip
    // straight to the final return.
    if(views != null && views.length != 0) {
      if(layoutIdMap.get(layoutId) > 0) {
        // Only views[0] is inspected; the tags of the other views are never read.
        if(views[0].getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      } else {
        return null;
      }
    }
    return null;
  }

  /**
   * Maps a view tag such as "layout-sw600dp/fragment_private_message_layout_0" back to its layout
   * id, so several variant tags share one id. Returns 0 for a null tag or one that is not listed,
   * the same 0 that means a missing layout in layoutIdMap.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early for null also avoids initializing LayoutTagMap when no real tag has been
    // looked up yet.
    if (tag == null) {
      return 0;
    }
    // The result stays boxed until the null test below, because unboxing a missing entry would
    // throw a NullPointerException.
    Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class: Java initializes it, and so fills tagToLayoutId, on the first access to that
   * field rather than when the outer class loads.
   */
  private static class LayoutTagMap {

    /**
     * Holds 43 entries, one per variant tag, which matches the initial capacity. Each tag here is
     * also accepted by the matching case of getDataBinder, so the two lookups agree.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(43);

    static {
      tagToLayoutId.put("layout/activity_sign_and_return_email_0", LayoutIds.activity_sign_and_return_email);
      // A layout with several variants reads its id once into a local and reuses it, so every
      // variant tag of that layout maps to the same id.
      int activity_signing_tsp = LayoutIds.activity_signing_tsp;
      tagToLayoutId.put("layout/activity_signing_tsp_0", activity_signing_tsp);
      tagToLayoutId.put("layout-land/activity_signing_tsp_0", activity_signing_tsp);
      tagToLayoutId.put("layout/confirm_signer_fragment_layout_0", LayoutIds.confirm_signer_fragment_layout);
      int consumer_disclosure_buttons_layout = LayoutIds.consumer_disclosure_buttons_layout;
      tagToLayoutId.put("layout-land/consumer_disclosure_buttons_layout_0", consumer_disclosure_buttons_layout);
      tagToLayoutId.put("layout-sw600dp/consumer_disclosure_buttons_layout_0", consumer_disclosure_buttons_layout);
      tagToLayoutId.put("layout/consumer_disclosure_buttons_layout_0", consumer_disclosure_buttons_layout);
      int consumer_disclosure_private_email_message_layout = LayoutIds.consumer_disclosure_private_email_message_layout;
      tagToLayoutId.put("layout/consumer_disclosure_private_email_message_layout_0", consumer_disclosure_private_email_message_layout);
      tagToLayoutId.put("layout-sw600dp/consumer_disclosure_private_email_message_layout_0", consumer_disclosure_private_email_message_layout);
      tagToLayoutId.put("layout/decline_dialog_buttons_layout_0", LayoutIds.decline_dialog_buttons_layout);
      tagToLayoutId.put("layout/decline_options_header_item_0", LayoutIds.decline_options_header_item);
      tagToLayoutId.put("layout/decline_options_list_item_0", LayoutIds.decline_options_list_item);
      int docusign_for_forests_bottom_sheet = LayoutIds.docusign_for_forests_bottom_sheet;
      tagToLayoutId.put("layout-land/docusign_for_forests_bottom_sheet_0", docusign_for_forests_bottom_sheet);
      tagToLayoutId.put("layout/docusign_for_forests_bottom_sheet_0", docusign_for_forests_bottom_sheet);
      tagToLayoutId.put("layout/docusign_for_forests_dialog_0", LayoutIds.docusign_for_forests_dialog);
      int email_toolbar_footer = LayoutIds.email_toolbar_footer;
      tagToLayoutId.put("layout-sw540dp/email_toolbar_footer_0", email_toolbar_footer);
      tagToLayoutId.put("layout/email_toolbar_footer_0", email_toolbar_footer);
      int fragment_decline_to_sign_layout = LayoutIds.fragment_decline_to_sign_layout;
      tagToLayoutId.put("layout-sw600dp/fragment_decline_to_sign_layout_0", fragment_decline_to_sign_layout);
      tagToLayoutId.put("layout/fragment_decline_to_sign_layout_0", fragment_decline_to_sign_layout);
      tagToLayoutId.put("layout-land/fragment_decline_to_sign_layout_0", fragment_decline_to_sign_layout);
      int fragment_email_message_layout = LayoutIds.fragment_email_message_layout;
      tagToLayoutId.put("layout-sw600dp/fragment_email_message_layout_0", fragment_email_message_layout);
      tagToLayoutId.put("layout/fragment_email_message_layout_0", fragment_email_message_layout);
      int fragment_private_message_layout = LayoutIds.fragment_private_message_layout;
      tagToLayoutId.put("layout-sw600dp/fragment_private_message_layout_0", fragment_private_message_layout);
      tagToLayoutId.put("layout/fragment_private_message_layout_0", fragment_private_message_layout);
      tagToLayoutId.put("layout/fragment_signing_api_0", LayoutIds.fragment_signing_api);
      tagToLayoutId.put("layout/layout_search_term_tooltip_0", LayoutIds.layout_search_term_tooltip);
      int post_signing_activity = LayoutIds.post_signing_activity;
      tagToLayoutId.put("layout/post_signing_activity_0", post_signing_activity);
      tagToLayoutId.put("layout-w960dp-land/post_signing_activity_0", post_signing_activity);
      tagToLayoutId.put("layout/post_signing_content_0", LayoutIds.post_signing_content);
      tagToLayoutId.put("layout/share_item_0", LayoutIds.share_item);
      tagToLayoutId.put("layout/share_sources_dialog_0", LayoutIds.share_sources_dialog);
      tagToLayoutId.put("layout/share_with_others_bottom_sheet_0", LayoutIds.share_with_others_bottom_sheet);
      tagToLayoutId.put("layout/share_with_others_dialog_tab_0", LayoutIds.share_with_others_dialog_tab);
      tagToLayoutId.put("layout/sign_and_return_post_signing_layout_0", LayoutIds.sign_and_return_post_signing_layout);
      int sign_and_return_post_signing_signed = LayoutIds.sign_and_return_post_signing_signed;
      tagToLayoutId.put("layout/sign_and_return_post_signing_signed_0", sign_and_return_post_signing_signed);
      tagToLayoutId.put("layout-sw540dp/sign_and_return_post_signing_signed_0", sign_and_return_post_signing_signed);
      tagToLayoutId.put("layout-land/sign_and_return_post_signing_signed_0", sign_and_return_post_signing_signed);
      tagToLayoutId.put("layout/signer_list_fragment_0", LayoutIds.signer_list_fragment);
      tagToLayoutId.put("layout/signer_list_row_0", LayoutIds.signer_list_row);
      tagToLayoutId.put("layout/signing_banner_layout_0", LayoutIds.signing_banner_layout);
      tagToLayoutId.put("layout/signing_default_signing_responsive_view_tooltip_layout_v2_0", LayoutIds.signing_default_signing_responsive_view_tooltip_layout_v2);
      tagToLayoutId.put("layout/signing_fragment_0", LayoutIds.signing_fragment);
      tagToLayoutId.put("layout/toolbar_footer_0", LayoutIds.toolbar_footer);
    }
  }

  /**
   * Returns the name of a binding variable id. Only id 0, named "_all", is registered, and
   * SparseArray.get returns null for any other id.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class whose table is built on the first call to convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only key, which is why the capacity is 1.
      sKeys.put(0, "_all");
    }
  }
}
