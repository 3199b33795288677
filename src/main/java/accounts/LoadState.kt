/*
 * The three outcomes a load reports: loading, failed, or succeeded.
 */
package accounts

sealed class LoadState {
    object LoadingState : LoadState()
    class ErrorState(private val error: Throwable) : LoadState()
    object SuccessState : LoadState()
}
