/*
 * Forwards each click to a callback together with the fixed index given at construction, so one
 * callback can serve many views and still tell them apart.
 */
package app.ui4;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {
  final ItemClickCallback callback;
  final int index;

  public IndexClickListener(ItemClickCallback callback, int index) {
    this.callback = callback;
    this.index = index;
  }

  @Override
  public void onClick(View view) {
    this.callback.onItemClick(this.index, view);
  }

  public interface ItemClickCallback {
    void onItemClick(int index, View view);
  }
}
