/*
 * Exercises the registry built by createSaveableRegistry. Restored values are taken per key in
 * list order, and consumeRestored collects provider values when it is called. Values or keys the
 * registry cannot accept raise exceptions. The last lambda decides whether a value can be saved.
 */
package app.saveable

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SaveableRegistryTest {

    @Test
    fun restoredValuesAreHandedOutOncePerKeyInOrder() {
        // Each consume takes the next value in the key's list: 1, then 2, then null once the list
        // is used up.
        val registry = createSaveableRegistry(mapOf("key" to listOf<Any?>(1, 2))) { true }
        assertEquals(1, registry.consumeRestoredValue("key"))
        assertEquals(2, registry.consumeRestoredValue("key"))
        assertNull(registry.consumeRestoredValue("key"))
    }

    @Test
    fun consumeRestoredSavesTheProvidersCurrentValues() {
        val registry = createSaveableRegistry(null) { true }
        var value = "first"
        // The provider lambda is called when saving, not when it is registered, so the later value
        // "second" is the one saved.
        registry.registerProvider("key") { value }
        value = "second"
        assertEquals(mapOf("key" to listOf("second")), registry.consumeRestored())
    }

    @Test(expected = IllegalStateException::class)
    fun consumeRestoredRejectsAValueTheRegistryCannotSave() {
        // Only strings can be saved here, so a provider that returns a plain object makes
        // consumeRestored throw IllegalStateException.
        val registry = createSaveableRegistry(null) { it is String }
        registry.registerProvider("key") { Any() }
        registry.consumeRestored()
    }

    @Test(expected = IllegalArgumentException::class)
    fun checkCanBeSavedRejectsAnUnsavableValue() {
        SaveableChecks.checkCanBeSaved(createSaveableRegistry(null) { false }, Any())
    }

    @Test(expected = IllegalArgumentException::class)
    fun blankKeysCannotBeRegistered() {
        // A key of only whitespace counts as blank and is refused with IllegalArgumentException.
        createSaveableRegistry(null) { true }.registerProvider(" ") { 1 }
    }
}
