package com.dalvoza.ink.initializers

import android.content.Context
import androidx.startup.Initializer
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.db.DBDataAccessFactory
import com.dalvoza.restapi.RESTServerFactory
import storage.prefs.UserSessions

class DataAccessFactoryInitializer : Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        // Any exception from building or registering the factory is discarded, and create still
        // reports success.
        runCatching {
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
        }

        return true
    }

    /**
     * No dependencies, so nothing orders this relative to other initializers.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
