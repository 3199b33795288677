/*
 * Bundles one item's index, page number, text, document id and name, Marked value and TermListener
 * callback.
 */
package app.zalleren

import com.dalvoza.dh.domain.models.response.Marked
import com.dalvoza.dh.ui.view.DHViewFragment

data class TermViewPager(
    val itemIndex: Int,
    val pageNumber: Int,
    val text: String,
    val docId: Int,
    val docName: String,
    val marked: Marked,
    val listener: DHViewFragment.TermListener
)
