package app.network.di2

import android.content.Context
import dagger.hilt.android.EntryPointAccessors
import app.host.HostSettingsImpl

interface NetworkComponent {
    companion object {
        @JvmStatic
        @get:JvmName("factory")
        val factory: NetworkComponentFactory = NetworkComponentFactory


    }
    /**
     * Factory for creating NetworkComponent instances
     */
    object NetworkComponentFactory {
        /**
         * Returns the network component bound to the application context.
         * @param context any context of the application
         */
        fun getComponent(context: Context): NetworkComponent {
            // Resolving through the application context gives every caller the same component; a
            // null application context throws IllegalStateException.
            val appContext = context.getApplicationContext() ?: throw IllegalStateException()
            return EntryPointAccessors.fromApplication(appContext, NetworkComponent::class.java)
        }
    }

    /**
     * Accepts a null argument.
     */
    fun inject(hostSettingsImpl: HostSettingsImpl?)

}
