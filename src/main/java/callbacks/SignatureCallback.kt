package callbacks

import app.signature.model.SignatureResult

/**
 * Hears the draw signature or initials dialog: the saved result, and the dialog going away.
 */
interface SignatureCallback {
    fun onResult(result: SignatureResult)

    fun onDismiss()
}
