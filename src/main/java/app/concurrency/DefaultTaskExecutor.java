/*
 * Supplies two execution paths: main-thread work and background work. Main-thread commands are
 * posted to a Handler bound to the main Looper. Background work goes through one
 * SerialExecutorImpl that wraps the executor given to the constructor. executeOnBackground and
 * getBackgroundExecutor hand work to that same instance.
 */
package app.concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import androidx.work.impl.utils.SerialExecutorImpl;

/**
 * Default {@link TaskExecutor} implementation that schedules jobs on the Android main thread
 * and on a {@link SerialExecutorImpl} wrapping the given background executor.
 */
public class DefaultTaskExecutor implements TaskExecutor {

    /**
     * getMainLooper works from any thread, so this object can be constructed off the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Adapts the Handler to the Executor interface; each command is posted, not run inline, even
     * when called on the main thread.
     */
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            postToMainThread(command);
        }
    };

    private final SerialExecutorImpl backgroundExecutor;

    public DefaultTaskExecutor(Executor backgroundExecutor) {
        this.backgroundExecutor = new SerialExecutorImpl(backgroundExecutor);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public void executeOnBackground(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    @Override
    public SerialExecutorImpl getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
