/*
 * Keeps one remembered value together with its saver, registry, key and inputs, and ties it to a
 * SaveableRegistry through the remember lifecycle. Once remembered, it registers a provider that
 * saves the value through the saver. Forgetting or abandoning unregisters it. update re-registers
 * only when the registry or key changed while a registration exists.
 */
package app.saveable

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.saveable.SaverScope

private class RememberedValue<T>(
    private var saver: Saver<T, Any>,
    private var registry: SaveableRegistry?,
    private var key: String,
    private var value: T?,
    private var values: Array<Any?>?
) : SaverScope, RememberObserver {
    private var registryEntry: SaveableRegistry.Registration? = null

    /**
     * Without a registry every value counts as savable.
     */
    override fun canBeSaved(value: Any): Boolean = registry?.canBeSaved(value) ?: true

    override fun onRemembered() {
        registerValue()
    }

    override fun onForgotten() {
        registryEntry?.unregister()
    }

    override fun onAbandoned() {
        registryEntry?.unregister()
    }

    /**
     * Reads value at call time, so the registry saves whatever update last assigned; throws if
     * value is still null.
     */
    private val valueProvider: () -> Any? = {
        val v = value
        require(v != null) { "Value should be initialized" }
        with(saver) { this@RememberedValue.save(v) }
    }

    /**
     * Null when the inputs differ by content from the stored ones, or when no value is held.
     */
    fun matchesInputs(inputs: Array<Any?>): T? =
        value.takeIf { inputs.contentEquals(values) }

    fun update(
        newSaver: Saver<T, Any>,
        newRegistry: SaveableRegistry?,
        newKey: String,
        newValue: T,
        newInputs: Array<Any?>,
    ) {
        var verifyRegistration = false
        if (registry !== newRegistry) {
            registry = newRegistry
            verifyRegistration = true
        }
        if (key != newKey) {
            key = newKey
            verifyRegistration = true
        }

        saver = newSaver
        value = newValue
        values = newInputs

        // verify the we are registered correctly if it was changed
        if (registryEntry != null && verifyRegistration) {
            registryEntry?.unregister()
            registryEntry = null
            registerValue()
        }
    }

    private fun registerValue() {
        val registry = registry
        // update clears registryEntry before calling here, so a registration is never replaced
        // while still live.
        require(registryEntry == null) { "entry($registryEntry) is not null" }
        if (registry != null) {
            // Checking now makes an unsavable value fail at registration rather than later, when
            // the registry saves.
            val value = valueProvider()
            SaveableChecks.checkCanBeSaved(registry, value)
            registryEntry = registry.registerProvider(key, valueProvider)
        }
    }
}
