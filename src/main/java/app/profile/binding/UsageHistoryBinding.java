/*
 * Finds the usage-history section's views under a given root and returns them as one holder. The
 * holder has the heading, the sent, signed, last-sent and last-signed values with their labels,
 * and the root itself twice, as rootView and as layout. bind checks each child id in a fixed order
 * and stops at the first one it cannot find, then throws with that view's resource name. There is
 * no state beyond the final fields set once in the constructor.
 */
package app.profile.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources9.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class UsageHistoryBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView lastSentView;

  @NonNull
  public final TextView lastSentLabel;

  @NonNull
  public final TextView lastSignedView;

  @NonNull
  public final TextView lastSignedLabel;

  @NonNull
  public final TextView sentView;

  @NonNull
  public final TextView sentLabel;

  @NonNull
  public final TextView signedView;

  @NonNull
  public final TextView signedLabel;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView usageHistoryHeading;

  private UsageHistoryBinding(@NonNull RelativeLayout rootView, @NonNull TextView lastSentView,
      @NonNull TextView lastSentLabel, @NonNull TextView lastSignedView,
      @NonNull TextView lastSignedLabel, @NonNull TextView sentView, @NonNull TextView sentLabel,
      @NonNull TextView signedView, @NonNull TextView signedLabel, @NonNull RelativeLayout layout,
      @NonNull TextView usageHistoryHeading) {
    this.rootView = rootView;
    this.lastSentView = lastSentView;
    this.lastSentLabel = lastSentLabel;
    this.lastSignedView = lastSignedView;
    this.lastSignedLabel = lastSignedLabel;
    this.sentView = sentView;
    this.sentLabel = sentLabel;
    this.signedView = signedView;
    this.signedLabel = signedLabel;
    this.layout = layout;
    this.usageHistoryHeading = usageHistoryHeading;
  }

  @NonNull
  public static UsageHistoryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the shared error below, with id still
    // holding the id that failed.
    missingId: {
      id = ViewIds.last_sent;
      TextView lastSentView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lastSentView == null) {
        break missingId;
      }

      id = ViewIds.last_sent_label;
      TextView lastSentLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lastSentLabel == null) {
        break missingId;
      }

      id = ViewIds.last_signed;
      TextView lastSignedView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lastSignedView == null) {
        break missingId;
      }

      id = ViewIds.last_signed_label;
      TextView lastSignedLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lastSignedLabel == null) {
        break missingId;
      }

      id = ViewIds.sent;
      TextView sentView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sentView == null) {
        break missingId;
      }

      id = ViewIds.sent_label;
      TextView sentLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sentLabel == null) {
        break missingId;
      }

      id = ViewIds.signed;
      TextView signedView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (signedView == null) {
        break missingId;
      }

      id = ViewIds.signed_label;
      TextView signedLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (signedLabel == null) {
        break missingId;
      }

      // This casts the root itself, not a child. A root that is not a RelativeLayout throws
      // ClassCastException here rather than the missing-view error.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = ViewIds.usage_history_heading;
      TextView usageHistoryHeading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (usageHistoryHeading == null) {
        break missingId;
      }

      // Reached only when all nine child lookups succeeded, so every field is non-null.
      return new UsageHistoryBinding((RelativeLayout) rootView, lastSentView, lastSentLabel,
          lastSignedView, lastSignedLabel, sentView, sentLabel, signedView, signedLabel, layout,
          usageHistoryHeading);
    }
    // Because lookups stop at the first null, id is the first id that failed, and getResourceName
    // turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
