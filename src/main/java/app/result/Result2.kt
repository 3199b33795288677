package app.result

/**
 * A generic class that contains data and status about loading this data.
 */
sealed class Result2<out T> {
    /**
     * T : Any keeps null out of Success. A Failure may hold a null exception.
     */
    data class Success<out T : Any>(val data: T) : Result2<T>()
    data class Failure(val error: Exception?) : Result2<Nothing>()
    object Idle : Result2<Nothing>()
}
