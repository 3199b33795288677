/*
 * Maps the billing module's two data-binding layouts to their binding classes. A layout id is
 * first turned into a small internal number, then the view's tag is checked against the expected
 * tag, and the matching binding is built. getLayoutId turns a tag back into a layout id.
 * collectDependencies returns the mappers of the modules whose layouts are resolved alongside this
 * one. The lookup tables are static and are filled once, when the class loads.
 */
package com.dalvoza.billing.ui;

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

import app.ui.plans.PlanItemBindingImpl;
import app.ui.plans.PlansUpgradeBindingImpl;

/**
 * Binding lookup for the billing module: its data-binding layouts are the plans screen and the plan
 * row of its list. The app's mapper lists it among its dependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * 0 stays unused because SparseIntArray.get returns 0 for missing keys, which getDataBinder
   * treats as an unknown layout.
   */
  private static final int LAYOUT_PLANITEM = 1;

  private static final int LAYOUT_PLANSUPGRADEFRAGMENT = 2;

  /**
   * Keys are R.layout ids and values are the internal numbers; it is sized for the two layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.plan_item, LAYOUT_PLANITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.plans_upgrade_fragment, LAYOUT_PLANSUPGRADEFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id gives 0, which skips to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_PLANITEM: {
          // The tag must name this exact layout. A plan_item view tagged "layout/plan_item_0" gets
          // a PlanItemBindingImpl; any other tag throws.
          if ("layout/plan_item_0".equals(tag)) {
            return new PlanItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for plan_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PLANSUPGRADEFRAGMENT: {
          if ("layout/plans_upgrade_fragment_0".equals(tag)) {
            return new PlansUpgradeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for plans_upgrade_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array of root views gives null at once.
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
    // For a known layout this form only checks the first view's tag and builds no binding, so
    // every call that doesn't throw returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same value that means no layout in the lookup above.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known, as "_all"; any other id gives null, as SparseArray.get does for a
    // missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalvoza.core.ui.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/plan_item_0", R.layout.plan_item);
      sKeys.put("layout/plans_upgrade_fragment_0", R.layout.plans_upgrade_fragment);
    }
  }
}
