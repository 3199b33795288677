/*
 * Supplies a log tag, computed once from the simple name of AryaCookieRepositoryImpl.
 */
package app.arya

internal object AryaCookieLogTag {
    val tag: String
        get() = TAG
    private val TAG: String = AryaCookieRepositoryImpl::class.simpleName.toString()
}
