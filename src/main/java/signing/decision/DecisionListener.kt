package signing.decision

/**
 * Hears the outcome of the decline dialog.
 */
interface DecisionListener {
    fun onResult(result: ConsumerDisclosureResult)
}
