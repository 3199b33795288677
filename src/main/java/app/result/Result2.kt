package app.result

/**
 * A generic class that contains data and status about loading this data.
 */
sealed class Result2<out T> {
    /**
     * T : Any keeps null out of OnSuccess. An OnError may hold a null exception.
     */
    data class OnSuccess<out T : Any>(val data: T) : Result2<T>()
    data class OnError(val error: Exception?) : Result2<Nothing>()
    object Idle : Result2<Nothing>()
}
