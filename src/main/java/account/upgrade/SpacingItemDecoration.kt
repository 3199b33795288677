/*
 * Pads each RecyclerView item by the same amount on its left and right, leaving top and bottom
 * untouched.
 */
package account.upgrade

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

internal class SpacingItemDecoration(context: Context, @DimenRes spacingResId: Int) :
    RecyclerView.ItemDecoration() {
    /**
     * Read once, in pixels; toInt truncates, so 12.7 becomes 12.
     */
    private val spacing: Int = context.resources.getDimension(spacingResId).toInt()
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = spacing
        outRect.right = spacing
    }
}
