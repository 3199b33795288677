/*
 * Holds one page's state in a ViewModel: its Page, selection flag, label and tabs.
 */
package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Page
import com.dalvoza.bizobj.Tab

class PageViewModel : ViewModel() {
    @JvmField var page: Page? = null
    @JvmField var isSelected: Boolean = false
    @JvmField var label: String? = null
    @JvmField val tabs: MutableList<Tab> = mutableListOf()
}
