/*
 * Plain ViewModel holding an envelope and its selection flag.
 */
package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Envelope

class DocumentDetailsState () : ViewModel() {
    var envelope: Envelope? = null
    var isSelected: Boolean = false
}
