package recipients

/** Recipients of one routing order are sorted by RecipientPhoneUtils.compareRecipients. */
typealias RecipientSorting = app.util.RecipientPhoneUtils
