/*
 * Exposes the simple class name DeviceCapabilities as a shared log tag.
 */
package app.ui3

private val TAG: String = DeviceCapabilities::class.java.simpleName

val tag: String
    get() = TAG
