package app.envelope.repository

/**
 * This object provides TAG for DS logger of EnvelopeRepositoryImpl
 */
internal object EnvelopeRepositoryTag {
    /**
     * Uses the class simple name. A null name becomes the text "null".
     */
    val TAG = EnvelopeRepositoryImpl::class.simpleName.toString()
}
