package app.network.di2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

// Provides IO dispatcher for network work
object IoDispatcherProvider {
    /**
     * A getter, not a stored value; each access returns Dispatchers.IO.
     */
    val ioDispatcher: CoroutineDispatcher
        get() = Dispatchers.IO
}
