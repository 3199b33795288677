package presenter

/** The signer's decision to decline, as the decline dialog hands it on (see [signing.decision.ConsumerDisclosureResult]). */
typealias ConsumerDisclosureResult = signing.decision.ConsumerDisclosureResult
