/*
 * Typed access to the scrim_dialog layout, which declares no child views with ids, so the binding
 * holds only its FrameLayout root. The inflate overloads inflate the layout and pass the root to
 * bind, which only checks it for null and casts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvoza.ink.R;

/**
 * View binding of scrim_dialog: the full-screen frame that ScrimDialogFragment shows over its dimmed
 * window.
 */
public final class ScrimDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ScrimDialogBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrimDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrimDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives layout params; the frame is added to it below when asked, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.scrim_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrimDialogBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a FrameLayout fails here with ClassCastException.
    return new ScrimDialogBinding((FrameLayout) rootView);
  }
}
