/*
 * Resolves the profile module's data-binding layouts to binding classes. getDataBinder turns a
 * layout resource id into a local number from 1 to 4, then matches the view's tag, which encodes
 * the resource folder, to pick the binding class. As a result, the edit screen and the user
 * details container each get a separate binding for the w600dp folder. getLayoutId maps tags back
 * to layout ids, and collectDependencies adds the base adapters, core UI and signature UI mappers.
 * The only binding variable name known here is _all.
 */
package com.dalvoza.profile.ui;

import app.profile.binding.EditIdentityBinding;
import app.profile.binding.IdentityEditBinding;
import app.profile.binding.ProfileContactBindingImpl;
import app.profile.binding.ProfileContactLandscapeBindingImpl;
import app.profile.binding.ProfileDetailsBinding;
import app.profile.binding.ProfileNameBindingImpl;
import app.resources9.ProfileIds;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Numbering starts at 1 because SparseIntArray.get returns 0 for an absent key, and 0 marks a
   * layout this module does not own.
   */
  private static final int LAYOUT_EDITPROFILEFRAGMENT = 1;

  private static final int LAYOUT_VIEWPROFILEFRAGMENT = 2;

  private static final int LAYOUT_VIEWPROFILENAMECONTAINER = 3;

  private static final int LAYOUT_VIEWUSERDETAILSCONTAINER = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(ProfileIds.edit_profile_fragment, LAYOUT_EDITPROFILEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ProfileIds.view_profile_fragment, LAYOUT_VIEWPROFILEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ProfileIds.view_profile_name_container, LAYOUT_VIEWPROFILENAMECONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ProfileIds.view_user_details_container, LAYOUT_VIEWUSERDETAILSCONTAINER);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> bindingMappers = new ArrayList<DataBinderMapper>(3);
    bindingMappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    bindingMappers.add(new com.dalvoza.core.ui.DataBinderMapperImpl());
    bindingMappers.add(new com.dalvoza.signature.ui.DataBinderMapperImpl());
    return bindingMappers;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An id from another module maps to 0 and returns null without reading the tag, while a layout
    // of this module whose view has no tag throws.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // A view from the w600dp folder gets IdentityEditBinding and one from the default folder
        // gets EditIdentityBinding. Any other tag, even one belonging to a different layout,
        // throws IllegalArgumentException.
        case  LAYOUT_EDITPROFILEFRAGMENT: {
          if ("layout-w600dp/edit_profile_fragment_0".equals(tag)) {
            return new IdentityEditBinding(component, view);
          }
          if ("layout/edit_profile_fragment_0".equals(tag)) {
            return new EditIdentityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_profile_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPROFILEFRAGMENT: {
          if ("layout/view_profile_fragment_0".equals(tag)) {
            return new ProfileDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_profile_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPROFILENAMECONTAINER: {
          if ("layout/view_profile_name_container_0".equals(tag)) {
            return new ProfileNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_profile_name_container is invalid. Received: " + tag);
        }
        // Same split as the edit screen, but with the default folder checked first. equals is
        // exact, so order has no effect: for example,
        // "layout-w600dp/view_user_details_container_0" yields ProfileContactLandscapeBindingImpl.
        case  LAYOUT_VIEWUSERDETAILSCONTAINER: {
          if ("layout/view_user_details_container_0".equals(tag)) {
            return new ProfileContactBindingImpl(component, view);
          }
          if ("layout-w600dp/view_user_details_container_0".equals(tag)) {
            return new ProfileContactLandscapeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_user_details_container is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Checks only the first view's tag, and only for this module's layouts, then returns null in
   * every case, including a null or empty array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag table: a null or unknown tag gives 0, and both the w600dp and default tags
   * of a layout give the same id.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagLookup.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Any id other than 0 returns null, since only _all is registered.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Six tags cover four layouts. They are the same strings getDataBinder compares, so a tag that
   * resolves here also picks a binding there.
   */
  private static class LayoutTagLookup {

    final static HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(6);

    static {
      tagToLayoutId.put("layout-w600dp/edit_profile_fragment_0", ProfileIds.edit_profile_fragment);
      tagToLayoutId.put("layout/edit_profile_fragment_0", ProfileIds.edit_profile_fragment);
      tagToLayoutId.put("layout/view_profile_fragment_0", ProfileIds.view_profile_fragment);
      tagToLayoutId.put("layout/view_profile_name_container_0", ProfileIds.view_profile_name_container);
      tagToLayoutId.put("layout/view_user_details_container_0", ProfileIds.view_user_details_container);
      tagToLayoutId.put("layout-w600dp/view_user_details_container_0", ProfileIds.view_user_details_container);
    }
  }
}
