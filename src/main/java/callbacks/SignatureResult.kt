package callbacks

/** The signature dialog's result, as its view model publishes it. */
typealias SignatureResult = app.signature.model.SignatureResult
