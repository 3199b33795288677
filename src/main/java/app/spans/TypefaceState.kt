package app.spans

import android.graphics.Typeface
import androidx.compose.runtime.State

private class TypefaceState(provider: State<out Any>, private val parent: TypefaceState?) {

    /**
     * Captured once at construction; hasChanged compares against this by reference, not equality.
     */
    private val cachedValue = provider.value

    val typeface get() = cachedValue as Typeface

    /** True when the provider's value differs from the captured one, or when a parent state has changed. */
    fun hasChanged(): Boolean = provider.value !== cachedValue || parent?.hasChanged() == true

    private val provider: State<Any> = provider as State<Any>
}
