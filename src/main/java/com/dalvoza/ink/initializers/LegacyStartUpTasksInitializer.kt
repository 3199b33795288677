/*
 * At startup, installs a global RxJava 2 error handler that discards every error and constructs an
 * empty AsyncTask. It always reports success.
 */
package com.dalvoza.ink.initializers

import android.content.Context
import android.os.AsyncTask
import androidx.startup.Initializer
import io.reactivex.plugins.RxJavaPlugins

class LegacyStartUpTasksInitializer : Initializer<Boolean> {

    override fun create(context: Context): Boolean {

        // provide an error handler that ignores errors
        val errorHandler: (Throwable) -> Unit = { }
        RxJavaPlugins.setErrorHandler(errorHandler)

        // instantiates an empty task on startup
        EmptyStartUpTask()

        return true
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    /**
     * Constructing the task does not run it, and doInBackground does nothing and returns null.
     */
    class EmptyStartUpTask : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void): Void? = null
    }
}
