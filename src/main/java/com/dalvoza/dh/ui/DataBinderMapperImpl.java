/*
 * Resolves data binding classes for this module's layouts. getDataBinder looks the layout id up in
 * layoutIds to get a case number, checks the root view's tag against the expected
 * "layout/<name>_0" string, and builds the matching binding. getLayoutId runs the reverse lookup
 * from tag to layout id. Layouts it does not know yield null or 0. collectDependencies names two
 * further mappers, and convertBrIdToString turns a binding variable id into its name. The static
 * tables are filled in static initializers and only read afterwards.
 */
package com.dalvoza.dh.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resources5.LayoutRes;

import bindings.AiAssistedInfoBindingImpl;
import bindings.DhRewriteSearchDoneHeaderBindingImpl;
import bindings.DhRewriteSearchTermListItemLayoutBindingImpl;
import bindings.DhRewriteSearchTermViewPagerItemBindingImpl;
import bindings.DhSpecificClauseItemLayoutBindingImpl;
import bindings.DhSpecificLoadingBindingImpl;
import bindings.DhTopicItemLayoutBindingImpl;
import app.databinding.ItemSpecificClauseBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each layout resource id to a local case number 1 to 8, which the switch in getDataBinder
   * relies on.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(8);
  static {
    layoutIds.put(LayoutRes.ai_assisted_info, 1);
    layoutIds.put(LayoutRes.dh_rewrite_search_done_header, 2);
    layoutIds.put(LayoutRes.dh_rewrite_search_term_list_item_layout, 3);
    layoutIds.put(LayoutRes.dh_rewrite_search_term_view_pager_item, 4);
    layoutIds.put(LayoutRes.dh_specific_clause_item_layout, 5);
    layoutIds.put(LayoutRes.dh_specific_loading, 6);
    layoutIds.put(LayoutRes.dh_topic_item_layout, 7);
    // This one layout comes from a different R class than the rest; the same id must also appear
    // in TagToLayoutIdMap so that both lookup directions agree.
    layoutIds.put(com.dalvoza.ink.R.layout.item_specific_clause, 8);
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list and new mapper instances are built on every call; the capacity of 2 matches the
    // two entries added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalvoza.core.ui.DataBinderMapperImpl());
    return result;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and 0 is never stored as a case number, so
    // the > 0 test separates known layouts from unknown ones; an unknown id falls through to
    // return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A null tag throws RuntimeException before any case is tried, even for a known layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Each case accepts exactly one tag string: case 1 with tag "layout/ai_assisted_info_0"
          // returns AiAssistedInfoBindingImpl, while any other non-null tag throws
          // IllegalArgumentException naming the layout and the tag received.
          if("layout/ai_assisted_info_0".equals(tag)) {
            return new AiAssistedInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for ai_assisted_info is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/dh_rewrite_search_done_header_0".equals(tag)) {
            return new DhRewriteSearchDoneHeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dh_rewrite_search_done_header is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/dh_rewrite_search_term_list_item_layout_0".equals(tag)) {
            return new DhRewriteSearchTermListItemLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dh_rewrite_search_term_list_item_layout is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/dh_rewrite_search_term_view_pager_item_0".equals(tag)) {
            return new DhRewriteSearchTermViewPagerItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dh_rewrite_search_term_view_pager_item is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/dh_specific_clause_item_layout_0".equals(tag)) {
            return new DhSpecificClauseItemLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dh_specific_clause_item_layout is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/dh_specific_loading_0".equals(tag)) {
            return new DhSpecificLoadingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dh_specific_loading is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/dh_topic_item_layout_0".equals(tag)) {
            return new DhTopicItemLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dh_topic_item_layout is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/item_specific_clause_0".equals(tag)) {
            return new ItemSpecificClauseBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_specific_clause is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in layoutIds, since the switch covers all eight values
    // stored there.
    return null;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, so no exception is raised for
    // it.
    if(views == null || views.length == 0) {
      return null;
    }
    // No multi-view layouts here; only the tag of a known layout is validated.
    int localizedLayoutId = layoutIds.get(layoutId);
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
    // Null and unknown tags both give 0, the value that means no layout here.
    if (tag == null) {
      return 0;
    }
    // Only exact matches count: "layout/dh_topic_item_layout_0" returns
    // LayoutRes.dh_topic_item_layout, while the same name with any other suffix returns 0.
    Integer tmpVal = TagToLayoutIdMap.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class, so its table is built on the first getLayoutId call rather than when the outer
   * class loads; its keys must match the tag strings checked in getDataBinder.
   */
  private static class TagToLayoutIdMap {
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(8);
    static {
      tagToLayoutId.put("layout/ai_assisted_info_0", LayoutRes.ai_assisted_info);
      tagToLayoutId.put("layout/dh_rewrite_search_done_header_0", LayoutRes.dh_rewrite_search_done_header);
      tagToLayoutId.put("layout/dh_rewrite_search_term_list_item_layout_0", LayoutRes.dh_rewrite_search_term_list_item_layout);
      tagToLayoutId.put("layout/dh_rewrite_search_term_view_pager_item_0", LayoutRes.dh_rewrite_search_term_view_pager_item);
      tagToLayoutId.put("layout/dh_specific_clause_item_layout_0", LayoutRes.dh_specific_clause_item_layout);
      tagToLayoutId.put("layout/dh_specific_loading_0", LayoutRes.dh_specific_loading);
      tagToLayoutId.put("layout/dh_topic_item_layout_0", LayoutRes.dh_topic_item_layout);
      tagToLayoutId.put("layout/item_specific_clause_0", com.dalvoza.ink.R.layout.item_specific_clause);
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids not in sKeys: id 2 gives "topic", id 4 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Also a holder, so the id-to-name table is built on the first convertBrIdToString call; ids run
   * from 0 to 3, with 0 mapped to "_all".
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "termObject");
      sKeys.put(2, "topic");
      sKeys.put(3, "componentsVisibility");
    }
  }
}
