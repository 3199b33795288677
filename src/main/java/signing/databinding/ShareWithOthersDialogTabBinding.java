package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvoza.ink.R;

/**
 * View binding of share_with_others_dialog: the share and email rows and the finish-signing button
 * of the dialog offered after signing (RecipientsDialogFragment).
 */
public final class ShareWithOthersDialogTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View emailLayout;

  @NonNull
  public final Button finishSigningButton;

  @NonNull
  public final View shareLayout;

  private ShareWithOthersDialogTabBinding(@NonNull LinearLayout rootView, @NonNull View emailLayout,
      @NonNull Button finishSigningButton, @NonNull View shareLayout) {
    this.rootView = rootView;
    this.emailLayout = emailLayout;
    this.finishSigningButton = finishSigningButton;
    this.shareLayout = shareLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareWithOthersDialogTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareWithOthersDialogTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.share_with_others_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareWithOthersDialogTabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.share_with_others_email_layout;
      View emailLayout = rootView.findViewById(id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.share_with_others_finish_signing;
      Button finishSigningButton = rootView.findViewById(id);
      if (finishSigningButton == null) {
        break missingId;
      }

      id = R.id.share_with_others_share_layout;
      View shareLayout = rootView.findViewById(id);
      if (shareLayout == null) {
        break missingId;
      }

      return new ShareWithOthersDialogTabBinding((LinearLayout) rootView, emailLayout,
          finishSigningButton, shareLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
