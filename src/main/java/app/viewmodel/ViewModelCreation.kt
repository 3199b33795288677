package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

@Suppress("DEPRECATION", "UNCHECKED_CAST")
public fun <VM : ViewModel> create(
    factory: ViewModelProvider.Factory,
    modelClass: KClass<VM>,
    extras: ViewModelExtras,
): VM {
    // Tries the KClass overload, then Class with extras, then plain Class; a factory lacking an
    // overload throws AbstractMethodError, which moves to the next.
    return try {
        factory.create(
            modelClass,
            extras
        )
    } catch (e: AbstractMethodError) {
        // Factories that do not implement the newer overloads fall back to the older ones
        try {
            factory.create(modelClass.java, extras)
        } catch (e: AbstractMethodError) {
            factory.create(modelClass.java)
        }
    }
}
