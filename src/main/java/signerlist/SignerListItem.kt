package signerlist

/** The signer list's row model, which the row bindings know as model.SignerListItem. */
typealias SignerListItem = model.SignerListItem
