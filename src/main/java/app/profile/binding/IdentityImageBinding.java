/*
 * Holds the one required CircleImageView of a RelativeLayout-rooted image layout, which bind finds
 * by ID.
 */
package app.profile.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.resources9.ViewIds;

import androidx.viewbinding.ViewBindings;

import com.dalvoza.core.ui.common.CircleImageView;

public final class IdentityImageBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView identityNoImage;

  private IdentityImageBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView identityNoImage) {
    this.rootView = rootView;
    this.identityNoImage = identityNoImage;
  }

  @NonNull
  public static IdentityImageBinding bind(@NonNull View rootView) {
    int id;
    // A missing view is reported by its resource name in a NullPointerException. A root that is
    // not a RelativeLayout fails at the cast below with ClassCastException.
    CircleImageView identityNoImage = (CircleImageView) ViewBindings.findChildViewById(rootView, id = ViewIds.identityNoImage);
    if(identityNoImage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new IdentityImageBinding((RelativeLayout) rootView, identityNoImage);
  }
}
