/*
 * Checks the rows built by StringSpinnerAdapter. Each row shows its string, and the check-mark
 * image is visible only on the selected row. The selection starts from a string matched without
 * regard to case, and setSelected moves it by position.
 */
package app.ui.country

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.resources9.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StringSpinnerAdapterTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds a fresh row for the position, with no recycled view, and returns the visibility of
     * its check mark.
     */
    private fun checkMark(adapter: StringSpinnerAdapter, position: Int): Int =
        adapter.getView(position, null, FrameLayout(context))
            .findViewById<ImageView>(ViewIds.location_selected_image_view).visibility

    @Test
    fun theCheckMarkFollowsTheSelectionIgnoringCase() {
        // The starting selection "ohio" matches "Ohio" at position 1 despite the case.
        val adapter = StringSpinnerAdapter(context, listOf("Alaska", "Ohio"), "ohio")
        val row = adapter.getView(0, null, FrameLayout(context))
        assertEquals("Alaska", row.findViewById<TextView>(ViewIds.location_text_view).text.toString())
        assertEquals(View.GONE, checkMark(adapter, 0))
        assertEquals(View.VISIBLE, checkMark(adapter, 1))

        // Selecting position 0 moves the mark, so the row that was marked is cleared.
        adapter.setSelected(0)
        assertEquals(View.VISIBLE, checkMark(adapter, 0))
        assertEquals(View.GONE, checkMark(adapter, 1))
    }

    @Test
    fun withNoSelectionNoRowIsMarked() {
        // A null selection matches no item, so the only row stays unmarked.
        val adapter = StringSpinnerAdapter(context, listOf("Alaska"), null)
        assertEquals(View.GONE, checkMark(adapter, 0))
    }
}
