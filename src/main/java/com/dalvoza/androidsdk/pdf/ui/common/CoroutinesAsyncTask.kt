package com.dalvoza.androidsdk.pdf.ui.common

import com.dalvoza.androidsdk.core.util.DSMLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs onPreExecute on the main thread, doInBackground on a dispatcher, then onPostExecute on the
 * main thread. An instance can be executed only once.
 */
abstract class CoroutinesAsyncTask<Params, Progress, Result> (
    val taskName: String
) {
    /**
     * Always the base class name, so log lines from different subclasses are told apart by
     * taskName.
     */
    val TAG by lazy { CoroutinesAsyncTask::class.java.simpleName }

    protected var isCancelled = false

    var preJob: Job? = null
    var bgJob: Deferred<Result>? = null

    /**
     * The current status of this task.
     */
    var status = Status.PENDING

    abstract fun doInBackground(vararg params: Params?): Result

    /**
     * Cancels this task. Unless [force] is true, nothing happens while either
     * job is still active. Subsequent calls to [.isCancelled] will return true.
     * If the background job has already completed, [.onCancelled] is invoked
     * with its result.
     */
    fun cancel(force: Boolean) {
        // Both jobs are assigned only inside execute, and preJob is assigned first. Null here
        // means the task has not started or has not reached doInBackground yet.
        if (preJob != null && bgJob != null) {
            // Without force, cancel has no effect until both jobs have stopped running.
            if (!force && (preJob?.isActive == true || bgJob?.isActive == true)) return
            isCancelled = true

            status = Status.FINISHED
            // A completed Deferred's await returns at once, so onCancelled receives the real
            // result. While the work is still running, onCancelled is called with null once it ends.
            if (bgJob?.isCompleted == true) {
                MainScope().launch(Dispatchers.Main) {
                    onCancelled(bgJob?.await())
                }
            } else {
                val runningJob = bgJob
                MainScope().launch(Dispatchers.Main) {
                    runningJob?.join()
                    onCancelled(null)
                }
            }

            preJob?.cancel(CancellationException("PreExecute: Coroutine Task cancelled"))
            bgJob?.cancel(CancellationException("doInBackground: Coroutine Task cancelled"))
            DSMLog.d(TAG, "$taskName has been cancelled.")

        }
        else {
            DSMLog.d(TAG, "$taskName has already been cancelled/finished/not yet started.")
        }
    }

    companion object {
        private var threadPoolExecutor: CoroutineDispatcher? = null

        /**
         * Indicates the current status of the task. Each status will be set only once
         * during the lifetime of a task.
         */
        enum class Status {
            PENDING,
            RUNNING,
            FINISHED
        }
    }

    /**
     * Executes the task with the specified parameters on [Dispatchers.Default].
     */
    fun execute(vararg params: Params?)  {
        execute(Dispatchers.Default, *params)
    }

    /**
     * Executes the task with the specified parameters, running the background
     * work on the given dispatcher.
     */
    private fun execute(exec: CoroutineDispatcher, vararg params: Params?) {
        when (status) {
            Status.RUNNING -> throw IllegalStateException(
                "Cannot execute task:" + " the task is already running."
            )
            Status.FINISHED -> throw IllegalStateException(
                "Cannot execute task:"
                        + " the task has already been executed "
                        + "(a task can be executed only once)"
            )
            else -> {}
        }
        // Set before launching, so a second execute call throws even before the coroutine has
        // started.
        status = Status.RUNNING
        MainScope().launch(Dispatchers.Main) {
            // bgJob is started inside preJob, so doInBackground never starts before onPreExecute
            // returns.
            preJob = launch(Dispatchers.Main) {
                DSMLog.d(TAG, "$taskName onPreExecute started")
                onPreExecute()
                DSMLog.d(TAG, "$taskName onPreExecute finished")
                bgJob = async (exec) {
                    DSMLog.d(TAG, "$taskName doInBackground started")
                    doInBackground(*params)
                }
            }
            // bgJob is a child of preJob, so this join also waits for doInBackground to finish.
            preJob?.join()
            // A cancelled task skips onPostExecute, and status keeps the FINISHED value set by
            // cancel.
            if(!isCancelled)
            withContext(Dispatchers.Main) {
                onPostExecute(bgJob?.await())
                DSMLog.d(TAG, "$taskName doInBackground finished")
                status = Status.FINISHED
            }
        }
    }

    /**
     * Runs on the UI thread before [.doInBackground].
     *
     * @see .onPostExecute
     *
     * @see .doInBackground
     */
    open fun onPreExecute() {}

    /**
     * Runs on the UI thread after [.doInBackground]. The
     * specified result is the value returned by [.doInBackground].
     *
     * This method won't be invoked if the task was cancelled.
     *
     *
     * @param [result] The result of the operation computed by [.doInBackground].
     *
     * @see .onPreExecute
     * @see .doInBackground
     * @see .onCancelled
     */
    open fun onPostExecute(result: Result?) {}

    /**
     *
     * Runs on the UI thread after [.cancel] is invoked and
     * [.doInBackground] has finished.
     *
     *
     * @param [result] The result, if any, computed in
     * [.doInBackground], can be null
     *
     * @see .cancel
     * @see .isCancelled
     */
    open fun onCancelled(result: Result?) {}

    /**
     *
     * Runs on the UI thread after [.publishProgress] is invoked.
     * The specified values are the values passed to [.publishProgress].
     *
     * @param [values] The values indicating progress.
     *
     * @see .publishProgress
     * @see .doInBackground
     */
    open fun onProgressUpdate(vararg values: Progress?) {}

    /**
     * This method can be invoked from [.doInBackground] to
     * publish updates on the UI thread while the background computation is
     * still running. Each call to this method will trigger the execution of
     * [.onProgressUpdate] on the UI thread.
     *
     *
     * [.onProgressUpdate] will not be called if the task has been
     * canceled.
     *
     * @param [progress] The progress values to publish.
     *
     * @see .onProgressUpdate
     * @see .doInBackground
     */
    fun publishProgress(vararg progress: Progress?) {
        MainScope().launch(Dispatchers.Main) {
            // Checked when the update runs on the main thread, so a cancel made after
            // publishProgress but before dispatch still suppresses the update.
            if (!isCancelled) onProgressUpdate(*progress)
        }
    }
}
