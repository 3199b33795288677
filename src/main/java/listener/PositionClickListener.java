package listener;

import android.view.View;

/**
 * The position is fixed at construction, so a listener kept after its row moves reports the old
 * position.
 */
public final class PositionClickListener implements View.OnClickListener {
    final ItemClickCallback callback;
    final int position;

    /**
     * Forwards clicks together with a fixed position.
     *
     * @param callback the click listener.
     * @param position the position of row that clicked
     */
    public PositionClickListener(ItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override public void onClick(View view) {
        callback.onItemClick(position, view);
    }

    public interface ItemClickCallback {
        void onItemClick(int position, View view);
    }
}
