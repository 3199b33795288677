/*
 * Wraps a ScrollView-rooted container layout holding two FrameLayouts, one for the current
 * fragment and one for the identity section. inflate creates the view and delegates to bind, which
 * finds both frames by ID and throws if either one is absent.
 */
package app.profile.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources9.ProfileIds;
import app.resources9.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class ProfileHomeContainerBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout currentFragment;

  @NonNull
  public final FrameLayout identityContainer;

  /**
   * scrollRoot is the same object as rootView, because bind assigns both from the root.
   */
  @NonNull
  public final ScrollView scrollRoot;

  private ProfileHomeContainerBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout currentFragment, @NonNull FrameLayout identityContainer,
      @NonNull ScrollView scrollRoot) {
    this.rootView = rootView;
    this.currentFragment = currentFragment;
    this.identityContainer = identityContainer;
    this.scrollRoot = scrollRoot;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileHomeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attachToParent false gives the root layout params from
    // the parent without adding it; the add happens below. When attachToParent is true, parent
    // must not be null, or addView throws a NullPointerException.
    View root = inflater.inflate(ProfileIds.profile_home_container_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileHomeContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.current_fragment;
      FrameLayout currentFragment = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (currentFragment == null) {
        break missingId;
      }

      id = ViewIds.identity_container_privacy_settings;
      FrameLayout identityContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (identityContainer == null) {
        break missingId;
      }

      ScrollView scrollRoot = (ScrollView) rootView;

      return new ProfileHomeContainerBinding((ScrollView) rootView, currentFragment,
          identityContainer, scrollRoot);
    }
    // Reached only after a break. id still holds the ID that failed, so the message names that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
