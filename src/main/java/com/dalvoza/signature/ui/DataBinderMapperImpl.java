/*
 * Links this module's single data-binding layout to its generated binding class. getLayoutId turns
 * a view tag into the layout's resource id. getDataBinder checks the root view's tag and builds
 * DrawSignatureFragmentBindingImpl. collectDependencies names two more mappers to consult, and
 * every other layout gives null here.
 */
package com.dalvoza.signature.ui;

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

import sysavo.DrawSignatureFragmentBindingImpl;

/**
 * Binding lookup for the signature module: its one data-binding layout is the draw signature or
 * initials dialog. The app's and the profile module's mappers list it among their dependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * 0 stays unused because SparseIntArray.get returns 0 for missing keys, which getDataBinder
   * treats as an unknown layout.
   */
  private static final int LAYOUT_DRAWSIGNATUREORINITIALSFRAGMENT = 1;

  /**
   * Maps the layout resource id to a local index. The lookup returns 0 for any id that is not
   * registered.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.draw_signature_or_initials_fragment, LAYOUT_DRAWSIGNATUREORINITIALSFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A positive index means this module owns the layout; otherwise the method returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag names the layout variant and must be present. For example,
      // "layout/draw_signature_or_initials_fragment_0" selects the only variant.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DRAWSIGNATUREORINITIALSFRAGMENT: {
          if ("layout/draw_signature_or_initials_fragment_0".equals(tag)) {
            return new DrawSignatureFragmentBindingImpl(component, view);
          }
          // A known layout whose tag names another variant throws instead of returning null.
          throw new IllegalArgumentException("The tag for draw_signature_or_initials_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For several root views only the tag check runs, and the result is null for every layout, the
    // known one included.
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

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // A null tag, like any tag not in the map, gives 0, meaning no layout.
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR id 0, "_all", is known; every other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers added below, which are returned in this order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalvoza.core.ui.DataBinderMapperImpl());
    return result;
  }

  /**
   * As nested holder classes, these maps are filled only when first used, at class initialization.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/draw_signature_or_initials_fragment_0", R.layout.draw_signature_or_initials_fragment);
    }
  }
}
