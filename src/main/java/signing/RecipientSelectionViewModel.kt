/*
 * Keeps recipients keyed by integer id in a SparseArray, along with the carbon-copy recipients,
 * across configuration changes.
 */
package signing

import android.util.SparseArray
import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Recipient
import com.dalvoza.ink.signing.SigningCCRecipients

class RecipientSelectionViewModel : ViewModel() {
    var recipientsById: SparseArray<Recipient> = SparseArray<Recipient>()
    var ccRecipients: SigningCCRecipients? = null
}
