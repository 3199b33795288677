package app.spans

import android.graphics.Typeface
import j0.j3_2

private class TypefaceState(provider: j3_2<out Any>, private val parent: TypefaceState?) {

    /**
     * Captured once at construction; hasChanged compares against this by reference, not equality.
     */
    private val cachedValue = provider.value

    val typeface get() = cachedValue as Typeface

    /** True when the provider's value differs from the captured one, or when a parent state has changed. */
    fun hasChanged() = provider.value !== cachedValue || parent?.hasChanged() == true

    private val provider: j3_2<Any> = provider as j3_2<Any>
}
