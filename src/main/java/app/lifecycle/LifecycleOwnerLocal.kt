package app.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Provides the LifecycleOwner CompositionLocal, looked up from Compose UI by reflection,
 * or one that fails when no owner is present.
 */
object LifecycleOwnerLocal {

    /**
     * Resolved once, when the object is first used; any null from the lookup selects the fallback.
     */
    val localLifecycleOwner: ProvidableCompositionLocal<LifecycleOwner> = findLocalLifecycleOwner()
        ?: staticCompositionLocalOf<LifecycleOwner> { error("CompositionLocal LocalLifecycleOwner not present") }

    private fun findLocalLifecycleOwner() = try {
        val androidCompositionLocalsClazz =
            LifecycleOwner::class.java.classLoader!!
                .loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")

        val getLocalLifecycleOwnerMethod = androidCompositionLocalsClazz
            .getMethod("getLocalLifecycleOwner")

        when {
            // An accessor carrying this annotation is not used
            getLocalLifecycleOwnerMethod.annotations.any { it is Deprecated } -> null
            else -> getLocalLifecycleOwnerMethod.invoke(null) as? ProvidableCompositionLocal<LifecycleOwner>
        }
    } catch (ignore: Throwable) {
        // Any failure, such as a missing class or method, selects the fallback instead of
        // propagating.
        null
    }
}
