/*
 * Holds typed references to the three views of the dialog_auto_tagging_progress layout, whose root
 * is a FrameLayout. inflate inflates the layout and passes its root to bind. bind finds the cancel
 * button, the progress bar and the progress text by id, in that order. The first view that is
 * absent stops the lookup, and its resource name is thrown in a NullPointerException, so a
 * mismatch between layout and binding shows up as soon as the dialog is bound.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvoza.ink.R;

/**
 * View binding of dialog_auto_tagging_progress: the spinner, its text and the cancel button that
 * MelviRexProgressDialogFragmentV2 shows while auto-tagging runs.
 */
public final class DialogAutoTaggingProgressBinding implements ViewBinding {
  /**
   * The FrameLayout the layout inflates to; getRoot returns it for the dialog's content view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button melviRexCancelButton;

  @NonNull
  public final ProgressBar melviRexProgressBar;

  @NonNull
  public final TextView melviRexProgressText;

  private DialogAutoTaggingProgressBinding(@NonNull FrameLayout rootView,
      @NonNull Button melviRexCancelButton, @NonNull ProgressBar melviRexProgressBar,
      @NonNull TextView melviRexProgressText) {
    this.rootView = rootView;
    this.melviRexCancelButton = melviRexCancelButton;
    this.melviRexProgressBar = melviRexProgressBar;
    this.melviRexProgressText = melviRexProgressText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAutoTaggingProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither given parent layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAutoTaggingProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; the view is added to it below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_auto_tagging_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAutoTaggingProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so after a break it still holds the id that was not found; for
    // example, a missing progress bar leaves id at R.id.melvi_rex_progress_bar.
    missingId: {
      id = R.id.melvi_rex_cancel_button;
      Button melviRexCancelButton = rootView.findViewById(id);
      if (melviRexCancelButton == null) {
        break missingId;
      }

      id = R.id.melvi_rex_progress_bar;
      ProgressBar melviRexProgressBar = rootView.findViewById(id);
      if (melviRexProgressBar == null) {
        break missingId;
      }

      id = R.id.melvi_rex_progress_text;
      TextView melviRexProgressText = rootView.findViewById(id);
      if (melviRexProgressText == null) {
        break missingId;
      }

      // All three views were found; the root must be a FrameLayout for this cast to succeed.
      return new DialogAutoTaggingProgressBinding((FrameLayout) rootView, melviRexCancelButton,
          melviRexProgressBar, melviRexProgressText);
    }
    // The id is resolved to its resource name so that the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
