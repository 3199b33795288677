package app.lifecycle

import androidx.lifecycle.LifecycleOwner
import j0.y1_2

/**
 * Provides the LifecycleOwner CompositionLocal, looked up from Compose UI by reflection,
 * or one that fails when no owner is present.
 */
object LifecycleOwnerLocal {

    /**
     * Resolved once, when the object is first used; any null from the lookup selects the fallback.
     */
    val localLifecycleOwner: y1_2<LifecycleOwner> = findLocalLifecycleOwner()
        ?: j0.v_2.e<LifecycleOwner> { error("CompositionLocal LocalLifecycleOwner not present") }

    private fun findLocalLifecycleOwner() = try {
        val androidCompositionLocalsClazz =
            LifecycleOwner::class.java.classLoader!!
                .loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")

        val getLocalLifecycleOwnerMethod = androidCompositionLocalsClazz
            .getMethod("getLocalLifecycleOwner")

        when {
            // An accessor carrying this annotation is not used
            getLocalLifecycleOwnerMethod.annotations.any { it is im.a_2 } -> null
            else -> getLocalLifecycleOwnerMethod.invoke(null) as? y1_2<LifecycleOwner>
        }
    } catch (ignore: Throwable) {
        // Any failure, such as a missing class or method, selects the fallback instead of
        // propagating.
        null
    }
}
