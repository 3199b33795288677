/*
 * Resolves this module's data-binding layouts to binding classes for androidx data binding.
 * getDataBinder turns a layout resource id into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP. The view's tag, which names the resource folder variant the view was
 * inflated from, then picks the binding class. getLayoutId maps tags back to layout ids,
 * convertBrIdToString names binding variable ids, and collectDependencies lists the base adapters
 * and core UI mappers beside this one.
 */
package com.dalvoza.onboarding.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import onboarding.binding.OnboardingQuestionsActivityBindingImpl;
import onboarding.binding.ProgressLayoutBinding;
import onboarding.binding.ReadyActionAltBindingImpl;
import onboarding.binding.ReadyActionBindingImpl;
import onboarding.binding.ReadyActionNoLottieBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get yields 0 for a missing key, which the
   * lookups below read as a layout outside this module.
   */
  private static final int LAYOUT_ONBOARDINGQUESTIONSACTIVITY = 1;

  private static final int LAYOUT_ONBOARDINGSUCCESSFRAGMENT = 2;

  private static final int LAYOUT_PROGRESSLAYOUT = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(Layouts.onboarding_questions_activity, LAYOUT_ONBOARDINGQUESTIONSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(Layouts.onboarding_success_fragment, LAYOUT_ONBOARDINGSUCCESSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(Layouts.progress_layout, LAYOUT_PROGRESSLAYOUT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> bindingMappers = new ArrayList<DataBinderMapper>(2);
    bindingMappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    bindingMappers.add(new com.dalvoza.core.ui.DataBinderMapperImpl());
    return bindingMappers;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means layoutId is not one of the three layouts here, so the method skips the tag check
    // and falls through to null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every layout of this module must carry a tag; a view without one is rejected instead of
      // being bound.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ONBOARDINGQUESTIONSACTIVITY: {
          if ("layout/onboarding_questions_activity_0".equals(tag)) {
            return new OnboardingQuestionsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for onboarding_questions_activity is invalid. Received: " + tag);
        }
        // One layout name has three variants. A view from the landscape folder gets
        // ReadyActionNoLottieBindingImpl, one from the sw480dp folder gets
        // ReadyActionAltBindingImpl, and one from the default folder gets ReadyActionBindingImpl.
        // Tags are compared exactly, so the order of the checks does not change the result.
        case  LAYOUT_ONBOARDINGSUCCESSFRAGMENT: {
          if ("layout-land/onboarding_success_fragment_0".equals(tag)) {
            return new ReadyActionNoLottieBindingImpl(component, view);
          }
          if ("layout-sw480dp/onboarding_success_fragment_0".equals(tag)) {
            return new ReadyActionAltBindingImpl(component, view);
          }
          if ("layout/onboarding_success_fragment_0".equals(tag)) {
            return new ReadyActionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for onboarding_success_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PROGRESSLAYOUT: {
          if ("layout/progress_layout_0".equals(tag)) {
            return new ProgressLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for progress_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * For views given as an array, only the first view's tag is checked, and the result is null for
   * every layout id, known or not.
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
   * Maps a tag back to its layout id: for example, "layout-land/onboarding_success_fragment_0"
   * gives Layouts.onboarding_success_fragment, while a null or unknown tag gives 0.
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
   * An id with no entry returns null, since SparseArray.get has no default here.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The variables the module's bindings set: _all, and viewModel under the id that
   * OnboardingQuestionsActivityBindingImpl.setVariable takes for it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(ResultCodes.STATE_PAUSED, "viewModel");
    }
  }

  /**
   * Five tags cover three layouts: all three success fragment variants lead to
   * Layouts.onboarding_success_fragment, which getDataBinder then splits again by tag.
   */
  private static class LayoutTagLookup {

    final static HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(5);

    static {
      tagToLayoutId.put("layout/onboarding_questions_activity_0", Layouts.onboarding_questions_activity);
      tagToLayoutId.put("layout-land/onboarding_success_fragment_0", Layouts.onboarding_success_fragment);
      tagToLayoutId.put("layout-sw480dp/onboarding_success_fragment_0", Layouts.onboarding_success_fragment);
      tagToLayoutId.put("layout/onboarding_success_fragment_0", Layouts.onboarding_success_fragment);
      tagToLayoutId.put("layout/progress_layout_0", Layouts.progress_layout);
    }
  }
}
