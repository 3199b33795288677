/*
 * Runs at app startup through androidx.startup and registers a database-backed data access
 * factory. Its REST layer targets the host stored in user sessions, and whether registration
 * succeeded becomes the initializer's result.
 */
package com.dalvoza.ink.initializers

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.db.DBDataAccessFactory
import com.dalvoza.restapi.RESTServerFactory
import storage.prefs.UserSessions

class DataAccessFactoryInitializer : Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        // Any exception from building or registering the factory is logged, and create reports
        // whether registration succeeded.
        val result = runCatching {
            // The REST host is read from the session store at the moment startup runs this
            // initializer.
            DataAccessFactory.setFactory(
                DBDataAccessFactory(
                    context,
                    RESTServerFactory(
                        context,
                        UserSessions.getHostStore(context).getRestHost(),
                        "YOUR_INTEGRATION_KEY",
                        "Android",
                        false
                    )
                )
            )
        }.onFailure { Log.e("DataAccessFactoryInit", "Failed to register data access factory", it) }

        return result.isSuccess
    }

    /**
     * It has no dependencies, so startup may run it before or after the other initializers.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
