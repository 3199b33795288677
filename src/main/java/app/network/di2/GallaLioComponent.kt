package app.network.di2

import android.content.Context
import dagger.hilt.android.EntryPointAccessors
import com.dalvoza.network.initializers.GallaLioInitializer

interface GallaLioComponent {
    companion object {
        @JvmStatic
        @get:JvmName("factory")
        val factory: GallaLioComponentFactory = GallaLioComponentFactory


    }
    /**
     * Factory for creating GallaLioComponent instances
     */
    object GallaLioComponentFactory {
        /**
         * Returns the GallaLio component bound to the application context.
         * @param context any context of the application
         */
        fun getComponent(context: Context): GallaLioComponent {
            // Always looks up via the application context, so any context passed yields the same
            // component; a null application context throws IllegalStateException.
            val appContext = context.getApplicationContext() ?: throw IllegalStateException()
            return EntryPointAccessors.fromApplication(appContext, GallaLioComponent::class.java)
        }
    }

    /**
     * Takes a non-null initializer, unlike NetworkComponent.inject.
     */
    fun inject(initializer: GallaLioInitializer)

}
