/*
 * Holds an envelope and its template definition, both nullable, for the screens that share this
 * ViewModel.
 */
package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.TemplateDefinition

class EnvelopeTemplateViewModel : ViewModel() {
    var envelope: Envelope? = null
    var templateDefinition: TemplateDefinition? = null
}
