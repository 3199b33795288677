/*
 * Describes the settings container screen as a data binding over a root ConstraintLayout, a
 * TabLayout, a ViewPager2 and a divider view, each exposed as a final field set once in the
 * constructor. Callers get an instance through inflate, which inflates that layout and returns the
 * concrete binding the library pairs with it, such as ContainerFragmentBindingImpl.
 */
package app.settings2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.resources4.LayoutIds;

public abstract class ContainerFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View horizontalDivider;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The first three arguments pass straight to ViewDataBinding; the views arrive already located
   * in the inflated tree and are stored as given, without checks.
   */
  protected ContainerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View horizontalDivider, ConstraintLayout container, TabLayout tabLayout,
      ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalDivider = horizontalDivider;
    this.container = container;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ContainerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the process-wide default DataBindingComponent, which stays null unless the app has set
    // one through DataBindingUtil.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContainerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    return ViewDataBinding.<ContainerFragmentBinding>inflateInternal(inflater, LayoutIds.settings_container_fragment, parent, attachToParent, component);
  }
}
