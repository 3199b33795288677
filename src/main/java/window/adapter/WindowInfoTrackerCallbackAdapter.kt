/*
 * Lets callers receive window layout changes through an Executor and a Consumer instead of
 * collecting a Flow. addListener launches a coroutine on a dispatcher backed by the executor; it
 * collects the activity's layout flow and hands each value to the consumer, and removeListener
 * cancels it. The jobs map, guarded by a lock, ties each consumer to its one job. windowLayoutInfo
 * only delegates to the wrapped tracker.
 */
package window.adapter

import android.app.Activity
import androidx.core.util.Consumer
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class WindowInfoTrackerCallbackAdapter(
    private val tracker: WindowInfoTracker,
) : WindowInfoTracker {

    // A map of listeners to their associated job so we can cancel the producer
    private val jobs = mutableMapOf<Consumer<*>, Job>()
    private val lock = ReentrantLock()

    private fun <T> launchCollector(
        executor: Executor,
        consumer: Consumer<T>,
        flow: Flow<T>,
    ) = lock.withLock {
        // A consumer already registered is ignored, even with another activity or executor, so
        // each consumer gets one stream until removed.
        if (jobs[consumer] == null) {
            jobs[consumer] =
                CoroutineScope(executor.asCoroutineDispatcher()).launch {
                    flow.collect { consumer.accept(it) }
                }
        }
    }

    private fun cancelCollector(consumer: Consumer<*>) {
        lock.withLock {
            // Removing a consumer that was never added does nothing.
            jobs[consumer]?.cancel()
            jobs.remove(consumer)
        }
    }

    override fun windowLayoutInfo(activity: Activity): Flow<WindowLayoutInfo> = tracker.windowLayoutInfo(activity)

    fun addListener(activity: Activity, executor: Executor, consumer: Consumer<WindowLayoutInfo>) {
        launchCollector(executor, consumer, tracker.windowLayoutInfo(activity))
    }

    fun removeListener(consumer: Consumer<WindowLayoutInfo>) {
        cancelCollector(consumer)
    }
}
