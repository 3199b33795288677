/*
 * Builds a Bundle that always holds the signature type and holds the adoption flag and signature
 * id only when they are non-null.
 */
package app.signing2

import android.os.Bundle
import com.dalvoza.signature.domain.models.SignType

fun createSignatureBundle(
    signType: SignType,
    signatureId: String?,
    adoptOnServer: Boolean? = false): Bundle {
    val bundle = Bundle()
    bundle.putSerializable("SignatureType", signType)
    // An explicit null leaves the key out, while the default writes false.
    adoptOnServer?.let { bundle.putBoolean("AdoptOnServer", it) }
    signatureId?.let { bundle.putString("SignatureId", it) }
    return bundle
}
