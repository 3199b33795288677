/*
 * Turns a layout resource id and the tag on an inflated root view into the generated binding
 * object for that layout. The id is first mapped to a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP. The switch then checks the root's tag against the tag that layout
 * expects and builds the matching binding. Ids outside the lookup yield null. getLayoutId runs the
 * other way, from tag to layout id. convertBrIdToString names binding variable ids from
 * InnerBrLookup.
 */
package com.dalvoza.core.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.ink.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ui.binding2.AppBarToolbarBindingImpl;
import ui.binding2.ButtonMultiStateBindingImpl;
import ui.binding2.CustomSnackbarBindingImpl;
import ui.binding2.EditBottomSheetBinding;
import ui.binding2.OfflineBarBinding;
import ui.binding2.SearchableTextBinding;
import ui.binding2.SignatureEditBinding;
import ui.binding2.SimpleTextViewBindingImpl;
import ui.binding2.ToolbarBinding;
import ui.binding2.ToolbarContainerBindingImpl;
import ui.binding2.WebViewFragmentBindingImpl;

/**
 * The data-binding mapper of the core ui module, which the app's and the feature modules' mappers
 * list among their dependencies. Its layouts are those of the shared views, dialogs and screens
 * whose bindings are in ui.binding2; other layout ids and tags are left to the other mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, which
   * getDataBinder reads as a layout that is not in the lookup. Each number must stay unique and
   * match one case of the switch.
   */
  private static final int LAYOUT_BUTTONMULTISTATE = 1;

  private static final int LAYOUT_CUSTOMSNACKBAR = 2;

  private static final int LAYOUT_DRAWORPICSIGDIALOG = 3;

  private static final int LAYOUT_DSSEARCHABLETEXTVIEW = 4;

  private static final int LAYOUT_EDITBOTTOMSHEETFRAGMENT = 5;

  private static final int LAYOUT_OFFLINEBAR = 6;

  private static final int LAYOUT_OFFLINEBARHOME = 7;

  private static final int LAYOUT_PRIMARYTOOLBAR = 8;

  private static final int LAYOUT_SIMPLETEXTVIEW = 9;

  private static final int LAYOUT_WEBVIEWACTIVITY = 10;

  private static final int LAYOUT_WEBVIEWFRAGMENT = 11;

  private static final int LAYOUT_SIMPLELIGHTTOOLBAR = 12;

  /**
   * Keyed by layout resource id and valued by local number; SparseIntArray keeps the int keys
   * unboxed.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.button_multi_state, LAYOUT_BUTTONMULTISTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_snackbar, LAYOUT_CUSTOMSNACKBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.draw_or_pic_sig_dialog, LAYOUT_DRAWORPICSIGDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ds_searchable_text_view, LAYOUT_DSSEARCHABLETEXTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_bottom_sheet_fragment, LAYOUT_EDITBOTTOMSHEETFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.offline_bar, LAYOUT_OFFLINEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.offline_bar_home, LAYOUT_OFFLINEBARHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.primary_toolbar, LAYOUT_PRIMARYTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.simple_text_view, LAYOUT_SIMPLETEXTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.web_view_activity, LAYOUT_WEBVIEWACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.web_view_fragment, LAYOUT_WEBVIEWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.simple_light_toolbar, LAYOUT_SIMPLELIGHTTOOLBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.offline_bar gives 6 and reaches the LAYOUT_OFFLINEBAR case, while an
    // id that is not in the lookup gives 0 and falls straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A mapped layout whose root has no tag cannot be matched, so it throws instead of returning
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BUTTONMULTISTATE: {
          // Each case expects the tag "layout/<layout name>_0"; any other tag on a known layout
          // throws IllegalArgumentException naming the tag received.
          if ("layout/button_multi_state_0".equals(tag)) {
            return new ButtonMultiStateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for button_multi_state is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMSNACKBAR: {
          if ("layout/custom_snackbar_0".equals(tag)) {
            return new CustomSnackbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_snackbar is invalid. Received: " + tag);
        }
        case  LAYOUT_DRAWORPICSIGDIALOG: {
          if ("layout/draw_or_pic_sig_dialog_0".equals(tag)) {
            return new SignatureEditBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for draw_or_pic_sig_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_DSSEARCHABLETEXTVIEW: {
          if ("layout/ds_searchable_text_view_0".equals(tag)) {
            return new SearchableTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ds_searchable_text_view is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITBOTTOMSHEETFRAGMENT: {
          if ("layout/edit_bottom_sheet_fragment_0".equals(tag)) {
            return new EditBottomSheetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_bottom_sheet_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_OFFLINEBAR: {
          if ("layout/offline_bar_0".equals(tag)) {
            return new OfflineBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for offline_bar is invalid. Received: " + tag);
        }
        // offline_bar_home is built with the same OfflineBarBinding class as offline_bar; only the
        // expected tag differs.
        case  LAYOUT_OFFLINEBARHOME: {
          if ("layout/offline_bar_home_0".equals(tag)) {
            return new OfflineBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for offline_bar_home is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIMARYTOOLBAR: {
          if ("layout/primary_toolbar_0".equals(tag)) {
            return new ToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for primary_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_SIMPLETEXTVIEW: {
          if ("layout/simple_text_view_0".equals(tag)) {
            return new SimpleTextViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for simple_text_view is invalid. Received: " + tag);
        }
        // web_view_activity binds through ToolbarContainerBindingImpl. draw_or_pic_sig_dialog,
        // primary_toolbar and simple_light_toolbar also use binding classes whose names differ
        // from their layouts.
        case  LAYOUT_WEBVIEWACTIVITY: {
          if ("layout/web_view_activity_0".equals(tag)) {
            return new ToolbarContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for web_view_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBVIEWFRAGMENT: {
          if ("layout/web_view_fragment_0".equals(tag)) {
            return new WebViewFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for web_view_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SIMPLELIGHTTOOLBAR: {
          if ("layout/simple_light_toolbar_0".equals(tag)) {
            return new AppBarToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for simple_light_toolbar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids outside the lookup, since the switch has a case for every local
    // number from 1 to 12.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // With no views there is nothing to read a tag from, so null is returned at once.
    if(views == null || views.length == 0) {
      return null;
    }
    // No case here builds a binding from several root views, so a mapped layout also ends at null;
    // an untagged first view of a mapped layout still throws.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverses the layout lookup: "layout/primary_toolbar_0" gives R.layout.primary_toolbar, and a
    // null or unknown tag gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Id 0 gives "_all"; the SparseArray returns null for every other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The base-adapters mapper of the data-binding library is returned as the only dependency.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The module binds no variables of its own, so only _all is named.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Kept in a nested class so the tag map is built only when getLayoutId first touches it, under
   * the JVM's class-initialization rules.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      // Keys must equal the tags tested in getDataBinder, with one key for each layout in
      // INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/button_multi_state_0", R.layout.button_multi_state);
      sKeys.put("layout/custom_snackbar_0", R.layout.custom_snackbar);
      sKeys.put("layout/draw_or_pic_sig_dialog_0", R.layout.draw_or_pic_sig_dialog);
      sKeys.put("layout/ds_searchable_text_view_0", R.layout.ds_searchable_text_view);
      sKeys.put("layout/edit_bottom_sheet_fragment_0", R.layout.edit_bottom_sheet_fragment);
      sKeys.put("layout/offline_bar_0", R.layout.offline_bar);
      sKeys.put("layout/offline_bar_home_0", R.layout.offline_bar_home);
      sKeys.put("layout/primary_toolbar_0", R.layout.primary_toolbar);
      sKeys.put("layout/simple_text_view_0", R.layout.simple_text_view);
      sKeys.put("layout/web_view_activity_0", R.layout.web_view_activity);
      sKeys.put("layout/web_view_fragment_0", R.layout.web_view_fragment);
      sKeys.put("layout/simple_light_toolbar_0", R.layout.simple_light_toolbar);
    }
  }
}
