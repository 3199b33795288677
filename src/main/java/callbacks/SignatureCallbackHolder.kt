package callbacks

/**
 * The listener of the signature dialog that is showing. It lives here rather than in the dialog, so
 * that a dialog rebuilt after a configuration change still reaches its host; the dialog sets it to
 * null once it is dismissed.
 */
object SignatureCallbackHolder {
    var callback: SignatureCallback? = null
}
