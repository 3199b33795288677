/*
 * Keeps one nullable envelope in a ViewModel so screens can share it.
 */
package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Envelope

class EnvelopeViewModel2 : ViewModel() {
    var envelope: Envelope? = null
}
