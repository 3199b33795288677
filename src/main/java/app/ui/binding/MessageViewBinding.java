/*
 * Binds a layout whose ConstraintLayout root holds one required TextView, exposed as messageText.
 * bind throws a NullPointerException naming the id when that view is absent, so no binding exists
 * without it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources7.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class MessageViewBinding {
  private final ConstraintLayout rootView;

  public final TextView messageText;

  public final ConstraintLayout root;

  private MessageViewBinding(ConstraintLayout rootView, TextView messageText,
      ConstraintLayout root) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.root = root;
  }

  /**
   * The root must be a ConstraintLayout and the tvMsg child a TextView, or a cast throws
   * ClassCastException. root and rootView end up as the same object.
   */
  public static MessageViewBinding bind(View rootView) {
    int id;
    missingId: {
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;
      id = ViewIds.tvMsg;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new MessageViewBinding((ConstraintLayout) rootView, messageText, rootView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
