package signingmodels

/**
 * Body of the signing API's "signingErrorOccurred" message, parsed from its JSON and handed as is
 * to the host through SigningView.Callbacks.onEnvelopeResponse.
 */
class SigningErrorResponse
