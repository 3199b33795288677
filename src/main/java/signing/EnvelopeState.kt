package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Envelope

/**
 * [ViewModel] containing data about the state of an envelope.
 */
class EnvelopeState : ViewModel() {
    /**
     * The envelope.
     */
    @JvmField
    var envelope: Envelope? = null
}
