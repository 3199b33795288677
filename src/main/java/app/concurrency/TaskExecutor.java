package app.concurrency;

import java.util.concurrent.Executor;

import androidx.work.impl.utils.SerialExecutorImpl;

/**
 * Defines an interface for an entity that handles thread execution.
 */
public interface TaskExecutor {

    /**
     * Returns an executor that runs tasks on the main thread.
     *
     * @return an executor to execute asynchronous tasks on the main thread
     */
    Executor getMainThreadExecutor();

    /**
     * Executes the given {@link Runnable} on the background executor.
     *
     * @param runnable to execute
     */
    void executeOnBackground(Runnable runnable);

    /**
     * Returns the executor used for background work.
     *
     * @return an executor of background threads for asynchronous operations
     */
    SerialExecutorImpl getBackgroundExecutor();
}
