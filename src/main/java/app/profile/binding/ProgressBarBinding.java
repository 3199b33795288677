/*
 * Binds a FrameLayout root that contains a ProgressBar. bind requires the ProgressBar child by ID,
 * and IdentityEditBinding uses it to wrap its save_edit view.
 */
package app.profile.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import app.resources9.ViewIds;

import androidx.viewbinding.ViewBindings;

/**
 * View holder for the progress overlay. The root FrameLayout doubles as progressBarLayout.
 */
public final class ProgressBarBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout progressBarLayout;

  private ProgressBarBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout progressBarLayout) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressBarLayout = progressBarLayout;
  }

  @NonNull
  public static ProgressBarBinding bind(@NonNull View rootView) {
    int id;
    // With no progressBar child, the NullPointerException names the missing resource. A root that
    // is not a FrameLayout throws ClassCastException at the cast below.
    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id = ViewIds.progressBar);
    if(progressBar == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    FrameLayout progressBarLayout = (FrameLayout) rootView;

    return new ProgressBarBinding((FrameLayout) rootView, progressBar, progressBarLayout);
  }
}
